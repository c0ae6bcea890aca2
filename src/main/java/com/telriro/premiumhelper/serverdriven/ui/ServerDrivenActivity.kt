/*
 * Shows a Compose screen driven by the server-driven view model and switches fullscreen as window
 * focus changes. onCreate enables edge-to-edge, then sets the composable content, which builds the
 * view model through a factory, attaches a PremiumUiDelegate and renders the collected UI state.
 * Fullscreen is re-evaluated on every focus change from a configuration flag.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telriro.premium.delegate.PremiumUiDelegate
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.WindowUtils
import host.ContentHost

class ServerDrivenActivity : AppCompatActivity(), RelaunchCoordinator.Callback, ContentHost {

    @Composable
    private fun ServerDrivenContent(activity: ServerDrivenActivity) {
        val factory = ServerDrivenViewModel.createFactory(activity.application)
        val viewModel: ServerDrivenViewModel = viewModel(factory = factory)
        // remember builds the delegate once and keeps it across recompositions instead of creating
        // a new one each time; the returned value is not used.
        remember { PremiumUiDelegate(activity, viewModel.vmDelegate, PremiumUiDelegate.StateRenderer.createNoOp()) }
        // Collection pauses while the lifecycle is below STARTED, so state updates are only
        // delivered while the screen is visible.
        val state = viewModel.uiState.collectAsStateWithLifecycle()
        ContentView(state.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            ServerDrivenContent(activity = this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Fullscreen only while focused and when the paywall is configured as fullscreen
        val isPaywallFullscreen = PremiumHelper.Companion.getInstance().configuration
            .get(ConfigKeys.PH_IS_PAYWALL_FULLSCREEN)

        // Losing focus always leaves fullscreen, even when the configuration asks for fullscreen.
        WindowUtils.setFullscreen(this, hasFocus && isPaywallFullscreen)
    }
}
