/*
 * Drives a paywall screen by handing loading, purchase, state and close events to a
 * PremiumVMDelegate. It supplies the delegate with the config product ids to load and with a
 * mapping from loaded offers to PremiumUiSuccess through the coordinator. After offers load on a
 * regular screen with a one-time offer, it starts a one-second countdown to one day after install.
 * The countdown publishes HH:MM:SS text through timerText and requests close when it ends. The
 * screen type and one-time-offer flag are fixed once per instance and steer keys, CTA, prices and
 * max offers.
 */
package com.telriro.premium.base

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.telriro.premium.delegate.PremiumArgs
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.PremiumStateSource
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.theme.RuntimeContrastChecker
import com.telriro.premiumhelper.util.theme.ThemeColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class PremiumViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    val offersCoordinator: PremiumOffersCoordinator = PremiumOffersCoordinator(
        application,
        PriceFormatter(application),
        PremiumHelper.getInstance().configuration
    )
) : AndroidViewModel(application), PremiumStateSource<PremiumUiSuccess> {

    /**
     * Reads the one-time offer flag on first access and keeps that value for the rest of this
     * ViewModel's life.
     */
    private val oneTimeOfferLazy = lazy {
        PremiumHelper.getInstance().oneTimeOffer.isEnabled
    }

    /**
     * Built during construction, before the properties declared below are assigned.
     */
    private val delegate = PremiumVMDelegate<PremiumUiSuccess>(
        scope = viewModelScope,
        args = PremiumArgs.fromSavedStateHandle(savedStateHandle),
        paywallType = PaywallType.DEFAULT,
        screenMode = ThemeColors.resolveUiMode(application),
    )

    override val state: StateFlow<PremiumUiState<PremiumUiSuccess>> get() = delegate.state
    override val events: Flow<PremiumEvent> get() = delegate.events

    /**
     * Fixed at construction from the delegate's screen type; key choice, CTA, prices and max
     * offers all branch on it.
     */
    val isStartLikeProScreen: Boolean = delegate.screenType == PremiumScreenType.START_LIKE_PRO

    private var countdownTimer: CountDownTimer? = null
    private val timerTextMutable = MutableStateFlow<String?>(null)
    val timerText: StateFlow<String?> = timerTextMutable.asStateFlow()

    /**
     * The lambdas are handed to the delegate, which decides when they run. They read
     * isOneTimeOffer and isStartLikeProScreen, both set before this block.
     */
    init {
        delegate.loadOffers(
            skuProvider = {
                offersCoordinator.getOfferConfigValues(
                    isOneTimeOffer = isOneTimeOffer,
                    isStartLikeAPro = isStartLikeProScreen
                )
            },
            uiMapper = { offers ->
                offersCoordinator.buildPremiumUiState(
                    offers = offers,
                    isOneTimeOfferAvailable = isOneTimeOffer,
                    isStartLikeAPro = isStartLikeProScreen
                )
            },
            onOffersLoaded = {
                handleOffersLoaded()
            }
        )
    }

    /**
     * Cancels a running countdown so no tick or close request fires after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        countdownTimer?.cancel()
    }

    /**
     * Start-like-pro takes precedence: that screen uses its own limit even when a one-time offer
     * is enabled.
     */
    open fun getMaxOffers(): Int {
        return when {
            isStartLikeProScreen -> PremiumHelper.getInstance().configuration.startLikeProMaxOffers
            isOneTimeOffer -> PremiumHelper.getInstance().configuration.oneTimeOfferMaxOffers
            else -> PremiumHelper.getInstance().configuration.defaultMaxOffers
        }
    }

    /**
     * The paywall's layout; both screens share it.
     */
    @LayoutRes
    open fun getLayout(): Int = R.layout.ph_activity_premium

    /**
     * The timer runs only on a regular screen with a one-time offer. startTimer is run on the main
     * thread, and this call waits for it to return.
     */
    private suspend fun handleOffersLoaded() {
        if (isOneTimeOffer && !isStartLikeProScreen) {
            withContext(Dispatchers.Main.immediate) {
                startTimer()
            }
        }
    }

    val isOneTimeOffer: Boolean get() = oneTimeOfferLazy.value

    open fun onCloseRequested() {
        delegate.onClose { /* NOP */ }
    }

    /**
     * Buys the first offer the delegate holds and does nothing if none are loaded.
     */
    fun purchase(activity: Activity) {
        val offer = delegate.offers.firstOrNull() ?: return
        delegate.purchase(offer, activity)
    }

    fun checkContrast(activity: AppCompatActivity) {
        val premiumHelper = PremiumHelper.getInstance()
        // Both the runtime flag and the remote config switch must be on.
        if (premiumHelper.isContrastCheckEnabled && premiumHelper.configuration.get(ConfigKeys.PH_ENABLE_CONTRAST_CHECKER)) {
            RuntimeContrastChecker().check(activity)
        }
    }

    /**
     * Repeated calls keep the first timer, and startOneTimeOffer runs only when a new timer is
     * made. The deadline is install time plus one day, so an install 23 hours ago leaves 3,600,000
     * ms. A deadline that has already passed gives zero or negative remaining time.
     */
    fun startTimer() {
        if (countdownTimer != null) return

        val premiumHelper = PremiumHelper.getInstance()
        premiumHelper.oneTimeOffer.startOneTimeOffer()

        val endTime = premiumHelper.preferences.installTime + TimeUnit.DAYS.toMillis(1)
        val remainingMs = endTime - System.currentTimeMillis()
        countdownTimer = Countdown(millisInFuture = remainingMs).apply { start() }
    }


    /**
     * Ticks once per second; it is inner so it can clear countdownTimer and request close when
     * time runs out.
     */
    private inner class Countdown(
        millisInFuture: Long
    ) : CountDownTimer(millisInFuture, TimeUnit.SECONDS.toMillis(1)) {
        override fun onFinish() {
            countdownTimer = null
            onCloseRequested()
        }

        /**
         * Example: 3,725,000 ms left gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, shown as
         * 01:02:05.
         */
        override fun onTick(millisUntilFinished: Long) {
            val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
            timerTextMutable.value = String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                hours,
                minutes,
                seconds
            )
        }
    }
}
