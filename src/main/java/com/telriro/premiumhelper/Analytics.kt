/*
 * Sends named events with parameters to Firebase Analytics and copies each one to the debug
 * logger. Every typed method builds key-value pairs and passes them through event, which turns
 * each value into a string. trackLoad and trackError also write a network entry to the debug log,
 * marked as a success or a failure.
 */
package com.telriro.premiumhelper

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.telriro.ads.AdImpressionData
import com.telriro.ads.AdType
import com.telriro.premiumhelper.billing.ActivePurchase
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugLogger
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.theme.UiMode
import kotlin.time.Duration

/**
 * The premium layer's analytics events: each goes to Firebase Analytics and to the debug log.
 */
class Analytics(application: Application, private val debugLogger: DebugLogger) {
    private val firebase = FirebaseAnalytics.getInstance(application)

    /**
     * Each value is stored with toString, so enums appear by name and numbers and booleans as
     * text; a null value is put as a null string.
     */
    internal fun event(name: String, vararg params: Pair<String, Any?>) {
        val bundle = Bundle()
        params.forEach { (key, value) -> bundle.putString(key, value?.toString()) }
        firebase.logEvent(name, bundle)
        // The debug line joins the pairs as key=value separated by commas, for example "sku=abc,
        // code=3"; nulls print as null.
        debugLogger.logAnalytics(name, params.joinToString { "${it.first}=${it.second}" })
    }

    /**
     * Micros are sent unscaled: 1500 micros goes out as "1500", not converted to currency units.
     */
    fun onPaidImpression(data: AdImpressionData) =
        event("paid_ad_impression", "ad_unit" to data.adUnitId, "ad_type" to data.adType, "value_micros" to data.valueMicros,
            "currency" to data.currencyCode, "adapter" to data.mediationAdapterClassName)

    fun logAdImpression(type: AdType) = event("ad_impression", "ad_type" to type)
    fun logAdClick(type: AdType) = event("ad_click", "ad_type" to type)

    fun onStartLikeProCreated() = event("start_like_pro_created")
    fun onStartLikeProClosed(hasOffer: Boolean) = event("start_like_pro_closed", "has_offer" to hasOffer)
    fun onRelaunchOfferLoaded(sku: String) = event("relaunch_offer_loaded", "sku" to sku)

    fun onPaywallShown(sku: String, source: String, paywallType: PaywallType, layoutId: String?, uiMode: UiMode) =
        event("paywall_shown", "sku" to sku, "source" to source, "type" to paywallType, "layout" to layoutId, "ui_mode" to uiMode)

    fun onPurchaseStarted(source: String, sku: String, paywallType: PaywallType, layoutId: String?, uiMode: UiMode) =
        event("purchase_started", "source" to source, "sku" to sku, "type" to paywallType, "layout" to layoutId, "ui_mode" to uiMode)

    /**
     * The product parameter is the SKU of the purchase that billing reported, so it is null when
     * no purchase is passed.
     */
    fun onPurchaseSuccess(sku: String, purchase: ActivePurchase?, orderId: String?, paywallType: PaywallType, layoutId: String?, uiMode: UiMode) =
        event("purchase_success", "sku" to sku, "product" to purchase?.sku, "order_id" to orderId, "type" to paywallType,
            "layout" to layoutId, "ui_mode" to uiMode)

    fun onPurchaseFailed(sku: String, code: Int, message: String, paywallType: PaywallType, layoutId: String?, uiMode: UiMode) =
        event("purchase_failed", "sku" to sku, "code" to code, "message" to message, "type" to paywallType,
            "layout" to layoutId, "ui_mode" to uiMode)

    /**
     * Only whole milliseconds are sent, so 1.8 ms of caching is reported as 1.
     */
    fun logImageCachingTime(language: String, duration: Duration) =
        event("sdu_image_caching", "language" to language, "ms" to duration.inWholeMilliseconds)

    /**
     * Besides the analytics event, writes a network entry to the debug log and marks it as
     * successful.
     */
    fun trackLoad(locale: String, durMs: Long, source: String, attemptedFallback: Boolean) {
        event("sdu_load", "locale" to locale, "ms" to durMs, "source" to source, "fallback" to attemptedFallback)
        (debugLogger).logNetwork("sdu_load $source/$locale", "$durMs ms, fallback=$attemptedFallback", true)
    }

    /**
     * The event carries only the exception's simple class name and its message; the debug entry
     * keeps the full toString, marked as failed.
     */
    fun trackError(e: Exception) {
        event("sdu_error", "error" to e.javaClass.simpleName, "message" to e.message)
        debugLogger.logNetwork("sdu_error", e.toString(), false)
    }
}
