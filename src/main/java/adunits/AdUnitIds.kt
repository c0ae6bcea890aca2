/*
 * Picks the native and rewarded ad unit ids from the configuration, depending on which ads
 * provider it names.
 */
package adunits

import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.configuration.Configuration

/** The ad unit ids of the configured ads provider. */
class AdUnitIds(val nativeAdUnitId: String, val rewardedAdUnitId: String)

internal class AdUnitIdProvider(private val configuration: Configuration) {
    fun getAdUnitIds(): AdUnitIds {
        val provider = configuration[ConfigKeys.PH_ADS_PROVIDER]
        // Any provider value other than APPLOVIN (ignoring case), an unknown one included, falls
        // back to the AdMob ids. The AppLovin branch has no rewarded unit and gets an empty
        // string.
        return if (provider.equals(Configuration.AdsProvider.APPLOVIN.name, ignoreCase = true)) {
            AdUnitIds(configuration[ConfigKeys.PH_APPLOVIN_NATIVE_AD_UNIT], "")
        } else {
            AdUnitIds(configuration[ConfigKeys.PH_ADMOB_NATIVE_AD_UNIT], configuration[ConfigKeys.PH_ADMOB_REWARDED_AD_UNIT])
        }
    }
}
