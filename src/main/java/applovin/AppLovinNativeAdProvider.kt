/*
 * Loads one native ad through an AppLovin MAX loader and turns the loader's callbacks into a
 * suspending call. loadAd reports start, completion, failure, clicks and revenue events to the
 * given callbacks. It fills the view's title, body and button text from the ad, then resumes with
 * a NativeAd whose release destroys the loaded ad.
 */
package applovin

import admob.createNativeAdView
import android.app.Application
import android.view.View
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.telriro.ads.fullscreen.interstitial.applovin.mapToPhAdError
import com.telriro.ads.native_ad.NativeAd
import com.telriro.ads.native_ad.NativeAdCallbacks
import com.telriro.ads.native_ad.NativeAdProvider
import com.telriro.ads.native_ad.NativeAdView
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.premiumhelper.Analytics
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** Native ads from AppLovin MAX, shown in the premium layer's own ad layouts. */
internal class AppLovinNativeAdProvider(
    phScope: CoroutineScope,
    private val application: Application,
    private val analytics: Analytics,
) : NativeAdProvider(phScope) {

    /**
     * The layout comes from createNativeAdView for the requested type.
     */
    override fun createView(viewType: NativeAdViewType): NativeAdView = createNativeAdView(application, viewType)

    override suspend fun loadAd(adUnitId: String, adView: NativeAdView, nativeAdsCallbacks: NativeAdCallbacks): NativeAd =
        suspendCancellableCoroutine { cont ->
            nativeAdsCallbacks.onLoadingStarted(adView)
            val loader = MaxNativeAdLoader(adUnitId, application)
            loader.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(view: View?, ad: MaxAd) {
                    val binder = adView.viewBinder
                    // Text is set only when the ad carries native content, and the safe calls skip
                    // any view id missing from the layout.
                    ad.nativeAd?.let { content ->
                        adView.displayView.findViewById<TextView>(binder.titleTextViewId)?.text = content.title
                        adView.displayView.findViewById<TextView>(binder.bodyTextViewId)?.text = content.body
                        adView.displayView.findViewById<TextView>(binder.callToActionButtonId)?.text = content.callToAction
                    }
                    // The lambda keeps the loader and the ad, so releasing the NativeAd destroys
                    // this ad through its own loader.
                    val nativeAd = NativeAd(adView) { loader.destroy(ad) }
                    nativeAdsCallbacks.onLoadingCompleted(nativeAd)
                    // If the caller's coroutine was cancelled meanwhile, the ad is destroyed
                    // instead of returned.
                    if (cont.isActive) cont.resume(nativeAd) else loader.destroy(ad)
                }

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    val phError = error.mapToPhAdError()
                    nativeAdsCallbacks.onLoadingFailed(adView, phError)
                    // A cancelled call gets only the failure callback; an active one fails with a
                    // RuntimeException carrying the mapped message.
                    if (cont.isActive) cont.resumeWithException(RuntimeException(phError.message))
                }

                override fun onNativeAdClicked(ad: MaxAd) = nativeAdsCallbacks.onAdClicked()
            })
            // Each revenue event is reported as an ad impression.
            loader.setRevenueListener { nativeAdsCallbacks.onAdImpression() }
            loader.loadAd()
        }
}
