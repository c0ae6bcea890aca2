/*
 * Keeps an in-memory, capped queue of debug log entries and shares it as a CSV file. The three log
 * methods stamp a LogEntry with the current time and the last screen name, then hand it to
 * addEntry. addEntry drops the entry while recording is off, evicts the oldest past 1000 entries
 * and notifies every listener. The per-type getters return filtered snapshots, and exportLogs
 * writes the whole queue to the cache directory before opening a share chooser.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.core.content.FileProvider
import com.safedk.android.utils.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Entries may be logged from any thread: a paywall's analytics come from a background thread.
 */
class DebugDataManagerImpl : DebugDataManager, DebugLogger {
    /**
     * Starts false, so addEntry discards everything until setEnabled(true) is called.
     */
    private var enabled: Boolean = false
    private val listeners = CopyOnWriteArrayList<DebugDataListener>()
    /**
     * The oldest entry is at the head and is evicted first, so exports and snapshots run oldest
     * first.
     */
    private val entries: Queue<LogEntry> = ConcurrentLinkedQueue()

    /**
     * Copied into each entry when it is created, so an entry keeps the screen that was current
     * when it was logged.
     */
    private var screenName: String = "Unknown"

    override fun logAnalytics(eventName: String, details: String) {
        addEntry(
            LogEntry(
                timestamp = System.currentTimeMillis(),
                type = LogEntryType.ANALYTICS,
                screenName = screenName,
                title = eventName,
                details = details
            )
        )
    }

    override fun removeListener(listener: DebugDataListener) {
        listeners.remove(listener)
    }

    override fun setScreenName(screenName: String) {
        this.screenName = screenName
    }


    override fun exportLogs(context: Context) {

        // The millisecond timestamp gives each export its own file name.
        val file = File(context.cacheDir, "debug_mode_logs_${System.currentTimeMillis()}.csv")
        try {
            FileOutputStream(file).use { fos ->
                fos.write(buildCsv().toByteArray())
            }
        } catch (e: IOException) {
            Toast.makeText(context, "Failed to export logs: ${e.message}", Toast.LENGTH_LONG).show()
            return
        }


        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths; the catch turns that into a toast and null, and the elvis then returns
        // without sharing.
        val uri = try {
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.com.telriro.premiumhelper.share",
                file
            )
        } catch (e: IllegalArgumentException) {
            Toast.makeText(
                context,
                "Error sharing file: ${e.message}",
                Toast.LENGTH_LONG
            ).show()
            null
        } ?: return


        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "text/csv"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val shareIntent = Intent.createChooser(intent, "Share QA Logs")
        // Starting an activity from a non-activity context, such as the application context,
        // requires a new task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        context.startActivity(shareIntent)
    }

    override fun setEnabled(value: Boolean) {
        enabled = value
    }

    override fun logNetwork(title: String, details: String, isSuccess: Boolean) {
        addEntry(
            LogEntry(
                timestamp = System.currentTimeMillis(),
                type = LogEntryType.NETWORK,
                screenName = screenName,
                title = title,
                details = details,
                tintColor = if (isSuccess) {
                    // Successful requests keep the default tint; failures are marked red.
                    null
                } else {
                    Color.RED
                }
            )
        )
    }

    override fun logAd(title: String, tintColor: Int) {
        addEntry(
            LogEntry(
                timestamp = System.currentTimeMillis(),
                type = LogEntryType.ADS,
                screenName = screenName,
                title = title,
                details = "",
                tintColor = tintColor
            )
        )
    }


    override fun addListener(listener: DebugDataListener) {
        listeners += listener
    }

    /**
     * Listeners are notified even while recording is off, so anything showing entries sees the
     * empty queue.
     */
    override fun clear() {
        entries.clear()
        notifyListeners()
    }

    private fun addEntry(entry: LogEntry) {
        if (!enabled) return
        // Example: with 1000 entries queued, poll removes the oldest and offer brings the count
        // back to 1000.
        if (entries.size >= 1000) {
            entries.poll()
        }
        entries.offer(entry)
        notifyListeners()
    }

    /**
     * Returns a new list filtered from the live queue, so later logging does not change it.
     */
    fun getAdEntries(): List<LogEntry> {
        return entries.filter { it.type == LogEntryType.ADS }
    }

    private fun buildCsv(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        return buildString {
            append("\"Date & time\",\"Type\",\"Screen Name\",\"Title\",\"Details\"\n")
            entries.forEach {
                append("\"${dateFormat.format(Date(it.timestamp))}\",")
                append("\"${it.type}\",")
                append("\"${it.screenName}\",")
                // An embedded quote is doubled to escape it, e.g. say "hi" becomes "say ""hi""".
                append("\"${it.title.replace("\"", "\"\"")}\",")
                append("\"${it.details.replace("\"", "\"\"")}\"\n")
            }
        }
    }

    fun getAnalyticsEntries(): List<LogEntry> {
        return entries.filter { it.type == LogEntryType.ANALYTICS }
    }

    fun getNetworkEntries(): List<LogEntry> {
        return entries.filter { it.type == LogEntryType.NETWORK }
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    private fun notifyListeners() {
        // Iterates a snapshot of the copy-on-write list, so a listener may remove itself inside
        // onDataChanged.
        listeners.forEach { listener -> listener.onDataChanged() }
    }
    companion object
}
