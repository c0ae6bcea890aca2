package com.telriro.premiumhelper.util.retry

import kotlin.math.min
import kotlin.math.pow

/**
 * Exponential backoff policy
 *
 * @param initialDelayMillis the initial delay in milliseconds
 * @param factor the backoff factor, to be applied on each subsequent attempt in the formula
 * [initialDelayMillis] * ([factor] ^ (attempt - 1))
 * @param maxDelayMillis the maximum delay in milliseconds
 */
internal class ExponentialBackoff(
    val initialDelayMillis: Long = 500,
    val factor: Double = 2.0,
    val maxDelayMillis: Long = 60_000,
) : BackoffPolicy {

    /**
     * Defaults give 500, 1000, 2000 ms, and so on. From attempt 8 (64000) the 60000 cap applies.
     */
    override fun delayForAttempt(attempt: Int): Long {
        return min(
            (initialDelayMillis * factor.pow(attempt - 1)).toLong(),
            maxDelayMillis
        )
    }
}
