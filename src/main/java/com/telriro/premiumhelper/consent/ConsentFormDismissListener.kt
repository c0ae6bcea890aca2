/*
 * Bridges the consent form's dismiss callback to a coroutine by logging the outcome and resuming
 * with the form error, or with null when there is none.
 */
package com.telriro.premiumhelper.consent

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import logging.AdLogger

internal class ConsentFormDismissListener(private val cont: CancellableContinuation<FormError?>) :
    ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(error: FormError?) {
        AdLogger.log("ConsentManager: loadAndShowConsentFormIfRequired completed. Error - ${error?.message}")
        cont.resume(error)
    }
}
