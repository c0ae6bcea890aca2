// Stand-in for Google Play Billing (not on Maven Central): describes each product asked for with one placeholder price, under one type only, and never makes a purchase (it answers unpaid).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val ERROR = 6
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing here, while in Play Billing this call turns on support for pending
         * purchases.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(checkNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    private val main = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        // Setup always reports OK without binding to any service, where Play Billing can report an
        // error or a disconnection.
        main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")) }
    }

    /** A store holds each product under one type: here, the type it is first asked for. */
    private val productTypes = java.util.concurrent.ConcurrentHashMap<String, String>()

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = params.productList.filter { productTypes.getOrPut(it.productId) { it.productType } == it.productType }
            .map { ProductDetails(it.productId, it.productType, PLACEHOLDER_PRICE) }
        main.post { listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details) }
    }

    /** Opens no store: nothing is bought here. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        main.post { listener.onPurchasesUpdated(result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing stand-in: nothing is bought here"), null) }
        return result(BillingResponseCode.OK, "")
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        // Always answers with no purchases, whereas Play Billing returns the purchases the user
        // owns.
        main.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), emptyList()) }
    }

    companion object {
        const val PLACEHOLDER_PRICE = "$4.99"

        /**
         * The context is ignored here; Play Billing's builder uses it.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        private fun result(code: Int, message: String) =
            BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()
    }
}

class BillingResult private constructor(val responseCode: Int, val debugMessage: String) {
    class Builder internal constructor() {
        private var code = 0
        private var message = ""
        fun setResponseCode(code: Int) = apply { this.code = code }
        fun setDebugMessage(message: String) = apply { this.message = message }
        fun build() = BillingResult(code, message)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, details: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

class Purchase(val products: List<String>, val orderId: String?)

/** A subscription has one monthly pricing phase at the placeholder price; an in-app product has a one-time price. */
class ProductDetails(val productId: String, val productType: String, price: String) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String)
    class PricingPhase(val formattedPrice: String, val billingPeriod: String)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class SubscriptionOfferDetails(val pricingPhases: PricingPhases)

    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? =
        if (productType == BillingClient.ProductType.INAPP) OneTimePurchaseOfferDetails(price) else null
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails(PricingPhases(listOf(PricingPhase(price, "P1M"))))) else null
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var id = ""
            private var type = BillingClient.ProductType.SUBS
            fun setProductId(id: String) = apply { this.id = id }
            fun setProductType(type: String) = apply { this.type = type }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<Product> = emptyList()
        fun setProductList(list: List<Product>) = apply { this.list = list }
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private var details: ProductDetails? = null
            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            fun build() = ProductDetailsParams(checkNotNull(details))
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var type = BillingClient.ProductType.SUBS
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
