/*
 * Reads the app's user-visible label from the package manager, as text.
 */
package com.telriro.premiumhelper.util

import android.content.Context

object AppInfoUtils {
    fun getAppName(context: Context): String =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()
}
