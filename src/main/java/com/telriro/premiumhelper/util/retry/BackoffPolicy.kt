package com.telriro.premiumhelper.util.retry

/**
 * The interface for backoff policies
 */
interface BackoffPolicy {
    /**
     * Returns milliseconds to wait. performWithRetry passes 1 for the first wait.
     */
    fun delayForAttempt(attempt: Int): Long
}
