/*
 * Debug-dialog types: a change listener and two three-value enums.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

fun interface DebugDataListener {
    fun onDataChanged()
}

enum class LogEntryType { ANALYTICS, NETWORK, ADS }

enum class DebugSection { ANALYTICS, NETWORK, ADS }
