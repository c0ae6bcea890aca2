/*
 * A single instance, built once in the companion object and reached through getInstance, gathers
 * the counts and timings its callers report.
 */
package com.telriro.premiumhelper.performance

import logging.AdLogger

/** Counts native ad loads and keeps their load times. */
class AdPerformanceTracker private constructor() {
    var nativeLoadsStarted = 0
        private set
    val nativeLoadTimes = mutableListOf<Long>()

    fun onNativeAdLoadingStarted() {
        nativeLoadsStarted++
    }

    fun reportNativeAdLoadTime(millis: Long) {
        // Times are appended in call order, with no locking.
        nativeLoadTimes += millis
        AdLogger.debug("[PERFORMANCE] native ad loaded in $millis ms")
    }

    companion object {
        private val instance = AdPerformanceTracker()
        fun getInstance() = instance
    }
}
