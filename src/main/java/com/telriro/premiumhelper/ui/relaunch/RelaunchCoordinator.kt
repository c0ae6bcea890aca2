package com.telriro.premiumhelper.ui.relaunch

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.launch.ScreenLauncher
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.billing.Billing
import com.telriro.premiumhelper.util.LifecycleCallbacksAdapter
import java.lang.ref.WeakReference

/**
 * Shows the onboarding paywall on a start where onboarding isn't complete, and the relaunch paywall
 * when the user comes back to the app from the background, unless the user is premium, a paywall
 * is already in front, or (for the relaunch paywall) the app itself sent the user away (store,
 * browser, share sheet).
 */
class RelaunchCoordinator(
    application: Application,
    private val billing: Billing,
    private val preferences: Preferences,
    private val screenLauncher: ScreenLauncher,
) {
    /** Implemented by paywall screens. */
    interface Callback

    var lastClosedAt = 0L
        private set

    /** Set while the app has sent the user to another app's screen. */
    var isExternalActivityStarted = false
        private set

    private var startedActivity: WeakReference<Activity>? = null
    private var wasInForeground = false

    init {
        application.registerActivityLifecycleCallbacks(object : LifecycleCallbacksAdapter() {
            override fun onActivityStarted(activity: Activity) {
                startedActivity = WeakReference(activity)
            }
        })
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = onAppForeground()
        })
    }

    private fun onAppForeground() {
        val external = isExternalActivityStarted
        isExternalActivityStarted = false
        val activity = startedActivity?.get() ?: return
        val returning = wasInForeground
        wasInForeground = true
        if (!isAvailable() || activity is Callback) return
        if (!returning && !preferences.isOnboardingComplete()) {
            activity.startActivity(screenLauncher.createProIntent(activity))
        } else if (returning && !external) {
            screenLauncher.launchRelaunch(activity, "relaunch")
        }
    }

    /** A premium user is never shown the relaunch paywall. */
    fun isAvailable(): Boolean = !billing.isPremium.value

    fun onRelaunchClosed() {
        lastClosedAt = System.currentTimeMillis()
    }

    fun onExternalActivityStarted() {
        isExternalActivityStarted = true
    }
}
