/*
 * Receives notice when an ad load starts, fails with an error, or finishes.
 */
package com.telriro.ads.fullscreen

import android.app.Activity
import com.telriro.ads.AdErrors

interface LoadingCallback {
    fun onLoadingStarted()

    fun onLoadingFailed(activity: Activity, error: AdErrors.LoadError)

    fun onLoadingFinished()
}
