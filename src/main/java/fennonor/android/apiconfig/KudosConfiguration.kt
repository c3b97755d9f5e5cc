/*
 * Holds the SDK's authorization token, company code and environment as a process-wide singleton
 * backed by storage. initialize validates its inputs, replaces the cached instance and saves it
 * through TokenManager. getInstance returns the cached instance or, in a fresh process, reloads
 * the saved one. Calling getInstance before any configuration was saved throws
 * IllegalStateException.
 */
package fennonor.android.apiconfig

import android.content.Context
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import fennonor.android.apiconfig.internal.token.TokenManager

@Serializable
class KudosConfiguration internal constructor(
    @SerialName("authorizationToken")
    val authorizationToken: String,
    @SerialName("companyCode")
    val companyCode: String,
    @SerialName("environment")
    val environment: KudosEnvironment,
) {
    companion object {
        /**
         * Cached configuration; null until initialize runs or a saved one is loaded.
         */
        private var instance: KudosConfiguration? = null

        fun getInstance(context: Context): KudosConfiguration {
            return instance ?: createInstance(context)
        }

        /**
         * Caches the loaded configuration so later calls skip storage; a null load means nothing
         * was saved, so it throws.
         */
        private fun createInstance(context: Context): KudosConfiguration {
            return TokenManager(context).load()
                ?.also { instance = it }
                ?: throw IllegalStateException("KudosConfiguration is not initialized. Call KudosConfiguration.initialize() before calling any other methods from the Kudos SDK.")
        }

        fun initialize(
            context: Context,
            authorizationToken: String,
            companyCode: String,
        ) {
            // Defaults to PRODUCTION when no environment is given.
            initializeInternal(context, authorizationToken, companyCode, KudosEnvironment.PRODUCTION)
        }

        fun initialize(
            context: Context,
            authorizationToken: String,
            companyCode: String,
            environment: KudosEnvironment,
        ) {
            initializeInternal(context, authorizationToken, companyCode, environment)
        }

        private fun initializeInternal(
            context: Context,
            authorizationToken: String,
            companyCode: String,
            environment: KudosEnvironment,
        ) {
            // Both checks run before any state changes, so a rejected call keeps the previous
            // instance and saved data.
            if (authorizationToken.isBlank()) {
                throw IllegalArgumentException("Cannot initialize KudosConfiguration with a empty authorizationToken")
            }

            if (companyCode.isBlank()) {
                throw IllegalArgumentException("Cannot initialize KudosConfiguration with a empty companyCode")
            }

            val configuration =
                KudosConfiguration(
                    authorizationToken = authorizationToken,
                    companyCode = companyCode,
                    environment = environment,
                )

            // Set before saving, so memory stays current even if the save throws.
            instance = configuration
            TokenManager(context).save(configuration)
        }
    }
}
