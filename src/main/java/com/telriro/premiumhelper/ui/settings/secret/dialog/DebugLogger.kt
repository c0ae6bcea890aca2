/*
 * Write side of the debug log for analytics, network and ad events.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

interface DebugLogger {
    fun logAnalytics(eventName: String, details: String)
    fun logNetwork(title: String, details: String, isSuccess: Boolean)
    fun logAd(title: String, tintColor: Int)
}
