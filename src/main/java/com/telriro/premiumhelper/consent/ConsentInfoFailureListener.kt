/*
 * Adapts a plain function to the consent-info failure callback, forwarding the form error
 * unchanged.
 */
package com.telriro.premiumhelper.consent

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

internal class ConsentInfoFailureListener(private val function: (FormError) -> Unit) :
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        function(formError)
    }
}
