package com.telriro.premiumhelper.configuration

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telriro.premiumhelper.ConfigKeys

/**
 * Firebase Remote Config with the entries' defaults set. Only values that came from the server are
 * remote values; a key without one reads its entry's typed default.
 */
class RemoteConfig(private val firebase: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()) {

    init {
        ConfigKeys.PH_PAYWALL // creating ConfigKeys records every default
        firebase.setDefaultsAsync(Configuration.defaults)
    }

    fun getRemoteValue(key: String): String? =
        firebase.getValue(key).takeIf { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }?.asString()

    /** The value in force for each known key. */
    fun getCurrentConfig(): Map<String, String> =
        Configuration.defaults.mapValues { (key, default) -> getRemoteValue(key) ?: default }

    /** What Firebase holds, defaults included. */
    fun getMap(): Map<String, String> = firebase.getAll().mapValues { it.value.asString() }

    fun fetch(onComplete: () -> Unit) {
        firebase.fetchAndActivate().addOnCompleteListener { onComplete() }
    }
}
