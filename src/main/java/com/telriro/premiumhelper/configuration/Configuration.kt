package com.telriro.premiumhelper.configuration

import android.app.Activity
import com.telriro.ads.AdType
import com.telriro.premiumhelper.ConfigKeys
import java.util.Locale

/**
 * The premium layer's settings: the app's own [AppConfig] and the remote values, each key falling
 * back to the default its [ConfigurationEntry] declares.
 */
class Configuration(
    val appConfig: AppConfig,
    private val remoteConfig: RemoteConfig,
) : ConfigurationSource {

    class AppConfig(
        val mainActivityClass: Class<out Activity>?,
        val introActivityClass: Class<out Activity>?,
        val isDebugMode: Boolean = false,
        val startLikeProMaxOffers: Int = 1,
        val oneTimeOfferMaxOffers: Int = 2,
        val defaultMaxOffers: Int = 1,
    )

    enum class AdsProvider { ADMOB, APPLOVIN }

    val startLikeProMaxOffers: Int get() = appConfig.startLikeProMaxOffers
    val oneTimeOfferMaxOffers: Int get() = appConfig.oneTimeOfferMaxOffers
    val defaultMaxOffers: Int get() = appConfig.defaultMaxOffers

    fun isDebugMode(): Boolean = appConfig.isDebugMode

    internal operator fun <T> get(entry: ConfigurationEntry<T>): T = readValue(entry.key, entry.defaultValue)

    fun isAdTypeAllowed(type: AdType): Boolean =
        get(ConfigKeys.PH_ALLOWED_AD_TYPES).split(',').any { it.trim().equals(type.name, ignoreCase = true) }

    /** A remote value that does not parse as the default's type gives the default. */
    @Suppress("UNCHECKED_CAST")
    override fun <T> ConfigurationSource.readValue(key: String, defaultValue: T): T {
        val raw = remoteConfig.getRemoteValue(key) ?: return defaultValue
        return when (defaultValue) {
            is Boolean -> raw.lowercase(Locale.ROOT).toBooleanStrictOrNull()
            is Long -> raw.toLongOrNull()
            is Int -> raw.toIntOrNull()
            is Double -> raw.toDoubleOrNull()
            else -> raw
        } as T? ?: defaultValue
    }

    override fun asMap(): Map<String, String> = defaults.keys.associateWith { remoteConfig.getRemoteValue(it) ?: defaults.getValue(it) }

    override fun contains(key: String): Boolean = remoteConfig.getRemoteValue(key) != null

    override fun name(): String = "Configuration"

    companion object {
        /** Every entry's default, stringified, filled in as ConfigKeys creates its entries. */
        val defaults: MutableMap<String, String> = LinkedHashMap()
    }
}
