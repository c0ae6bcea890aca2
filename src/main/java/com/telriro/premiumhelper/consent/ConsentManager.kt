/*
 * Drives the consent flow. At startup one coroutine either marks consent as not required, when the
 * user opted in or requests are disabled, or waits for the first started activity, refreshes
 * consent info and publishes a status once ads may be requested. Statuses go into a StateFlow that
 * awaitConsentState suspends on and that a second coroutine feeds to ConsentStateCollector.
 * gatherConsent repeats the refresh and then loads and shows the form when needed. Each
 * callback-based SDK call is wrapped in suspendCancellableCoroutine through small listener
 * classes.
 */
package com.telriro.premiumhelper.consent

import android.app.Activity
import android.app.Application
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.telriro.blytics.notifyConsentChecked
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import logging.AdLogger

class ConsentManager(
    private val application: Application,
    private val phScope: CoroutineScope,
    private val analytics: Analytics,
    private val configuration: Configuration,
    private val preferences: Preferences
) : ConsentGatherer {
    /**
     * Holds the status from the first successful consent-info refresh and is set at most once; it
     * tells whether the form was required before consent was obtained.
     */
    private var currentState: ConsentStatus? = null
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(application)
    /**
     * Stays null until a status is published, and readers filter out null, so awaitConsentState
     * suspends until the first updateState call.
     */
    private val consentState: MutableStateFlow<ConsentStatus?> = MutableStateFlow(null)

    init {
        phScope.launch {
            if (shouldSkipConsent()) {
                analytics.notifyConsentChecked()
                updateState(ConsentStatus.NotRequired)
                return@launch
            } else {
                // Refreshing consent info needs an activity, so startup suspends until one starts.
                val activity = waitForActivityStart()
                requestConsentInfo(activity)
                // When ads cannot be requested yet, nothing is published here, and awaiting
                // callers stay suspended until gatherConsent updates the state.
                if (consentInformation.canRequestAds()) {
                    analytics.notifyConsentChecked()
                    updateState()
                }
            }
        }

        // Runs in a separate coroutine so analytics sees the published statuses; because StateFlow
        // conflates, an equal or quickly replaced value is delivered at most once.
        phScope.launch {
            consentState
                .filterNotNull()
                .collect(ConsentStateCollector(analytics))
        }
    }

    suspend fun awaitConsentState(): ConsentStatus {
        return consentState.filterNotNull().first()
    }

    /**
     * Always false while consent is skipped, whatever the SDK reports.
     */
    override fun isPrivacyOptionsRequired(): Boolean {
        if (shouldSkipConsent()) {
            return false
        }
        return consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    override suspend fun gatherConsent(activity: Activity): ConsentStatus {
        if (shouldSkipConsent()) {
            analytics.notifyConsentChecked()
            return ConsentStatus.NotRequired.also {
                updateState(it)
            }
        }

        // An already ad-permitting status is returned as is, so the form is not loaded again.
        val currentState = consentState.value
        if (currentState?.canRequestAd == true) return currentState

        requestConsentInfo(activity)
        analytics.notifyConsentChecked()
        // The form error is discarded, and the status is re-read from consentInformation right
        // after, whatever the form's outcome.
        loadConsentForm(activity)
        updateState()

        // updateState above always stores a non-null value, so the Unknown fallback only satisfies
        // the nullable type.
        return consentState.value ?: ConsentStatus.Unknown
    }

    /**
     * Consent requests can be turned off through the
     * PH_CONSENT_REQUEST_ENABLED configuration entry.
     */
    private val isConsentRequestDisabled: Boolean
        get() = !configuration[ConfigKeys.PH_CONSENT_REQUEST_ENABLED]

    /**
     * Both checks run on every call, so a change to the opt-in preference or the configuration
     * flag applies on the next call.
     */
    private fun shouldSkipConsent(): Boolean = preferences.isOptIn() || isConsentRequestDisabled

    /**
     * True whenever the SDK reports consent as obtained, including consent given in an earlier
     * session.
     */
    fun isConsentFormShown(): Boolean {
        val isShown = consentInformation.mapConsentStatus() == ConsentStatus.Obtained
        AdLogger.log("ConsentManager: isConsentFormShown - $isShown")
        return isShown
    }

    /**
     * Requires currentState to have been Required at the first refresh, so consent kept from a
     * previous session gives false, and before any refresh currentState is null and the result is
     * false.
     */
    fun isConsentFormShownInCurrentSession(): Boolean {
        val wasRequired = currentState == ConsentStatus.Required
        val isObtained = consentInformation.mapConsentStatus() == ConsentStatus.Obtained
        val isShown = wasRequired && isObtained

        AdLogger.log("ConsentManager: isConsentFormShownInCurrentSession - $isShown")
        return isShown
    }


    /**
     * Suspends until the dismiss listener resumes it with the form's error or null.
     */
    private suspend fun loadConsentForm(activity: Activity): FormError? = suspendCancellableCoroutine { cont ->
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity,
            ConsentFormDismissListener(cont)
        )
    }

    /**
     * Without an argument, the status is derived again from the SDK's current consent status.
     */
    private fun updateState(result: ConsentStatus? = null) {
        consentState.value = result ?: consentInformation.mapConsentStatus()
    }



    /**
     * Returns null on success or the failure's FormError, which no caller here inspects.
     */
    private suspend fun requestConsentInfo(activity: Activity): FormError? {
        val debugSettings = ConsentDebugSettings.Builder(application)
            .build()

        // Every request is tagged as not under the age of consent and carries default debug
        // settings.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .setConsentDebugSettings(debugSettings)
            .build()

        val formError: FormError? = suspendCancellableCoroutine { cont ->
            val handler = UpdateFailureHandler(cont)

            consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                ConsentInfoSuccessListener {
                    AdLogger.log("ConsentManager: requestConsentInfoUpdate SUCCESS")
                    // Only the first successful refresh records currentState, which keeps the
                    // status from before the form for isConsentFormShownInCurrentSession.
                    if (currentState == null) {
                        currentState = consentInformation.mapConsentStatus()
                    }
                    cont.resume(null)
                },
                ConsentInfoFailureListener(handler::handleUpdateFailure)
            )
        }
        return formError
    }

    /**
     * Shows the privacy options form.
     */
    fun showPrivacyOptionsForm(activity: Activity) {
        // Errors from the privacy form are not acted on, and closing the form is only logged.
        UserMessagingPlatform.showPrivacyOptionsForm(
            activity
        ) { formError -> logFormClosed(formError) }
    }

    private fun logFormClosed(formError: FormError?) =
        AdLogger.log("ConsentManager: ConsentForm was closed")

    /**
     * Any SDK status outside the three listed values maps to Unknown.
     */
    private fun ConsentInformation.mapConsentStatus() = when (consentStatus) {
        ConsentInformation.ConsentStatus.OBTAINED -> ConsentStatus.Obtained
        ConsentInformation.ConsentStatus.REQUIRED -> ConsentStatus.Required
        ConsentInformation.ConsentStatus.NOT_REQUIRED -> ConsentStatus.NotRequired
        else -> ConsentStatus.Unknown
    }

    private suspend fun waitForActivityStart(): Activity {
        return suspendCancellableCoroutine { cont ->
            val callbacks = ActivityStartWaiter(cont, application)

            // If the startup coroutine is cancelled before any activity starts, the waiter is
            // unregistered so the callbacks do not outlive the wait.
            cont.invokeOnCancellation {
                application.unregisterActivityLifecycleCallbacks(callbacks)
            }

            application.registerActivityLifecycleCallbacks(callbacks)
        }
    }

}
