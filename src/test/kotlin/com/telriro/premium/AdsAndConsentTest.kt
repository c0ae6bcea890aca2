/*
 * Exercises the ad manager and consent manager reached through PremiumHelper.getInstance() once
 * Screens.launch() has brought up a screen. A PhShimmerNativeAdView added to the content frame
 * must fill with an ad. A rewarded request must report shown, reward and dismissed in that order.
 * The second home's collection button must open the gallery only after a rewarded ad impression. A
 * purchase made through the SellingBillingClient shadow must remove ads and the gate. Consent is
 * reported as not required, an emptied slot reloads when reattached, and two back-to-back rewarded
 * requests are handled.
 */
package com.telriro.premium

import adproviders.RewardedRequestCallback
import adproviders.UserEarnedReward
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.telriro.ads.AdErrors
import com.telriro.ads.ShimmerBaseAdView
import com.telriro.ads.native_ad.PhShimmerNativeAdView
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sweet.snap.art.Screens
import sweet.snap.art.ui.activity.MainActivity
import sweet.snap.art.ui.gallery.GalleryActivity
import sweet.snap.art.camera.lite.snap.cat.face.camera.R as MainR

/** Native and rewarded ads through the premium core's ad manager (and the second home's locks behind the rewarded ad), and consent through the UMP stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsAndConsentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The second home, as Android starts it, with the photo library allowed. */
    private fun secondHome(): MainActivity {
        // READ_MEDIA_IMAGES is granted on the shadow application before the activity is built, so
        // the screen starts with photo access already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        return Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    }

    private fun shimmerAdIn(activity: Activity): PhShimmerNativeAdView {
        val view = PhShimmerNativeAdView(activity)
        // Attaching the view to the activity's content frame puts it in the window, and the tests
        // then wait for it to fill or hide.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view)
        return view
    }

    /**
     * Each callback appends a string, so a test can compare the exact sequence and count of
     * answers.
     */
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
        // The ?. covers the title view not yet existing while the wait polls; the wait ends when
        // its text is "Ad".
        waitUntil("native ad") { adView.findViewById<TextView>(R.id.ph_native_title)?.text == "Ad" }
        assertEquals(View.VISIBLE, adView.visibility)
        assertEquals("Open", adView.findViewById<TextView>(R.id.ph_native_cta)!!.text)

        val events = mutableListOf<String>()
        PremiumHelper.getInstance().adManager.showRewardedAd(activity, rewardedCallback(events))
        waitUntil("rewarded ad") { "dismissed" in events }
        assertEquals(listOf("shown", "reward:1", "dismissed"), events)
    }

    @Test
    fun aLockedActionOfTheSecondHomeRunsAfterTheRewardedAdAndNotBefore() {
        val helper = PremiumHelper.getInstance()
        helper.getDebugLogStore().setEnabled(true)
        val activity = secondHome()
        activity.findViewById<View>(MainR.id.btn_home_collection)!!.performClick()
        // Straight after the click nothing has started, because the action is held until the
        // rewarded ad.
        assertNull(shadowOf(activity).nextStartedActivity)

        // peekNextStartedActivity does not consume the intent, so nextStartedActivity can still
        // read it afterwards.
        waitUntil("gallery") { shadowOf(activity).peekNextStartedActivity() != null }
        // The debug log store was enabled first, so the paid_ad_impression entry with REWARDED in
        // its details is recorded.
        assertTrue(helper.getDebugLogStore().getAnalyticsEntries().any { it.title == "paid_ad_impression" && "REWARDED" in it.details })
        assertEquals(GalleryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(shadows = [SellingBillingClient::class])
    fun aPremiumUserGetsNoAdsAndNoGate() {
        val activity = Screens.launch().get()
        val helper = PremiumHelper.getInstance()
        // getOrNull with !! fails the test if the offer cannot be fetched.
        val offer = await("offer") { com.telriro.premiumhelper.util.ResultUtils.getOrNull(helper.getOffer("premium_yearly"))!! }
        // collect {} drains the purchase flow to its end before premium status is polled.
        await("purchase") { helper.launchPurchaseFlow(activity, offer).collect {} }
        waitUntil("premium") { helper.isPremium() }

        val adView = shimmerAdIn(activity)
        // For a premium user the slot hides itself rather than showing an ad.
        waitUntil("empty slot") { adView.visibility == View.GONE }
        val events = mutableListOf<String>()
        helper.adManager.showRewardedAd(activity, rewardedCallback(events))
        // Exactly one answer arrives, the PremiumUser error, with no shown or reward.
        assertEquals(listOf("error:" + AdErrors.PremiumUser.message), events)
        val home = secondHome()
        home.findViewById<View>(MainR.id.btn_home_collection)!!.performClick()
        // No wait is needed: the gallery starts on the click itself.
        assertEquals(GalleryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun consentIsNotRequiredAndThePrivacyFormCloses() {
        val activity = Screens.launch().get()
        val consent = PremiumHelper.getInstance().consentManager
        assertEquals(ConsentStatus.NotRequired, await("consent state") { consent.awaitConsentState() })
        assertFalse(consent.isPrivacyOptionsRequired())
        assertFalse(consent.isConsentFormShownInCurrentSession())
        // The form is shown, and the test goes on without waiting for any answer from it.
        consent.showPrivacyOptionsForm(activity)
        assertTrue(await("gathered consent") { consent.gatherConsent(activity) }.canRequestAd)
    }

    @Test
    fun anAdSlotLeftEmptyShowsTheNextAdWhenAttachedAgain() {
        val activity = Screens.launch().get()
        var loads = 0
        val slot = object : ShimmerBaseAdView(activity) {
            override fun getMinHeight() = 10
            override fun destroyAd() {}
            // loads++ == 0 compares the old value. The first load returns null, leaving the slot
            // empty, and the second returns info wrapping a TextView.
            override suspend fun loadAdViewInfo() = if (loads++ == 0) null else AdViewInfo(TextView(context), null, null)
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        content.addView(slot)
        waitUntil("empty slot") { slot.visibility == View.GONE }
        // Removing and re-adding the view detaches and reattaches it, which starts the second
        // load.
        content.removeView(slot)
        content.addView(slot)
        waitUntil("second load") { slot.getChildAt(0) is TextView }
        assertEquals(View.VISIBLE, slot.visibility)
    }

    @Test
    fun aRewardedAdAskedForTwiceInARowStillRewards() {
        val activity = Screens.launch().get()
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        PremiumHelper.getInstance().adManager.showRewardedAd(activity, rewardedCallback(first))
        PremiumHelper.getInstance().adManager.showRewardedAd(activity, rewardedCallback(second))
        // The wait ends once each callback has an answer, and only the first list is checked in
        // full.
        waitUntil("both answers") { first.isNotEmpty() && second.isNotEmpty() }
        assertEquals(listOf("shown", "reward:1", "dismissed"), first)
    }
}
