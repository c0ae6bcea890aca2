/*
 * Logs a consent-info failure and resumes the waiting coroutine with its error, so the refresh
 * finishes instead of staying suspended.
 */
package com.telriro.premiumhelper.consent

import com.google.android.ump.FormError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import logging.AdLogger

internal class UpdateFailureHandler(private val cont: CancellableContinuation<FormError?>) {
        fun handleUpdateFailure(error: FormError) {
            AdLogger.log("ConsentManager: requestConsentInfoUpdate FAILED. Error - ${error.message}")
            cont.resume(error)
        }
    }
