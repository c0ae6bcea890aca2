/*
 * Drives a paywall screen: it loads offers on a background dispatcher, publishes Loading, Success
 * or Error through a StateFlow, and sends one-shot navigation events through a buffered channel
 * exposed as a flow. loadOffers fills the shared offer list that onClose and the analytics calls
 * read later, so closing before offers load reports that no offer was present. purchase starts the
 * billing flow, records analytics for each result, and on success runs the same close path. For
 * the onboarding screen, that path marks onboarding complete and picks the next activity to open.
 */
package com.telriro.premium.delegate

import android.app.Activity
import com.telriro.premium.base.PremiumEvent
import com.telriro.premium.base.PremiumUiState
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.billing.BillingOffer
import com.telriro.premiumhelper.performance.PerformanceTracker
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.ResultUtils
import com.telriro.premiumhelper.util.theme.UiMode
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import logging.AdLogger

class PremiumVMDelegate<SS : Any>(
    private val scope: CoroutineScope,
    private val args: PremiumArgs,
    private val premiumHelper: PremiumHelper = PremiumHelper.getInstance(),
    private val performanceTracker: PerformanceTracker = PerformanceTracker.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val paywallType: PaywallType = PaywallType.APP_DEFINED,
    private val layoutId: String? = null,
    private val screenMode: UiMode = UiMode.UNKNOWN,
) : PremiumStateSource<SS> {

    /**
     * Starts as Loading, and only loadOffers changes it afterwards.
     */
    private val stateFlow = MutableStateFlow<PremiumUiState<SS>>(PremiumUiState.Loading)
    private val uiState: StateFlow<PremiumUiState<SS>> = stateFlow.asStateFlow()
    override val state get() = uiState

    /**
     * With a BUFFERED channel, trySend in onClose can hand off an event without suspending, and
     * receiveAsFlow delivers each event to only one collector.
     */
    private val eventChannel = Channel<PremiumEvent>(Channel.BUFFERED)
    private val eventFlow = eventChannel.receiveAsFlow()

    /**
     * The onboarding screen always reports "onboarding" and ignores args.source; for the relaunch
     * screen a null source falls back to "relaunch".
     */
    private val source = if (args.screenType == PremiumScreenType.START_LIKE_PRO) {
        "onboarding"
    } else {
        args.source ?: "relaunch"
    }
    val screenType = args.screenType
    override val events get() = eventFlow

    /**
     * This list is written on the IO dispatcher and read from whichever thread calls onClose or
     * purchase. offers returns this same live list, not a snapshot.
     */
    private val loadedOffers = CopyOnWriteArrayList<BillingOffer>()
    val offers: List<BillingOffer> get() = loadedOffers
    private var purchaseJob: Job? = null

    init {
        if (args.screenType == PremiumScreenType.START_LIKE_PRO) {
            premiumHelper.analytics.onStartLikeProCreated()
        }
    }

    /**
     * The callback runs before any navigation or analytics. Offer details count as present only
     * when the first loaded offer is a SubscriptionOffer with non-null productDetails.
     */
    fun onClose(onCloseAction: (() -> Unit)? = null) {
        onCloseAction?.invoke()
        when (args.screenType) {
            PremiumScreenType.START_LIKE_PRO -> {
                premiumHelper.preferences.setOnboardingComplete()
                val offerDetails = (offers.firstOrNull() as? BillingOffer.SubscriptionOffer)?.productDetails
                premiumHelper.analytics.onStartLikeProClosed(offerDetails != null)

                val className = if (premiumHelper.isIntroComplete()) {
                    premiumHelper.configuration.appConfig.mainActivityClass
                } else {
                    premiumHelper.configuration.appConfig.introActivityClass
                }

                // When className is null, let yields null and CloseScreen is sent instead. The
                // result of trySend is not checked.
                className?.let { eventChannel.trySend(PremiumEvent.OpenNewScreen(it)) }
                    ?: eventChannel.trySend(PremiumEvent.CloseScreen)
            }

            PremiumScreenType.RELAUNCH -> {
                premiumHelper.relaunchCoordinator.onRelaunchClosed()
                eventChannel.trySend(PremiumEvent.CloseScreen)
            }
        }
    }

    fun loadOffers(
        skuProvider: suspend () -> List<String>,
        uiMapper: (List<BillingOffer>) -> SS,
        onOffersLoaded: (suspend () -> Unit)? = null,
    ) {
        scope.launch(ioDispatcher) {
            try {
                performanceTracker.onStartLoadingOffers()
                performanceTracker.setScreenSource(
                    if (args.screenType == PremiumScreenType.START_LIKE_PRO) {
                        "start_like_pro"
                    } else {
                        "relaunch"
                    }
                )

                // Clearing before refilling makes a repeated call replace the offers rather than
                // append to them; between the two steps, readers can see an empty list.
                val skus = skuProvider()
                loadedOffers.clear()
                // Failed or Unavailable offers are logged and dropped, and SKU order is kept. For
                // example, SKUs [a, b, c] with b unavailable give offers [a, c], so activeSku is
                // a.
                loadedOffers.addAll(skus.mapNotNull { sku ->
                    ResultUtils.getOrNull(premiumHelper.getOffer(sku))
                        ?.takeUnless { it is BillingOffer.Unavailable }
                        ?: run {
                            AdLogger.error("[PREMIUM_DELEGATE] failed to load offer for sku: $sku")
                            null
                        }
                })

                // With no offers, and also after an exception, the state becomes Error.
                if (offers.isNotEmpty()) {
                    val activeSku = offers.first().sku
                    if (args.screenType == PremiumScreenType.RELAUNCH) {
                        premiumHelper.analytics.onRelaunchOfferLoaded(activeSku)
                    }
                    // uiMapper runs on ioDispatcher. onOffersLoaded runs only on this success
                    // path, after the state has been published.
                    stateFlow.value = PremiumUiState.Success(uiMapper(offers))
                    premiumHelper.analytics.onPaywallShown(activeSku, source, paywallType, layoutId, screenMode)
                    onOffersLoaded?.invoke()
                } else {
                    AdLogger.warn("[PREMIUM_DELEGATE] no offers fetched")
                    stateFlow.value = PremiumUiState.Error(IllegalStateException("No offers for $skus"))
                }
            } catch (e: Exception) {
                AdLogger.exception(e, "[PREMIUM_DELEGATE] exception")
                stateFlow.value = PremiumUiState.Error(e)
            } finally {
                // Runs on every path, so each start of loading tracking is paired with an end.
                performanceTracker.onEndLoadingOffers()
            }
        }
    }

    /**
     * Purchase-start analytics are recorded even for the debug shortcut below, where an empty SKU
     * closes the screen without billing.
     */
    fun purchase(offer: BillingOffer, activity: Activity) {
        premiumHelper.analytics.onPurchaseStarted(
            source,
            offer.sku,
            paywallType,
            layoutId,
            screenMode
        )
        if (premiumHelper.configuration.isDebugMode() && offer.sku.isEmpty()) {
            onClose()
            return
        }

        // Cancelling the earlier job leaves only one purchase flow collected at a time.
        purchaseJob?.cancel()
        // Runs on the scope's own dispatcher, not on ioDispatcher.
        purchaseJob = scope.launch {
            premiumHelper.launchPurchaseFlow(activity, offer).collect { result ->
                if (result.isSuccess) {
                    // Analytics use the last purchase in the result, and the order id may be null.
                    val purchase = result.purchases?.lastOrNull()
                    premiumHelper.analytics.onPurchaseSuccess(
                        offer.sku,
                        purchase,
                        purchase?.purchase?.orderId,
                        paywallType,
                        layoutId,
                        screenMode
                    )
                    // Closes with no callback. Each success result emitted by the flow triggers a
                    // close.
                    onClose()
                } else {
                    // A failure is only reported, so the screen stays open and the user can retry.
                    premiumHelper.analytics.onPurchaseFailed(
                        offer.sku,
                        result.billingResult.responseCode,
                        result.billingResult.debugMessage,
                        paywallType,
                        layoutId,
                        screenMode
                    )
                }
            }
        }
    }
}
