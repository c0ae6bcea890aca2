/*
 * One shared instance times one load at a time: onStartLoadingOffers stamps the elapsed-realtime
 * clock, setScreenSource names the screen, and onEndLoadingOffers logs the difference.
 */
package com.telriro.premiumhelper.performance

import android.os.SystemClock
import logging.AdLogger

/** Times how long a paywall takes to load its offers, per screen source. */
class PerformanceTracker private constructor() {
    /**
     * Volatile, so a start stamped on one thread is visible to the thread that logs the end.
     */
    @Volatile private var startedAt = 0L
    @Volatile private var screenSource = ""

    fun onStartLoadingOffers() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun setScreenSource(source: String) {
        screenSource = source
    }

    fun onEndLoadingOffers() {
        // Before any start, startedAt is still 0, so the figure logged is the whole time since
        // boot.
        AdLogger.debug("[PERFORMANCE] offers for $screenSource loaded in ${SystemClock.elapsedRealtime() - startedAt} ms")
    }

    companion object {
        private val instance = PerformanceTracker()
        fun getInstance() = instance
    }
}
