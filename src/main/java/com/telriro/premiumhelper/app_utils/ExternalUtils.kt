/*
 * Declares app-level helpers that all take a Context or Activity. They cover install-time queries,
 * process checks, opening URLs, settings, chooser and store screens, dark mode, and reading the
 * app's icon and label.
 */
package com.telriro.premiumhelper.app_utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * External Utilities
 */
interface ExternalUtils {
    fun getFirstInstallTime(context: Context): Long
    fun getAppName(context: Context): String
    fun openUrl(context: Context, url: String)
    fun openAppSettings(context: Context)
    fun isAnyPackageInstalled(context: Context, packageNames: List<String>): Boolean
    fun isMainProcess(context: Context): Boolean
    fun getProcessName(context: Context): String?
    fun getDaysSinceInstall(context: Context): Int
    fun openChooser(context: Context, intent: Intent, title: String)
    fun enableDarkMode()
    /**
     * When delay is true, the store opening may be postponed rather than started at once.
     */
    fun openGooglePlay(activity: Activity, delay: Boolean)
    fun getAppIconRes(context: Context): Int
    fun getAppLabel(context: Context): String
}
