package com.telriro.premiumhelper.ui.settings.secret

import android.content.Context
import java.io.File
import model.LogItem

/** The log files kept in the app's "logs" folder, newest first. */
object PhLogsHelper {
    fun getLogsDir(context: Context) = File(context.filesDir, "logs")

    fun getLogs(context: Context): List<LogItem> =
        getLogsDir(context).listFiles { file -> file.isFile }.orEmpty()
            .sortedByDescending { it.lastModified() }
            .map { LogItem(it.absolutePath) }
}
