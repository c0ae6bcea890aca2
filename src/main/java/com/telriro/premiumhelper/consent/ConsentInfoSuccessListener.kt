/*
 * Adapts a no-argument function to the consent-info success callback.
 */
package com.telriro.premiumhelper.consent

import com.google.android.ump.ConsentInformation

internal class ConsentInfoSuccessListener(private val function: () -> Unit) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        function()
    }
}
