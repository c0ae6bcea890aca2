/*
 * Renders a server-supplied layout as the premium screen. It passes the price text into the layout
 * as a local variable and sends the layout's click ids to the close or call-to-action callbacks.
 */
package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import com.evritec.composeremote.component.DynamicLayoutWithVariables
import com.evritec.composeremote.component.LayoutWithVariables
import com.evritec.composeremote.component.ProvideClickHandler
import variables.ContentHost
import variables.addVariable

@Composable
internal fun PremiumJsonView(
    layoutWithVariables: LayoutWithVariables,
    priceText: String,
    onCloseButtonClick: () -> Unit,
    onCtaButtonClick: (Activity) -> Unit
) {
    val activity = LocalActivity.current
    
    // Click ids other than these two are ignored, and the call-to-action callback is skipped when
    // LocalActivity gives null.
    ProvideClickHandler(onClick = { clickId ->
        when (clickId) {
            "close_click" -> onCloseButtonClick()
            "button_click" -> activity?.let(onCtaButtonClick)
        }
    }) {
        val locals = buildMap<String, Any> {
            with(ContentHost) {
                addVariable("pricing_text" to priceText)
            }
        }
        DynamicLayoutWithVariables(layoutWithVariables, mapOf("locals" to locals))
    }
}
