/*
 * Defines a closed set of reasons an ad failed to load or show, each with a readable message. Most
 * are singletons with a fixed text; LoadError, UnknownCodeError and ExceptionError carry their own
 * data.
 */
package com.telriro.ads

import logging.AdLogger

/** Why an ad did not load or show. */
sealed class AdErrors(open val message: String) {
    class LoadError(override val message: String) : AdErrors(message)
    object NoFillError : AdErrors("No fill")
    object NoInternetError : AdErrors("No internet connection")
    object InternalError : AdErrors("Internal error")
    object UnspecifiedError : AdErrors("Unspecified error")
    object GeneralError : AdErrors("General error")
    object NetworkTimeoutError : AdErrors("Network timeout")
    object ShowFailedError : AdErrors("Ad failed to show")
    object NotLoadedError : AdErrors("Ad is not loaded")
    class UnknownCodeError(val code: Int) : AdErrors("Unknown error code: $code")
    /**
     * A throwable with no message, such as a bare IllegalStateException(), gives the message
     * "IllegalStateException".
     */
    class ExceptionError(val error: Throwable) : AdErrors(error.message ?: error.javaClass.simpleName)
    object PremiumUser : AdErrors("User is premium")
    object AdTypeForbidden : AdErrors("Ad type is forbidden by configuration")
    object EmptyAdUnitId : AdErrors("Ad unit id is empty") {
        /**
         * Writes an error log made of the tag, then "Ad unit id is empty for", then the ad type's
         * name.
         */
        fun log(tag: String, type: AdType) = AdLogger.error("$tag $message for $type")
    }

    object ErrorCodes {
        /**
         * Another name for NotLoadedError, so both are the same object.
         */
        val NOT_LOADED: AdErrors = NotLoadedError
    }

    object ErrorMapper {
        fun fromException(e: Throwable): AdErrors = ExceptionError(e)
    }
}
