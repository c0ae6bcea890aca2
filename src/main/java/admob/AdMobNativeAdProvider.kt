/*
 * Loads AdMob native ads into views inflated from a small or medium layout. createView builds the
 * NativeAdView. loadAd then suspends until AdMob reports a loaded ad or a failure, and fills the
 * title, body and call-to-action views named by that view's binder. Along the way the callbacks
 * object hears of the start, the completion or failure, and any impressions and clicks. A
 * successful load resumes the caller with a NativeAd built around the view.
 */
package admob

import android.app.Application
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.telriro.ads.fullscreen.interstitial.admob.mapToPhAdError
import com.telriro.ads.native_ad.NativeAd
import com.telriro.ads.native_ad.NativeAdCallbacks
import com.telriro.ads.native_ad.NativeAdProvider
import com.telriro.ads.native_ad.NativeAdView
import com.telriro.ads.native_ad.NativeAdViewBinder
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.R
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** Native ads from AdMob, shown in the premium layer's own ad layouts. */
internal class AdMobNativeAdProvider(
    phScope: CoroutineScope,
    private val application: Application,
    private val analytics: Analytics,
) : NativeAdProvider(phScope) {

    override fun createView(viewType: NativeAdViewType): NativeAdView = createNativeAdView(application, viewType)

    override suspend fun loadAd(adUnitId: String, adView: NativeAdView, nativeAdsCallbacks: NativeAdCallbacks): NativeAd =
        suspendCancellableCoroutine { cont ->
            nativeAdsCallbacks.onLoadingStarted(adView)
            // The loader is built with the context of the view being filled, so loadAd needs a
            // view made by createView or an equal one.
            AdLoader.Builder(adView.view.context, adUnitId)
                .forNativeAd { ad ->
                    val binder = adView.viewBinder
                    // findViewById gives null when a layout lacks that id, and the safe call then
                    // skips the field instead of failing.
                    adView.displayView.findViewById<TextView>(binder.titleTextViewId)?.text = ad.headline
                    adView.displayView.findViewById<TextView>(binder.bodyTextViewId)?.text = ad.body
                    adView.displayView.findViewById<TextView>(binder.callToActionButtonId)?.apply {
                        text = ad.callToAction
                        setOnClickListener { ad.performClick() }
                    }
                    // The lambda passed here destroys the loaded ad.
                    val nativeAd = NativeAd(adView) { ad.destroy() }
                    nativeAdsCallbacks.onLoadingCompleted(nativeAd)
                    // If the caller's coroutine was cancelled before the ad arrived, nobody will
                    // receive the ad, so it is destroyed at once. onLoadingCompleted has already
                    // been called by then.
                    if (cont.isActive) cont.resume(nativeAd) else ad.destroy()
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        val phError = error.mapToPhAdError()
                        nativeAdsCallbacks.onLoadingFailed(adView, phError)
                        // The failure is always reported to the callbacks. The caller only gets
                        // it, as a RuntimeException carrying the mapped message, while the
                        // coroutine is still active.
                        if (cont.isActive) cont.resumeWithException(RuntimeException(phError.message))
                    }

                    override fun onAdImpression() = nativeAdsCallbacks.onAdImpression()
                    override fun onAdClicked() = nativeAdsCallbacks.onAdClicked()
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        }
}

/** Inflates the ad layout of the size asked for, with the binder that names its views. */
internal fun createNativeAdView(application: Application, viewType: NativeAdViewType): NativeAdView {
    // Both sizes share one set of view ids in the binder, so the same filling code serves either
    // layout.
    val layout = when (viewType) {
        NativeAdViewType.SMALL -> R.layout.ph_native_ad_small
        NativeAdViewType.MEDIUM -> R.layout.ph_native_ad_medium
    }
    val binder = NativeAdViewBinder.Builder(application)
        .setLayoutResourceId(layout)
        .setTitleTextViewId(R.id.ph_native_title)
        .setBodyTextViewId(R.id.ph_native_body)
        .setCallToActionButtonId(R.id.ph_native_cta)
        .build()
    // Inflated with no parent, so the root's XML layout params are not applied until a container
    // adds the view.
    return NativeAdView(LayoutInflater.from(application).inflate(layout, null), binder)
}
