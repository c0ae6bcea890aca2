/*
 * A lifecycle listener that resumes a waiting coroutine with the first activity to start and then
 * detaches itself from the application.
 */
package com.telriro.premiumhelper.consent

import android.app.Activity
import android.app.Application
import com.telriro.premiumhelper.util.LifecycleCallbacksAdapter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ActivityStartWaiter(
    private val cont: CancellableContinuation<Activity>,
    private val application: Application
) : LifecycleCallbacksAdapter() {
    override fun onActivityStarted(activity: Activity) {
        // A cancelled wait is skipped rather than resumed, and unregistering before resuming stops
        // later starts from reaching this continuation.
        if (cont.isActive) {
            application.unregisterActivityLifecycleCallbacks(this)
            cont.resume(activity)
        }
    }
}
