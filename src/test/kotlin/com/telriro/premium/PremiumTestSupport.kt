package com.telriro.premium

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** Runs the main looper until the condition holds: offers and ads answer from other threads and posted callbacks. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs a suspending call on another thread while the main looper keeps answering it. */
fun <T> await(what: String, block: suspend () -> T): T {
    var result: Result<T>? = null
    Thread { result = runCatching { kotlinx.coroutines.runBlocking { block() } } }.start()
    waitUntil(what) { result != null }
    return result!!.getOrThrow()
}

/** Test-only Play Billing that sells: its purchase flow buys the product (the stand-in in stubs/ never does). */
@Implements(value = BillingClient::class, isInAndroidSdk = false)
class SellingBillingClient {
    @RealObject
    private lateinit var client: BillingClient

    @Implementation
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val product = params.productDetailsParamsList.first().productDetails
        val listener = BillingClient::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(client) as PurchasesUpdatedListener
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(ok, listOf(Purchase(listOf(product.productId), "test-order"))) }
        return ok
    }
}
