package fennonor.android.apiconfig.internal.token

import fennonor.android.apiconfig.KudosConfiguration

/**
 * KudosConfigurationをSharedPreferenceで保存するマネージャー
 */
interface TokenPreferenceManager {
    /**
     * KudosConfigurationを保存する。
     */
    fun save(configuration: KudosConfiguration)

    /**
     * KudosConfigurationを読み込む。
     * 未だSharedPreferenceに保存されていない場合にはnullが返る。
     */
    fun load(): KudosConfiguration?
}
