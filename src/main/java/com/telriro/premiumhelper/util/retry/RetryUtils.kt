package com.telriro.premiumhelper.util.retry

import com.telriro.premiumhelper.util.PHResult
import com.telriro.premiumhelper.util.handleException
import com.telriro.premiumhelper.util.isSuccess
import kotlinx.coroutines.delay
import logging.AdLogger

/**
 * The main function to execute a suspending operation and retry it when an exception is thrown.
 * @param retryCount The number of attempts before the exception is rethrown
 * @param backoffPolicy The backoff policy to use for each attempt
 * @param retryOnError A function that determines if the operation should be retried given the exception thrown
 * @param retryOnResult A function that determines if the operation should be retried given the result.
 * Operation is retried while it returns true and attempts remain.
 * @param block A suspending function that returns a value
 */
internal suspend fun <T : Any> performWithRetry(
    retryCount: Int = 3,
    backoffPolicy: BackoffPolicy = ExponentialBackoff(),
    retryOnError: (Throwable) -> Boolean = { true },
    retryOnResult: ((T) -> Boolean)? = null,
    block: suspend () -> T
): T {
    // Attempts count from 0. The wait after attempt n uses delayForAttempt(n + 1), so the first
    // wait is delayForAttempt(1).
    var currentAttempt = 0

    var error: Throwable? = null
    while (currentAttempt < retryCount) {
        try {
            val result = block()
            // The last attempt returns its result even if retryOnResult still asks for a retry.
            if (retryOnResult == null || !retryOnResult(result) || currentAttempt == retryCount - 1) {
                return result
            }
            // A failure while waiting is handled like an error of the operation
            delay(backoffPolicy.delayForAttempt(currentAttempt + 1))
        } catch (e: Throwable) {
            error = e
            // retryOnError is also called for the final failure, and the original exception is
            // rethrown.
            if (!retryOnError(e) || currentAttempt == retryCount - 1) {
                throw e
            }
            delay(backoffPolicy.delayForAttempt(currentAttempt + 1))
        }

        currentAttempt++
    }

    // Reached only when retryCount is zero or negative, because the last attempt always returns or
    // throws.
    throw error ?: IllegalStateException("performWithRetry failed")
}

suspend fun <T : Any> T.performWithRetry(
    retryCount: Int = 5,
    // To have delay not increase exponentially
    delayFactor: Long = 100,
    onException: ((Exception) -> Unit)? = ::handleException,
    action: (T) -> Unit
) {
    // With delayFactor 100, five attempts wait 100, 200, 300 and 400 ms between them.
    performWithRetry(
        retryCount = retryCount,
        backoffPolicy = LinearBackoff(initialDelayMillis = delayFactor),
        retryOnError = {
            onException?.invoke(it as? Exception ?: Exception(it))

            // retry on any error
            true
        }
    ) {
        action(this)
    }
}

/**
 * The wrapper around [performWithRetry] for operations returning [PHResult]: logs errors and retries until the result is a success
 */
internal suspend fun <T> withRetry(
    times: Int = Int.MAX_VALUE,
    initialDelay: Long = 100,
    maxDelay: Long = 1000,
    factor: Double = 2.0,
    block: suspend () -> PHResult<T>
): PHResult<T> = performWithRetry<PHResult<T>>(
    retryCount = times,
    backoffPolicy = ExponentialBackoff(initialDelayMillis = initialDelay, factor = factor, maxDelayMillis = maxDelay),
    retryOnError = {
        logAndRetry(it)
    },
    retryOnResult = {
        it.isNotSuccess
    },
    block = block
)

private fun logAndRetry(e: Throwable): Boolean {
    AdLogger.d(e)
    return true
}

/**
 * withRetry retries failed results, and with its defaults it waits 100, 200, 400 and 800 ms, then
 * 1000 ms each time.
 */
private val PHResult<*>.isNotSuccess: Boolean
    get() = !isSuccess
