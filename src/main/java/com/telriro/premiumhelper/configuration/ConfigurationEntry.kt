/*
 * Pairs a key with a typed default and, on construction, records that default as lowercase text in
 * Configuration.defaults.
 */
package com.telriro.premiumhelper.configuration

internal data class ConfigurationEntry<T>(
    val key: String,
    val defaultValue: T,
) {
    init {
        Configuration.defaults.put(key, defaultValue.toString().lowercase())
    }

    override fun toString(): String = "ConfigurationEntry(key=$key, default=$defaultValue)"
}
