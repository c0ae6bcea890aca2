/*
 * A read-only source of settings whose typed getters all route through one generic readValue
 * supplied by implementers, alongside map export, key lookup and a name.
 */
package com.telriro.premiumhelper.configuration

interface ConfigurationSource {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = readValue(key, defaultValue)
    fun get(key: String, defaultValue: String): String = readValue(key, defaultValue)
    fun get(key: String, defaultValue: Long): Long = readValue(key, defaultValue)
    /**
     * Declared as a member extension, so it can only be called where a ConfigurationSource is in
     * scope as a receiver; implementers decide how a missing key falls back to defaultValue.
     */
    fun <T> ConfigurationSource.readValue(key: String, defaultValue: T): T
    fun asMap(): Map<String, String>
    fun contains(key: String): Boolean
    fun name(): String
}
