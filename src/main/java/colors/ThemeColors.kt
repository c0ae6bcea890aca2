package colors

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

object ThemeColors {
    /** The colour the context's theme gives the attribute, or the default when it gives none. */
    @ColorInt
    fun getColor(context: Context, @AttrRes attr: Int, @ColorInt default: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return default
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
