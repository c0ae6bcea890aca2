/*
 * Turns the "overflow" entry of a component map into a TextOverflow, falling back to Clip when the
 * name is not recognised.
 */
package com.evritec.composeremote.component

import androidx.compose.ui.text.style.TextOverflow

object TextOverflowMapper {

    /**
     * Keys come from each value's toString(), so layouts must use exactly those strings.
     */
    val overflowByName: Map<String, TextOverflow> = run {
        val all = TextOverflow.Companion
        mapOf(
            all.Clip.toString() to all.Clip,
            all.Ellipsis.toString() to all.Ellipsis,
            all.Visible.toString() to all.Visible,
            all.MiddleEllipsis.toString() to all.MiddleEllipsis,
            all.StartEllipsis.toString() to all.StartEllipsis
        )
    }

    fun Map<String, Any?>.overflow(): TextOverflow {
        // A missing entry becomes the string "null", which is not a key, so Clip is returned.
        val overflowStr = this["overflow"].toString()
        return overflowStr.parseOverflow()
    }

    fun String?.parseOverflow(defaultValue: TextOverflow = TextOverflow.Clip): TextOverflow {
        return overflowByName[this] ?: defaultValue
    }

}
