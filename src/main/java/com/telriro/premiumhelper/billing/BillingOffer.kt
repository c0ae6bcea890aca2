package com.telriro.premiumhelper.billing

import com.android.billingclient.api.ProductDetails

/**
 * What billing knows of one SKU: an in-app product, a subscription, an error, or nothing.
 */
sealed class BillingOffer(val sku: String) {
    class InAppOffer(sku: String, val price: String, val period: String) : BillingOffer(sku)
    class SubscriptionOffer(val productDetails: ProductDetails) : BillingOffer(productDetails.productId)
    class OfferError(sku: String, val error: String) : BillingOffer(sku)
    class Unavailable(sku: String) : BillingOffer(sku)
}
