/*
 * Looks up an installed package's info and turns the not-installed exception into a null result.
 */
package com.telriro.premiumhelper.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object PackageUtils {
    /** Null when the package is not installed. */
    fun getPackageInfo(context: Context, packageName: String): PackageInfo? =
        try {
            // Flags 0 asks only for the basic PackageInfo.
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
}
