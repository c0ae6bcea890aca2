package com.telriro.premiumhelper.toto

import android.os.SystemClock
import com.telriro.premiumhelper.configuration.Configuration

/**
 * The premium layer's A/B config service. No config server runs here: the config it answers is
 * every known key with its default as the one value, at full weight.
 */
class TotoManager {
    class Param(val name: String, val weightedValues: Map<String, Int>)
    class ResponseInfo(val responseTime: Long)
    class TotoConfig(val params: List<Param>, val responseInfo: ResponseInfo)

    suspend fun getConfig(): TotoConfig {
        val start = SystemClock.elapsedRealtime()
        val params = Configuration.defaults.map { (key, value) -> Param(key, mapOf(value to 100)) }
        return TotoConfig(params, ResponseInfo(SystemClock.elapsedRealtime() - start))
    }
}
