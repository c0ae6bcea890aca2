/*
 * Drives the real paywall activities under Robolectric with native graphics. Screens.launch plus a
 * manual move of the process lifecycle to STARTED makes the premium core start
 * StartLikeProActivity, and a second move to the foreground makes it start RelaunchActivity. Each
 * started Intent is taken from the shadow application's queue and built into a real activity, and
 * the test waits on the main looper for the offer text. It then checks texts and visibility, takes
 * a snapshot and clicks the CTA or close button. Purchases answer unpaid unless
 * SellingBillingClient shadows the billing client, and the debug log's analytics entries signal
 * billing's answer.
 */
package com.telriro.premium

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import sweet.snap.art.Screens
import sweet.snap.art.ui.activity.StartHomeActivity
import java.util.concurrent.TimeUnit

/** The onboarding paywall on the app's first start, the relaunch paywall with the one-time offer on a return, and purchases. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaywallTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * The !! makes a missing view fail the test at once.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /** Robolectric runs no androidx.startup initializers: the process comes to the foreground by hand. */
    private val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

    private fun toForeground() {
        // Going back to CREATED before STARTED makes a second call a fresh ON_STOP and ON_START,
        // which is how a return to the app is staged.
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.STARTED
    }

    @After
    fun toBackground() {
        // ProcessLifecycleOwner is process-wide, so without this step its STARTED state would
        // carry into the next test.
        process.currentState = Lifecycle.State.CREATED
    }

    /** The next screen of [type] that the app started. */
    private fun started(type: Class<out Activity>): Intent =
        generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == type.name }

    /** The app's first start: the home screen, then the paywall that the premium core starts over it. */
    private fun firstStart(): Intent {
        Screens.launch()
        toForeground()
        // Earlier started intents, such as the home screen's, are consumed during the search, and
        // first throws NoSuchElementException if none matches.
        return started(StartLikeProActivity::class.java)
    }

    @Test
    fun firstStartShowsTheOnboardingPaywallWhichStaysFreeWhenBillingAnswersUnpaid() {
        val helper = PremiumHelper.getInstance()
        val log = helper.getDebugLogStore().apply { setEnabled(true) }
        val intent = firstStart()
        // in the foreground, the debug overlay's check stops the log (no debug tools in this build): it is started again after that
        waitUntil("overlay check") { !log.isEnabled() }
        log.setEnabled(true)
        // setup() takes the activity through create, start and resume before the first check.
        val activity = Robolectric.buildActivity(StartLikeProActivity::class.java, intent).setup().get()
        waitUntil("offer") { text(activity, R.id.tvPriceCurrent).isNotEmpty() }

        assertEquals("Start like a Pro", text(activity, R.id.tvTitle))
        // $4.99 is the billing stub's placeholder price, and the monthly suffix follows from the
        // stub's single P1M phase.
        assertEquals("$4.99 / month", text(activity, R.id.tvPriceCurrent))
        assertEquals("Start free trial", text(activity, R.id.btnCta))
        assertTrue(text(activity, R.id.tvTerms).startsWith("By continuing you agree to the Terms"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress)!!.visibility)
        waitUntil("onboarding paywall shown") { log.getAnalyticsEntries().any { it.title == "paywall_shown" && "source=onboarding" in it.details } }
        assertNotEquals(0, Screens.snapshot(activity, "paywall_start_like_pro").width)

        activity.findViewById<View>(R.id.btnCta)!!.performClick()
        // The stub answers BILLING_UNAVAILABLE, which is expected to be logged as purchase_failed
        // while the paywall stays open.
        waitUntil("billing's answer") { log.getAnalyticsEntries().any { it.title == "purchase_failed" } }
        assertFalse(helper.isPremium())
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.btnClose)!!.performClick()
        // Runs the posted close work before isFinishing and the next started activity are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertTrue(helper.preferences.isOnboardingComplete())
        assertEquals(StartHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun comingBackShowsTheRelaunchPaywallWithTheOneTimePriceAndItsCountdown() {
        val helper = PremiumHelper.getInstance()
        firstStart()
        toForeground()
        // firstStart left the process STARTED, so this second move is the return that makes the
        // core start the relaunch paywall; the onboarding intent is never built into an activity.
        val intent = started(RelaunchActivity::class.java)
        assertEquals("relaunch", intent.getStringExtra("source"))
        val activity = Robolectric.buildActivity(RelaunchActivity::class.java, intent).setup().get()
        waitUntil("offer") { text(activity, R.id.tvPriceCurrent).isNotEmpty() }

        assertEquals("Limited time offer", text(activity, R.id.tvTitle))
        assertEquals("$4.99", text(activity, R.id.tvPriceCurrent))
        // Both loaded SKUs get the stub's one placeholder price, so the old price equals the
        // current one.
        assertEquals("$4.99", text(activity, R.id.tvPriceOld))
        assertEquals("Get special price", text(activity, R.id.btnCta))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvOfferInfo)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imvCrown)!!.visibility)
        // Advances the main looper's clock by two seconds so the countdown ticks. The subtitle is
        // expected to read 23 or 24 hours, and its text serves as the failure message.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(text(activity, R.id.tvSubTitle), Regex("2[34]:\\d\\d:\\d\\d").matches(text(activity, R.id.tvSubTitle)))
        assertNotEquals(0, Screens.snapshot(activity, "paywall_relaunch").width)

        activity.findViewById<View>(R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertNotEquals(0L, helper.relaunchCoordinator.lastClosedAt)
    }

    @Test
    @Config(shadows = [SellingBillingClient::class])
    fun onlyABillingPurchaseMakesTheUserPremium() {
        val helper = PremiumHelper.getInstance()
        val activity = Robolectric.buildActivity(StartLikeProActivity::class.java, firstStart()).setup().get()
        waitUntil("offer") { text(activity, R.id.btnCta).isNotEmpty() }
        assertFalse(helper.isPremium())

        activity.findViewById<View>(R.id.btnCta)!!.performClick()
        waitUntil("purchase") { helper.isPremium() }
        // After the purchase the paywall is expected to close itself.
        waitUntil("close after purchase") { activity.isFinishing }
    }
}
