// Stand-in for AppLovin MAX (not on Maven Central): errors and ads; a native load hands back a plain placeholder ad and fetches nothing.
package com.applovin.mediation

interface MaxError {
    val code: Int
    val message: String
}

class MaxNativeAd(val title: String, val body: String, val callToAction: String)

class MaxAd(val adUnitId: String, val nativeAd: MaxNativeAd?)

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}
