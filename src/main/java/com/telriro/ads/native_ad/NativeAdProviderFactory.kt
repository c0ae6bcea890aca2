/*
 * Picks the native ad provider named by the PH_ADS_PROVIDER configuration key and builds it with
 * the shared scope, application and analytics. An unknown remote value is logged and replaced by
 * the key's default.
 */
package com.telriro.ads.native_ad

import admob.AdMobNativeAdProvider
import android.app.Application
import applovin.AppLovinNativeAdProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import logging.AdLogger

internal class NativeAdProviderFactory(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val analytics: Analytics,
) {
    fun createProvider(configuration: Configuration): NativeAdProvider {
        val adsProviderParam = ConfigKeys.PH_ADS_PROVIDER
        val value = configuration.get(
            adsProviderParam.key,
            adsProviderParam.defaultValue
        ) as String
        // Falls back to the key's default when the remote value is not a known provider.
        val adsProvider = try {
            // Locale.ROOT keeps upper-casing the same in every device locale, so "admob" always
            // becomes ADMOB. A value such as "foo" makes valueOf throw, which leads to the
            // fallback below.
            Configuration.AdsProvider.valueOf(value.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            AdLogger.error(
                "Invalid remote value for for '${adsProviderParam.key}': $value" +
                        ". Returning key's default value."
            )
            // The default is parsed the same way with no catch, so it must itself name an
            // AdsProvider constant.
            Configuration.AdsProvider.valueOf((adsProviderParam.defaultValue as String).uppercase(Locale.ROOT))
        }
        // The when has no else branch, so a new AdsProvider constant needs a branch here before
        // this compiles.
        return when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> AdMobNativeAdProvider(phScope, application, analytics)
            Configuration.AdsProvider.APPLOVIN -> AppLovinNativeAdProvider(phScope, application, analytics)
        }
    }
}
