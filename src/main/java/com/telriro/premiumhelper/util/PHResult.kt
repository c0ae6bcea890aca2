package com.telriro.premiumhelper.util

import logging.AdLogger

/** The outcome of a premium-layer operation: a value or the exception that stopped it. */
sealed class PHResult<out T> {
    class Success<T>(val value: T) : PHResult<T>()
    class Failure(val error: Exception) : PHResult<Nothing>()
}

val PHResult<*>.isSuccess: Boolean get() = this is PHResult.Success

fun handleException(e: Exception) {
    AdLogger.e(e, "Operation failed")
}

object ResultUtils {
    fun <T> getOrNull(result: PHResult<T>): T? = (result as? PHResult.Success)?.value
}
