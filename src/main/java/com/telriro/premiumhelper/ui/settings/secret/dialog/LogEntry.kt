/*
 * Immutable record of one debug log entry, with an optional color used to highlight it.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class LogEntry(
    val timestamp: Long,
    val type: LogEntryType,
    val screenName: String? = null,
    val title: String,
    val details: String,
    val tintColor: Int? = null,
) {
    /**
     * Short display form, e.g. [14:03:22][MainActivity] Ad loaded; the type and details are left
     * out.
     */
    override fun toString(): String {
        val formattedTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
        val screenNameStr = screenName?.let { "[$it]" } ?: ""
        return "[$formattedTime]$screenNameStr $title"
    }
}
