/*
 * Models what the server-driven paywall screen shows: a loading state, an unavailable state, or a
 * remote layout with its price text and its close and CTA callbacks.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Activity
import com.evritec.composeremote.component.LayoutWithVariables

internal sealed interface ViewState {

	object Loading : ViewState

	object Unavailable : ViewState

	data class PremiumJsonViewState(
			val layoutWithVariables: LayoutWithVariables,
			val priceText: String,
			val onCloseButtonClick: () -> Unit,
			val onCtaButtonClick: (activity: Activity) -> Unit,
	) : ViewState
}
