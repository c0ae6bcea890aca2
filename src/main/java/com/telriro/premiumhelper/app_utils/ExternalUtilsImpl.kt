/*
 * Implements the external helpers with Android framework calls on the Context or Activity passed
 * in, and keeps no state of its own. Most launchers wrap startActivity in try/catch and then call
 * PremiumHelper's onExternalActivityStarted only when the launch did not throw. Failures are
 * logged or dropped instead of thrown. Opening the store tries a market URI first and falls back
 * to the web URL only on ActivityNotFoundException.
 */
package com.telriro.premiumhelper.app_utils

import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.AppInfoUtils
import com.telriro.premiumhelper.util.ChooserReceiver
import com.telriro.premiumhelper.util.PackageUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AdLogger

internal class ExternalUtilsImpl: ExternalUtils {

    override fun getFirstInstallTime(context: Context): Long {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Throwable) {
            // Falling back to the current time makes getDaysSinceInstall yield 0 instead of
            // failing.
            System.currentTimeMillis()
        }
    }

    override fun getAppName(context: Context): String = AppInfoUtils.getAppName(context)
    override fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            PremiumHelper.getInstance().onExternalActivityStarted()
        } catch (e: Throwable) {
            AdLogger.d(e)
        }
    }

    override fun openAppSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
            PremiumHelper.getInstance().onExternalActivityStarted()
        } catch (e: Throwable) {
        }
    }

    override fun isAnyPackageInstalled(context: Context, packageNames: List<String>): Boolean {
        if(packageNames.isEmpty()) return false

        // Stops at the first package that PackageUtils reports as installed.
        return packageNames.any { isPackageInstalled(context, it) }
    }


    override fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(context)
        // An undeterminable name, null or empty, counts as the main process; a secondary process
        // named like the package plus a colon suffix does not.
        return processName.isNullOrEmpty() || processName == context.packageName
    }

    override fun getProcessName(context: Context): String? {
        try {
            val pid = Process.myPid()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list is treated as empty, and any exception is swallowed; both cases
            // end in null.
            for (processInfo in manager.runningAppProcesses ?: emptyList()) {
                if (processInfo.pid == pid) return processInfo.processName
            }
        } catch (e: Throwable) {
        }
        return null
    }

    override fun getDaysSinceInstall(context: Context): Int =
        ((System.currentTimeMillis() - getFirstInstallTime(context)) / TimeUnit.DAYS.toMillis(1)).toInt()


    override fun openChooser(context: Context, intent: Intent, title: String) {
        // From Android 12 a PendingIntent must declare mutability; it is mutable here so the
        // system can add the chosen component when it fires.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update the same
        // PendingIntent aimed at ChooserReceiver.
        val pi = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, ChooserReceiver::class.java),
            flags
        )
        // The chooser reports the user's pick to ChooserReceiver through this IntentSender.
        // Exceptions from startActivity are not caught here and reach the caller.
        context.startActivity(Intent.createChooser(intent, title, pi.intentSender))
    }

    override fun enableDarkMode() {
        // Sets the process-wide default night mode, which AppCompat applies to its activities.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    override fun openGooglePlay(activity: Activity, delay: Boolean) {
        // Only a LifecycleOwner takes the coroutine path, where the 500 ms wait is cancelled if
        // the activity is destroyed. Other activities open the store at once and ignore delay.
        if (activity is LifecycleOwner) {
            activity.lifecycleScope.launch {
                if (delay) {
                    delay(500)
                }
                openPlayStore(activity)
            }
        } else {
            openPlayStore(activity)
        }
    }

    override fun getAppIconRes(context: Context): Int {
        return context.applicationInfo.icon
    }

    override fun getAppLabel(context: Context): String {
        return try {
            if (context.applicationInfo.labelRes == 0) {
                context.applicationInfo.nonLocalizedLabel.toString()
            } else {
                context.getString(context.applicationInfo.labelRes)
            }
        } catch (e: Exception) {
            ""
        }
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return PackageUtils.getPackageInfo(context, packageName) != null
    }

    fun openPlayStore(context: Context) {
        // Only ActivityNotFoundException from this first attempt leads to the web fallback; other
        // exceptions are not caught here.
        try {
            val packageName = context.packageName
            context.startActivity(
                buildPlayStoreIntent(
                    "market://details",
                    packageName
                )
            )
            PremiumHelper.getInstance().onExternalActivityStarted()
        } catch (e: ActivityNotFoundException) {
            try {
                val packageName = context.packageName
                context.startActivity(
                    buildPlayStoreIntent(
                        "https://play.google.com/store/apps/details",
                        packageName
                    )
                )
                PremiumHelper.getInstance().onExternalActivityStarted()
            } catch (e: Throwable) {
                AdLogger.withTag("PremiumHelper").e(e, "Failed to open google play")
            }
        }
    }

    fun buildPlayStoreIntent(url: String, packageName: String): Intent {
        val uri = Uri.parse(String.format("%s?id=%s", url, packageName))
        return Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK lets a non-Activity Context start it. NO_HISTORY keeps the store screen out
            // of the back stack once left. NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate
            // task.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

}
