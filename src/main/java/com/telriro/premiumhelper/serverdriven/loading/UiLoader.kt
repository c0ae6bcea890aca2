package com.telriro.premiumhelper.serverdriven.loading

import com.evritec.composeremote.component.LayoutWithVariables

/**
 * Abstraction for loading server-driven UI definitions from an external source.
 */
interface UiLoader {
    /**
     * Fetch and return the layout payload.
     *
     * @return The [LayoutWithVariables] or null when loading fails.
     */
    suspend fun loadJson(): LayoutWithVariables?
}
