/*
 * Checks the offer rules on fixed inputs under Robolectric. It covers the CTA string
 * PremiumOffersCoordinator picks, how SubscriptionUtils reads a trial length from a SKU or an ISO
 * period, and the SKUs and UI state of the one-time offer. It also checks that PremiumVMDelegate
 * reaches its error state on unusable or failing SKU loading, and how performWithRetry reports and
 * rethrows failures.
 */
package com.telriro.premium

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.telriro.premium.base.PremiumOffersCoordinator
import com.telriro.premium.base.PremiumUiState
import com.telriro.premium.delegate.PremiumArgs
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.billing.BillingOffer
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.SubscriptionUtils
import com.telriro.premiumhelper.util.SubscriptionUtils.FreeTrialPeriod
import com.telriro.premiumhelper.util.retry.performWithRetry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offer, trial and CTA rules the paywalls rest on, and their error branches. */
@RunWith(RobolectricTestRunner::class)
class OfferRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * PremiumHelper.getInstance() runs when the test class is constructed, so the singleton's
     * configuration is read before any test method starts.
     */
    private val coordinator = PremiumOffersCoordinator(app, PriceFormatter(app), PremiumHelper.getInstance().configuration)

    /**
     * The stub's ProductDetails gives a subscription one P1M phase and no trial phase, so here
     * only the SKU id can carry a trial.
     */
    private fun subscription(id: String) = BillingOffer.SubscriptionOffer(ProductDetails(id, BillingClient.ProductType.SUBS, "$2.99"))

    @Test
    fun ctaNamesATrialOnlyForOffersWithOne() {
        assertEquals(R.string.ph_start_trial_cta, coordinator.getCtaTextRes(subscription("premium_yearly_7d_trial")))
        // A one-time product with a P3D period still gets the trial CTA.
        assertEquals(R.string.ph_start_trial_cta, coordinator.getCtaTextRes(BillingOffer.InAppOffer("lifetime", "$9", "P3D")))
        assertEquals(R.string.ph_start_premium_cta, coordinator.getCtaTextRes(subscription("premium_yearly")))
        // An unavailable offer is expected to fall to the trial CTA, not the premium one.
        assertEquals(R.string.ph_start_trial_cta, coordinator.getCtaTextRes(BillingOffer.Unavailable("gone")))
    }

    @Test
    fun trialLengthIsReadFromTheSkuOrPeriod() {
        assertEquals(FreeTrialPeriod.THREE_DAYS, SubscriptionUtils.getFreeTrialPeriod("premium_3d_trial"))
        assertEquals(FreeTrialPeriod.THIRTY_DAYS, SubscriptionUtils.getFreeTrialPeriod("P30D"))
        // 37 days matches no known period, so the result is NONE rather than a near value.
        assertEquals(FreeTrialPeriod.NONE, SubscriptionUtils.getFreeTrialPeriod("premium_37d_trial"))
        assertEquals(FreeTrialPeriod.NONE, SubscriptionUtils.getFreeTrialPeriod("premium_monthly"))
    }

    @Test
    fun oneTimeOfferLoadsTwoSkusAndShowsTheSecondAsTheOldPrice() {
        // With the first flag set, the second flag switches between the special-plus-regular
        // yearly pair and the single yearly trial SKU.
        assertEquals(listOf("premium_yearly_special", "premium_yearly"), coordinator.getOfferConfigValues(true, false))
        assertEquals(listOf("premium_yearly_7d_trial"), coordinator.getOfferConfigValues(true, true))
        // The first offer's price becomes the current price and the second's the old price: $1.99
        // and $9.99 here.
        val state = coordinator.buildPremiumUiState(
            listOf(BillingOffer.InAppOffer("a", "$1.99", ""), BillingOffer.InAppOffer("b", "$9.99", "")), true, false)
        assertEquals("$1.99", state.priceText)
        assertEquals("$9.99", state.oldPriceText)
        assertEquals(R.string.ph_get_special_price, state.ctaButtonText)
        assertThrows(RuntimeException::class.java) { coordinator.buildPremiumUiState(emptyList(), false, true) }
    }

    @Test
    fun noOffersOrAFailedLoadEndsInTheErrorState() {
        for (skus in listOf<suspend () -> List<String>>({ listOf("") }, { throw IllegalStateException("config") })) {
            // Unconfined dispatchers start the loading inline in loadOffers, and waitUntil still
            // pumps the main looper for work posted there.
            val delegate = PremiumVMDelegate<String>(CoroutineScope(Dispatchers.Unconfined), PremiumArgs(PremiumScreenType.RELAUNCH, null),
                ioDispatcher = Dispatchers.Unconfined)
            delegate.loadOffers(skus, { "shown" })
            waitUntil("error state") { delegate.state.value is PremiumUiState.Error }
        }
    }

    @Test
    fun retryHandsEveryFailureOnAndRethrowsTheLast() {
        val seen = mutableListOf<Exception>()
        assertThrows(StackOverflowError::class.java) {
            // The body throws an Error, not an Exception. onException still gets one Exception per
            // try with that Error as its cause, and after three tries the raw StackOverflowError
            // comes out.
            runBlocking { "task".performWithRetry(retryCount = 3, delayFactor = 1, onException = { seen += it }) { throw StackOverflowError() } }
        }
        assertEquals(3, seen.size)
        assertTrue(seen.all { it.cause is StackOverflowError })
    }
}
