/*
 * Provides a base view that loads one ad each time it is attached to a window; subclasses supply
 * the minimum height, the suspending loader and the cleanup. On attach it shows a coloured
 * placeholder and launches the load on the main thread. The result then replaces the placeholder,
 * or the slot is hidden when there is no ad. On detach it cancels the load and destroys the ad, so
 * the next attach starts again.
 */
package com.telriro.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.telriro.premiumhelper.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A slot for one ad: while the ad loads it shows a placeholder of the ad's minimum height, then the
 * ad; with no ad it collapses.
 */
abstract class ShimmerBaseAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /** The ad's view and, when the network gives them, its size in pixels. */
    class AdViewInfo(val view: View, val width: Int?, val height: Int?)

    private val placeholder = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.ph_ad_placeholder))
    }
    private var loadJob: Job? = null

    abstract fun getMinHeight(): Int
    abstract fun destroyAd()
    abstract suspend fun loadAdViewInfo(): AdViewInfo?

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A non-null job means a load has already started since the last detach; only
        // onDetachedFromWindow clears it.
        if (loadJob != null) return
        removeAllViews()
        visibility = VISIBLE
        addView(placeholder, LayoutParams(LayoutParams.MATCH_PARENT, getMinHeight()))
        // The view tree's lifecycle scope is used when there is an owner, so the load ends with
        // that lifecycle. Without an owner a new MainScope is used, and only detach cancels that
        // job.
        val scope: CoroutineScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()
        loadJob = scope.launch(Dispatchers.Main) {
            val info = loadAdViewInfo()
            removeAllViews()
            if (info == null) {
                visibility = GONE
            } else {
                (info.view.parent as? ViewGroup)?.removeView(info.view)
                info.view.visibility = VISIBLE
                // A null width or height falls back to match-parent width and wrap-content height.
                // For example, width 320 with a null height gives 320 px wide by wrap content.
                addView(info.view, LayoutParams(info.width ?: LayoutParams.MATCH_PARENT, info.height ?: LayoutParams.WRAP_CONTENT))
            }
        }
    }

    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        loadJob = null
        // destroyAd runs on every detach, whether or not a load finished.
        destroyAd()
        super.onDetachedFromWindow()
    }
}
