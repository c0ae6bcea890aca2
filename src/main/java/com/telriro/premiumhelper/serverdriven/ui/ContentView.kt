/*
 * Draws the paywall for its current ViewState: a spinner while loading, the JSON-described layout
 * with its price and button callbacks once it exists, and nothing at all when no layout is
 * available; in that case the hosting activity is closed.
 */
package com.telriro.premiumhelper.serverdriven.ui

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.telriro.premiumhelper.serverdriven.PremiumJsonView
import logging.AdLogger

@Composable
internal fun ContentView(viewState: ViewState) {
    when (val state = viewState) {
        ViewState.Loading -> {
            // fillMaxSize with centre alignment puts the spinner in the middle of all the space
            // this composable is given.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        ViewState.Unavailable -> {
            val activity = LocalActivity.current
            // Keyed on the activity, so finish runs once while this state stays in composition,
            // not on every recomposition.
            LaunchedEffect(activity) {
                // Without a hosting activity nothing is finished and the screen stays empty.
                if (activity != null) {
                    // Logged before finish, so the log explains why the screen closed.
                    AdLogger.log("[SERVER_DRIVEN] No layout found for SDU, finishing")
                    activity.finish()
                }
            }
        }

        is ViewState.PremiumJsonViewState -> {
            // The state's own callbacks are passed straight through, so close and CTA handling are
            // decided by whoever built the state, not here.
            PremiumJsonView(
                layoutWithVariables = state.layoutWithVariables,
                priceText = state.priceText,
                onCloseButtonClick = state.onCloseButtonClick,
                onCtaButtonClick = state.onCtaButtonClick
            )
        }
    }
}
