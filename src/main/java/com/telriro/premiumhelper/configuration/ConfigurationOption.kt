/*
 * A closed set of configuration backends, each tagged by a string, with a lookup that turns a
 * string back into one of them.
 */
package com.telriro.premiumhelper.configuration

sealed class ConfigurationOption(val value: String) {
    data object FirebaseConfig : ConfigurationOption("firebase")
    data object None : ConfigurationOption("")
    data object TotoConfig : ConfigurationOption("toto")

    companion object {
        /**
         * The match is exact and case-sensitive, and any string other than the two known tags maps
         * to None.
         */
        fun from(value: String): ConfigurationOption {
            return when (value) {
                TotoConfig.value -> TotoConfig
                FirebaseConfig.value -> FirebaseConfig
                else -> None
            }
        }
    }
}
