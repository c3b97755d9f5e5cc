/*
 * Maps each environment to the base API URL it uses.
 */
package fennonor.android.apiconfig

enum class KudosEnvironment(val endpoint: String) {
    STAGING("https://stagingplatformapi.fintech.example/v3/api/"),
    PRODUCTION("https://stagingplatformapi.fintech.example/v3/api/")
}
