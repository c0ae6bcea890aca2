/*
 * Wraps a Play Billing client that starts connecting as soon as it is built. After each successful
 * connection it reads owned purchases to set the premium flag. It looks up product details for
 * SKUs and runs the purchase flow. Purchase updates arrive on the client listener, which can turn
 * premium on and broadcasts each result through a shared flow. A purchase flow waits on that
 * shared flow for its single answer.
 */
package com.telriro.premiumhelper.billing

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PHResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AdLogger

/** One finished purchase flow: billing's answer and the purchases it made. */
class PurchaseResult(val billingResult: BillingResult, val purchases: List<ActivePurchase>?) {
    /**
     * Success needs an OK response code and at least one purchase; an OK code with a null or empty
     * list counts as failure.
     */
    val isSuccess: Boolean
        get() = billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()
}

class ActivePurchase(val purchase: Purchase, val sku: String)

/**
 * Talks to Play Billing: offers for SKUs, the purchase flow, and the premium state, which only a
 * purchase that billing reports can turn on.
 */
class Billing(application: Application, private val configuration: Configuration) {

    /**
     * There is no replay, so an update emitted while nobody collects is lost. The one-slot buffer
     * lets tryEmit from the listener succeed without suspending.
     */
    private val updates = MutableSharedFlow<PurchaseResult>(extraBufferCapacity = 1)
    private val premium = MutableStateFlow(false)
    val isPremium: StateFlow<Boolean> get() = premium

    private val client = BillingClient.newBuilder(application)
        .setListener { result, purchases ->
            val active = purchases?.map { ActivePurchase(it, it.products.firstOrNull().orEmpty()) }
            // A listener update can only turn premium on; refreshPurchases is what can turn it
            // off.
            if (result.responseCode == BillingClient.BillingResponseCode.OK && !active.isNullOrEmpty()) {
                premium.value = true
            }
            updates.tryEmit(PurchaseResult(result, active))
        }
        .enablePendingPurchases()
        .build()

    /**
     * Becomes true only when the connection setup answers OK; getOffer waits for this.
     */
    private val connected = MutableStateFlow(false)

    init {
        client.startConnection { result ->
            connected.value = result.responseCode == BillingClient.BillingResponseCode.OK
            // Owned purchases are read again after each successful connection.
            if (connected.value) refreshPurchases()
        }
    }

    /** Premium follows the purchases billing holds, for subscriptions and in-app products alike. */
    fun refreshPurchases() {
        val owned = mutableListOf<Purchase>()
        var answers = 0
        for (type in listOf(BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP)) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) owned += purchases
                // Both queries answer asynchronously. The counter makes premium be set once, after
                // both product types have replied. A failed query adds nothing, so if SUBS fails
                // and INAPP returns no purchases, premium becomes false.
                if (++answers == 2) premium.value = owned.isNotEmpty()
            }
        }
    }

    suspend fun getOffer(sku: String): PHResult<BillingOffer> {
        // A blank SKU gives an unavailable offer at once, without waiting for the connection.
        if (sku.isBlank()) return PHResult.Success(BillingOffer.Unavailable(sku))
        // Suspends until the client is connected; while no connection succeeds, this call does not
        // return.
        connected.first { it }
        return try {
            val details = queryDetails(sku, typeOf(sku))
            PHResult.Success(
                when {
                    details == null -> BillingOffer.Unavailable(sku)
                    details.subscriptionOfferDetails != null -> BillingOffer.SubscriptionOffer(details)
                    else -> BillingOffer.InAppOffer(sku, details.oneTimePurchaseOfferDetails?.formattedPrice.orEmpty(), "")
                }
            )
        } catch (e: Exception) {
            // An exception from the query is returned as a Failure instead of being thrown.
            PHResult.Failure(e)
        }
    }

    /** The one-time offer's SKUs are in-app products; every other SKU is a subscription. */
    private fun typeOf(sku: String) =
        if (sku == configuration[ConfigKeys.ONE_TIME_OFFER_PRIMARY] || sku == configuration[ConfigKeys.ONE_TIME_OFFER_SECONDARY]) {
            BillingClient.ProductType.INAPP
        } else {
            BillingClient.ProductType.SUBS
        }

    /**
     * Turns the asynchronous details query into a suspending call. It keeps only a result whose id
     * and type both match the request, and otherwise returns null. A non-OK response is logged,
     * and the call still resumes with whatever list came back.
     */
    private suspend fun queryDetails(sku: String, type: String): ProductDetails? = suspendCancellableCoroutine { cont ->
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, list ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) AdLogger.warn("[BILLING] $sku: ${result.debugMessage}")
            cont.resume(list.firstOrNull { it.productId == sku && it.productType == type })
        }
    }

    /** Emits the answer of billing to this one flow and ends. */
    fun launchPurchaseFlow(activity: Activity, offer: BillingOffer): Flow<PurchaseResult> = callbackFlow {
        // The collector subscribes to updates before the billing flow is launched, because updates
        // has no replay and an earlier answer would be missed. UNDISPATCHED runs it right away
        // until it suspends in first, so the subscription is in place before the launch.
        val collector = launch(start = CoroutineStart.UNDISPATCHED) { send(updates.first()); close() }
        // A subscription offer already carries its details; any other offer is queried again as an
        // in-app product.
        val details = (offer as? BillingOffer.SubscriptionOffer)?.productDetails
            ?: queryDetails(offer.sku, BillingClient.ProductType.INAPP)
        // Without details, the collector is cancelled and the flow ends with a made-up
        // ITEM_UNAVAILABLE result.
        if (details == null) {
            collector.cancel()
            send(PurchaseResult(unavailable(offer.sku), null))
            close()
        } else {
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
            ).build()
            val launch = client.launchBillingFlow(activity, params)
            // If the launch itself fails, its result is the answer. On OK, the collector passes on
            // the listener's next update and closes the flow.
            if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
                collector.cancel()
                send(PurchaseResult(launch, null))
                close()
            }
        }
        // Keeps the flow open until one of the branches above closes it.
        awaitClose { }
    }

    private fun unavailable(sku: String) = BillingResult.newBuilder()
        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
        .setDebugMessage("No product details for $sku")
        .build()
}
