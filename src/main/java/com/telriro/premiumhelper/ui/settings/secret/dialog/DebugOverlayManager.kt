/*
 * Moves a single debug overlay view between activities and ties its visibility to recording in the
 * DebugDataManager. Every time the process comes to the foreground, initialize checks again off
 * the main thread whether debug mode is allowed. If it is, initialize registers the activity
 * callbacks once and builds a hidden overlay. If not, it tears both down and stops recording.
 * While the overlay is shown, the pause and resume callbacks detach it from the leaving activity
 * and attach it to the next one.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.telriro.premiumhelper.configuration.testy.TestyUtils
import com.telriro.premiumhelper.util.LifecycleCallbacksAdapter
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manager responsible for attaching [DebugModeDialog] overlay to the resumed activity when debug mode is available.
 * Manages ActivityLifecycleCallbacks to add/remove the overlay view to activity's decor view dynamically.
 *
 * Usage:
 * 1. Call [initialize] to start observing the process lifecycle.
 * 2. Call [toggleOverlay] to show or hide the draggable overlay.
 */
@Suppress("unused")
class DebugOverlayManager(private val debugDataManager: DebugDataManager) :
    LifecycleCallbacksAdapter() {

    /**
     * Null until a foreground check passes, and null again after a check fails; toggleOverlay does
     * nothing while it is null.
     */
    private var dialog: DebugModeDialog? = null
    /**
     * Weak, so a finished activity is not kept alive; null between a pause and the next resume.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Prevents a second registration of the same callbacks, because the check runs on every
     * foreground start.
     */
    private var registered = false

    fun initialize(application: Application, phScope: CoroutineScope) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // The results are applied on Main, where views and these fields are touched.
                phScope.launch(Dispatchers.Main) {
                    // Check if secret activity can be opened, and only register if true
                    val canBeOpened = withContext(Dispatchers.Default) {
                        TestyUtils.isSecretActivityCouldBeOpened(application)
                    }
                    if (canBeOpened) {
                        if (!registered) {
                            application.registerActivityLifecycleCallbacks(this@DebugOverlayManager)
                            registered = true
                        }
                        if (dialog == null) {
                            val dialog = DebugModeDialog(application.applicationContext).apply {
                                val screenWidth =
                                    application.applicationContext.resources.displayMetrics.widthPixels
                                val screenHeight =
                                    application.applicationContext.resources.displayMetrics.heightPixels
                                // Width and height are two thirds of the screen; the third
                                // argument is the screen width minus that width minus dpToPx(16),
                                // and the fourth is dpToPx(16). For example, 1080×1920 px gives
                                // 720, 1280 and 360 − dpToPx(16).
                                setSizeAndPosition(
                                    screenWidth * 2 / 3,
                                    screenHeight * 2 / 3,
                                    (screenWidth * 2 / 3).let { screenWidth - it - dpToPx(16) },
                                    dpToPx(16)
                                )
                                hide() // keep hidden by default
                            }
                            this@DebugOverlayManager.dialog = dialog
                            dialog.debugDataManager = debugDataManager
                        }
                    } else {
                        // When access is revoked, everything is torn down: the callbacks, the
                        // attached view and the dialog.
                        if (registered) {
                            application.unregisterActivityLifecycleCallbacks(this@DebugOverlayManager)
                            registered = false
                        }

                        dialog?.let { dlg ->
                            val decorView = activityRef?.get()?.window?.decorView
                            if (decorView is ViewGroup && dlg.parent == decorView) decorView.removeView(
                                dlg
                            )
                            dialog = null
                        }
                        // Recording stops, so log calls made afterwards are dropped.
                        debugDataManager.setEnabled(false)
                    }
                }
            }
        })
    }

    /**
     * Toggles visibility of the overlay. Adds/removes the overlay view as needed.
     */
    fun toggleOverlay() {
        // isDraggable serves as the visible state: true means the overlay is currently shown, so
        // this call hides it.
        dialog?.let { dialog ->
            if (dialog.isDraggable) {
                dialog.hide()

                // Remove from current activity
                val activity = activityRef?.get()
                activity?.window?.decorView?.let { decor ->
                    if (decor is ViewGroup && dialog.parent == decor) {
                        decor.removeView(dialog)
                    }
                }
                // Hiding also stops recording, so log calls made while the overlay is hidden are
                // dropped.
                debugDataManager.setEnabled(false)
            } else {
                // If no activity is resumed, the view is only marked as shown, and
                // onActivityResumed attaches it later.
                dialog.show()
                // Add to current activity if not already
                val activity = activityRef?.get()
                activity?.window?.decorView?.let { decor ->
                    if (decor is ViewGroup && dialog.parent != decor) {
                        decor.addView(dialog)
                        // bringToFront places the overlay above the activity's own content in the
                        // decor view.
                        dialog.bringToFront()
                    }
                }
                debugDataManager.setEnabled(true)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // The reference is cleared only while it still points at this activity, so a newer
        // reference is kept.
        if (activityRef?.get() == activity) {
            activityRef = null
        }
        // A view can have only one parent, so the overlay must leave this decor view before the
        // next activity's addView, which would otherwise throw.
        dialog?.let { dlg ->
            if (dlg.parent != null) {
                (dlg.parent as? ViewGroup)?.removeView(dlg)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
        // Entries logged from now on carry this activity's class name.
        debugDataManager.setScreenName(activity::class.java.simpleName)
        dialog?.let { dlg ->
            if (dlg.isDraggable) {
                if (dlg.parent == null) {
                    val decorView = activity.window.decorView as ViewGroup
                    decorView.addView(dlg)
                    dlg.bringToFront()
                }
            }
        }
    }

}
