// Stand-in for Firebase Remote Config (not on Maven Central): holds the defaults it is given and never fetches, so every value is the code's default.
package com.google.firebase.remoteconfig

import android.util.Log
import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {
    private val defaults = LinkedHashMap<String, String>()

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void> {
        values.forEach { (key, value) -> defaults[key] = value.toString() }
        return Task.done(null)
    }

    /** There is no server here: nothing new is activated. */
    fun fetchAndActivate(): Task<Boolean> {
        Log.d("FirebaseRemoteConfig", "fetchAndActivate: stand-in, defaults stay in force")
        return Task.done(false)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue =
        FirebaseRemoteConfigValue(defaults[key], if (key in defaults) VALUE_SOURCE_DEFAULT else VALUE_SOURCE_STATIC)

    fun getString(key: String): String = getValue(key).asString()

    fun getAll(): Map<String, FirebaseRemoteConfigValue> = defaults.keys.associateWith { getValue(it) }

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2

        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}

class FirebaseRemoteConfigValue(private val value: String?, val source: Int) {
    fun asString(): String = value ?: ""
}
