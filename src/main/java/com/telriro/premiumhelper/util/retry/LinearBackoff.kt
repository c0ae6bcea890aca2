package com.telriro.premiumhelper.util.retry

import kotlin.math.min

/**
 * Linear backoff policy
 *
 * @param initialDelayMillis the initial delay in milliseconds
 * @param factor the backoff factor, to be applied on each subsequent attempt in the formula
 * [initialDelayMillis] * [factor] * attempt
 * @param maxDelayMillis the maximum delay in milliseconds
 */
internal class LinearBackoff(
    val initialDelayMillis: Long = 100,
    val factor: Double = 1.0,
    val maxDelayMillis: Long = Long.MAX_VALUE,
) : BackoffPolicy {

    override fun delayForAttempt(attempt: Int): Long {
        // Negative attempts throw IllegalArgumentException, and attempt 0 gives no wait.
        require(attempt >= 0) { "Attempt must be >= 0" }

        // Defaults add 100 ms per attempt, so attempt 3 waits 300 ms. There is no cap by default.
        return min(
            (initialDelayMillis * attempt * factor).toLong(),
            maxDelayMillis
        )
    }
}
