/*
 * Control side of the debug log: switches recording on and off, tracks the current screen, exports
 * or clears entries, and manages change listeners.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.content.Context

interface DebugDataManager {
    fun addListener(listener: DebugDataListener)
    fun clear()
    fun setScreenName(screenName: String)
    fun setEnabled(value: Boolean)
    fun exportLogs(context: Context)
    fun removeListener(listener: DebugDataListener)
}
