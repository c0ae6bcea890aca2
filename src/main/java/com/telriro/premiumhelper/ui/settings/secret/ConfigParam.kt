package com.telriro.premiumhelper.ui.settings.secret

/** One row of the config view: a key, or one of its values with its weight. */
sealed class ConfigParam {
    data class Header(val key: String) : ConfigParam()
    data class Value(val value: String, val weight: Int, val selected: Boolean) : ConfigParam()
}
