/*
 * Stores a KudosConfiguration as a JSON string under one key in a private SharedPreferences file
 * and reads it back. save writes the value that load later decodes, so load returns null until
 * save has run once.
 */
package fennonor.android.apiconfig.internal.token

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import fennonor.android.apiconfig.KudosConfiguration

/**
 * SDK内部で利用するTokenManager
 */
internal class TokenManager(
    context: Context
) : TokenPreferenceManager {

    private val prefs: SharedPreferences = context
    .applicationContext
    .getSharedPreferences(
        SHARED_PREFERENCE_NAME,
        Context.MODE_PRIVATE
    )

    override fun save(configuration: KudosConfiguration) {
        val configJson = Json.encodeToString(KudosConfiguration.serializer(), configuration)
        // apply() commits asynchronously, but the in-memory preferences update at once, so a
        // following load in the same process already sees the new JSON.
        prefs.edit()
            .putString(KUDOS_CONFIGURATION, configJson)
            .apply()
    }

    override fun load(): KudosConfiguration? {
        // A missing key yields null without decoding; a stored string that is not valid
        // KudosConfiguration JSON makes decodeFromString throw.
        return prefs.getString(KUDOS_CONFIGURATION, null)?.let { configJson ->
            Json.decodeFromString<KudosConfiguration>(configJson)
        }
    }

    companion object {
        /**
         * SharedPreferencesのファイル名
         */
        private const val SHARED_PREFERENCE_NAME = "fennonor_shared_preference"
        /**
         * KudosConfigurationをJSON文字列としてSharedPreferenceで保存するためのキー
         */
        private const val KUDOS_CONFIGURATION = "kudos_configuration"
    }

}
