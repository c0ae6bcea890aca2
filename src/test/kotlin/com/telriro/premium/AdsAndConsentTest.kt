package com.telriro.premium

import adproviders.RewardedRequestCallback
import adproviders.UserEarnedReward
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.telriro.ads.AdErrors
import com.telriro.ads.native_ad.PhShimmerNativeAdView
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.consent.ConsentStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sweet.snap.art.Screens

/** Native and rewarded ads through the premium core's ad manager, and consent through the UMP stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsAndConsentTest {
    @Before
    fun store() = BillingClient.resetForTest()

    @After
    fun unpaid() = BillingClient.resetForTest()

    private fun shimmerAdIn(activity: Activity): PhShimmerNativeAdView {
        val view = PhShimmerNativeAdView(activity)
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view)
        return view
    }

    private fun rewardedCallback(events: MutableList<String>) = object : RewardedRequestCallback {
        override fun onError(error: AdErrors) { events += "error:${error.message}" }
        override fun onShown() { events += "shown" }
        override fun onDismissed() { events += "dismissed" }
        override fun onUserEarnedReward(reward: UserEarnedReward) { events += "reward:${reward.amount}" }
    }

    @Test
    fun nativeAdLoadsIntoTheShimmerViewAndRewardedAdRewards() {
        val activity = Screens.launch().get()
        val adView = shimmerAdIn(activity)
        waitUntil("native ad") { adView.findViewById<TextView>(R.id.ph_native_title)?.text == "Ad" }
        assertEquals(View.VISIBLE, adView.visibility)
        assertEquals("Open", adView.findViewById<TextView>(R.id.ph_native_cta)!!.text)

        val events = mutableListOf<String>()
        PremiumHelper.getInstance().adManager.showRewardedAd(activity, rewardedCallback(events))
        waitUntil("rewarded ad") { "dismissed" in events }
        assertEquals(listOf("shown", "reward:1", "dismissed"), events)
    }

    @Test
    fun aPremiumUserGetsNoAds() {
        val activity = Screens.launch().get()
        val helper = PremiumHelper.getInstance()
        val offer = await("offer") { com.telriro.premiumhelper.util.ResultUtils.getOrNull(helper.getOffer("premium_yearly"))!! }
        BillingClient.testPaid = true
        await("purchase") { helper.launchPurchaseFlow(activity, offer).collect {} }
        waitUntil("premium") { helper.isPremium() }

        val adView = shimmerAdIn(activity)
        waitUntil("empty slot") { adView.visibility == View.GONE }
        val events = mutableListOf<String>()
        helper.adManager.showRewardedAd(activity, rewardedCallback(events))
        assertEquals(listOf("error:" + AdErrors.PremiumUser.message), events)
    }

    @Test
    fun consentIsNotRequiredAndThePrivacyFormCloses() {
        val activity = Screens.launch().get()
        val consent = PremiumHelper.getInstance().consentManager
        assertEquals(ConsentStatus.NotRequired, await("consent state") { consent.awaitConsentState() })
        assertFalse(consent.isPrivacyOptionsRequired())
        assertFalse(consent.isConsentFormShownInCurrentSession())
        consent.showPrivacyOptionsForm(activity)
        assertTrue(await("gathered consent") { consent.gatherConsent(activity) }.canRequestAd)
    }
}
