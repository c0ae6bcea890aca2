/*
 * Sends messages to logcat at debug, info, warning or error level under the fixed tag
 * PremiumHelper; several names lead to the same call, such as log, d and debug, or e, error and
 * exception.
 */
package logging

import android.util.Log

/**
 * The premium layer's log: every line goes to logcat under one tag (or the tag given to withTag).
 */
object AdLogger {
    private const val TAG = "PremiumHelper"

    fun log(message: String) = debug(message)
    fun d(message: String) = debug(message)
    fun d(e: Throwable) { Log.d(TAG, e.message, e) }
    fun debug(message: String) { Log.d(TAG, message) }
    fun info(message: String) { Log.i(TAG, message) }
    fun w(message: String) = warn(message)
    fun w(e: Throwable, message: String) { Log.w(TAG, message, e) }
    fun warn(message: String) { Log.w(TAG, message) }
    fun e(message: String) = error(message)
    fun e(e: Throwable, message: String) { Log.e(TAG, message, e) }
    fun error(message: String) { Log.e(TAG, message) }
    fun exception(e: Throwable, message: String) = e(e, message)

    fun withTag(tag: String) = Tagged(tag)

    /**
     * Tagged logs only errors with a throwable, and it uses the caller's tag instead of TAG.
     */
    class Tagged(private val tag: String) {
        fun e(e: Throwable, message: String) { Log.e(tag, message, e) }
    }
}
