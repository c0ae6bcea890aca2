package com.telriro.premium

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import sweet.snap.art.Screens
import sweet.snap.art.ui.activity.StartHomeActivity
import java.util.concurrent.TimeUnit

/** The onboarding and relaunch paywalls, started with the intents the premium core builds. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaywallTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun store() = BillingClient.resetForTest()

    @After
    fun unpaid() = BillingClient.resetForTest()

    /** The intent the premium core's screen launcher builds (no server layout here, so the app's own paywalls). */
    private fun intentFor(type: PremiumScreenType) = PremiumHelper.getInstance().screenLauncher.buildIntent(app, type, null)

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun onboardingPaywallShowsTheOfferAndStaysFreeWhenBillingAnswersUnpaid() {
        val helper = PremiumHelper.getInstance()
        helper.getDebugLogStore().setEnabled(true)
        val activity = Robolectric.buildActivity(StartLikeProActivity::class.java, intentFor(PremiumScreenType.START_LIKE_PRO)).setup().get()
        waitUntil("offer") { text(activity, R.id.tvPriceCurrent).isNotEmpty() }

        assertEquals("Start like a Pro", text(activity, R.id.tvTitle))
        assertEquals("$4.99 / month", text(activity, R.id.tvPriceCurrent))
        assertEquals("Start free trial", text(activity, R.id.btnCta))
        assertTrue(text(activity, R.id.tvTerms).startsWith("By continuing you agree to the Terms"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress)!!.visibility)
        assertNotEquals(0, Screens.snapshot(activity, "paywall_start_like_pro").width)

        activity.findViewById<View>(R.id.btnCta)!!.performClick()
        waitUntil("billing's answer") { helper.getDebugLogStore().getAnalyticsEntries().any { it.title == "purchase_failed" } }
        assertFalse(helper.isPremium())
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertTrue(helper.preferences.isOnboardingComplete())
        assertEquals(StartHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun relaunchPaywallCountsDownTheOneTimeOfferAndCloses() {
        val helper = PremiumHelper.getInstance()
        val activity = Robolectric.buildActivity(RelaunchActivity::class.java, intentFor(PremiumScreenType.RELAUNCH)).setup().get()
        waitUntil("offer") { text(activity, R.id.btnCta).isNotEmpty() }

        assertEquals("Limited time offer", text(activity, R.id.tvTitle))
        assertEquals("Get special price", text(activity, R.id.btnCta))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvOfferInfo)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imvCrown)!!.visibility)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(text(activity, R.id.tvSubTitle), Regex("2[34]:\\d\\d:\\d\\d").matches(text(activity, R.id.tvSubTitle)))
        assertNotEquals(0, Screens.snapshot(activity, "paywall_relaunch").width)

        activity.findViewById<View>(R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertNotEquals(0L, helper.relaunchCoordinator.lastClosedAt)
    }

    @Test
    fun onlyABillingPurchaseMakesTheUserPremium() {
        val helper = PremiumHelper.getInstance()
        val activity = Robolectric.buildActivity(StartLikeProActivity::class.java, intentFor(PremiumScreenType.START_LIKE_PRO)).setup().get()
        waitUntil("offer") { text(activity, R.id.btnCta).isNotEmpty() }
        assertFalse(helper.isPremium())

        BillingClient.testPaid = true
        activity.findViewById<View>(R.id.btnCta)!!.performClick()
        waitUntil("purchase") { helper.isPremium() }
        waitUntil("close after purchase") { activity.isFinishing }
    }

    @Test
    fun comingBackToTheAppShowsTheRelaunchPaywall() {
        Screens.launch()
        // Robolectric runs no androidx.startup initializers: the process lifecycle is moved by hand.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.currentState = Lifecycle.State.STARTED
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.STARTED
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == RelaunchActivity::class.java.name && it.getStringExtra("source") == "relaunch" })
    }
}
