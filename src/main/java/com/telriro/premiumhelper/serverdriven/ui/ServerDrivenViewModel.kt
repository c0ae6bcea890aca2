/*
 * Drives the server-driven paywall screen by joining the delegate's purchase state with the layout
 * manager's layout into one ViewState flow. The delegate is built from saved-state arguments.
 * Offer loading starts when the state flow is first collected, and because stateIn shares eagerly
 * in viewModelScope, that happens as soon as the view model is constructed. A missing layout
 * yields Unavailable, while a present one yields a view state with price text and close and CTA
 * callbacks. The factory builds the view model from the shared helper and requires its layout
 * manager to be present.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.telriro.premium.base.PremiumOffersCoordinator
import com.telriro.premium.base.PremiumUiState
import com.telriro.premium.delegate.PremiumArgs
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.PriceFormatter
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import logging.AdLogger

internal class ServerDrivenViewModel(
	private val application: Application,
	private val savedStateHandle: SavedStateHandle,
	private val layoutManager: ServerDrivenLayoutManager,
	private val premiumOffersCoordinator: PremiumOffersCoordinator = PremiumOffersCoordinator(
		context = application,
		priceFormatter = PriceFormatter(application),
		configuration = PremiumHelper.getInstance().configuration
	),
	private val coordinator: RelaunchCoordinator = PremiumHelper.getInstance().relaunchCoordinator,
	vmDelegateProvider: PremiumVMDelegateProvider = PremiumVMDelegateProvider(
		configuration = PremiumHelper.getInstance().configuration,
		application = application,
	)
) : ViewModel() {

	/**
	 * The delegate is built during construction and its work runs in viewModelScope, so it is
	 * cancelled together with the view model.
	 */
	internal val vmDelegate = vmDelegateProvider.createVmDelegate(viewModelScope, PremiumArgs.fromSavedStateHandle(savedStateHandle))
	/**
	 * Passed into both offer lookups below, so start-like-pro screens get their own offer values
	 * and UI state.
	 */
	val isStartLikePro = vmDelegate.screenType == PremiumScreenType.START_LIKE_PRO
	private val relaunchAvailable by lazy { coordinator.isAvailable() }

	init {
		AdLogger.info("[SERVER_DRIVEN] init, ${this.hashCode()}")
	}

	/**
	 * combine emits only after both flows have produced a value, so the state stays
	 * ViewState.Loading until the first purchase state and layout both arrive.
	 */
	val uiState = vmDelegate.state
		.onStart {
			// Starts loading the offers once the state is first collected.
			vmDelegate.loadOffers(
				skuProvider = { premiumOffersCoordinator.getOfferConfigValues(isOneTimeOffer = false, isStartLikeAPro = isStartLikePro) },
				uiMapper = { offerConfigs -> premiumOffersCoordinator.buildPremiumUiState(offerConfigs, isOneTimeOfferAvailable = false, isStartLikeAPro = isStartLikePro) },
			)
		}
		.combine(layoutManager.layout) { premiumUiState, layoutState ->
			AdLogger.debug("[SERVER_DRIVEN] uiState: $premiumUiState, layoutState.variables: ${layoutState?.variables}")
			// When the purchase state is not Success, for example while offers are still loading,
			// the price text falls back to an empty string.
			layoutState?.let { layoutWithVariables ->
				ViewState.PremiumJsonViewState(
					layoutWithVariables = layoutWithVariables,
					priceText = (premiumUiState as? PremiumUiState.Success)?.data?.priceText ?: "",
					onCloseButtonClick = { vmDelegate.onClose() },
					onCtaButtonClick = { activity ->
						val offer = vmDelegate.offers.firstOrNull()
						if (offer != null) {
							// Only the first offer is ever purchased. If no offers were loaded,
							// the CTA closes the screen instead.
							vmDelegate.purchase(offer, activity)
						} else {
							vmDelegate.onClose()
						}
					},
				)
			} ?: run {
				AdLogger.warn("[SERVER_DRIVEN] layoutState is null")
				ViewState.Unavailable
			}
		}
		.stateIn(
			scope = viewModelScope,
			started = SharingStarted.Eagerly,
			initialValue = ViewState.Loading,
		)

	companion object {
		internal fun createFactory(context: Context): ViewModelProvider.Factory =
			ViewModelFactory(context)

		// Ignores modelClass and always builds ServerDrivenViewModel. requireNotNull throws
		// IllegalArgumentException when the helper has no layout manager.
		private class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
			@Suppress("UNCHECKED_CAST")
			override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
				ServerDrivenViewModel(
					application = context.applicationContext as Application,
					savedStateHandle = extras.createSavedStateHandle(),
					layoutManager = requireNotNull(PremiumHelper.getInstance().serverDrivenLayoutManager)
				) as T
		}
	}

}
