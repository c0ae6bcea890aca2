/*
 * check walks the decor view tree depth first, passing down the last fully opaque ColorDrawable
 * colour, starting from white, and gathers visible TextViews with text whose colour falls below
 * the ratio; it logs them and returns the list.
 */
package com.telriro.premiumhelper.util.theme

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import logging.AdLogger

/**
 * Logs each text on the screen whose colour against the nearest solid background behind it has a
 * contrast ratio under 4.5:1.
 */
class RuntimeContrastChecker {
    fun check(activity: Activity): List<TextView> {
        val root = activity.window.decorView
        val failing = mutableListOf<TextView>()
        visit(root, Color.WHITE, failing)
        failing.forEach { AdLogger.warn("[CONTRAST] low contrast text '${it.text}'") }
        return failing
    }

    private fun visit(view: View, background: Int, failing: MutableList<TextView>) {
        // A translucent or non-colour background, such as an image or gradient, is skipped, and
        // the colour from above is kept.
        val bg = (view.background as? ColorDrawable)?.color?.takeIf { Color.alpha(it) == 255 } ?: background
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty() &&
            ratio(view.currentTextColor, bg) < 4.5
        ) {
            failing += view
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i), bg, failing)
    }

    private fun ratio(a: Int, b: Int): Double {
        val la = Color.luminance(a).toDouble()
        val lb = Color.luminance(b).toDouble()
        // Lighter luminance plus 0.05 over darker plus 0.05: white on black gives 1.05 / 0.05 =
        // 21, equal colours give 1.
        return (maxOf(la, lb) + 0.05) / (minOf(la, lb) + 0.05)
    }
}
