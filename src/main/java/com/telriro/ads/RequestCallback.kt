package com.telriro.ads

/** Told what became of a request to show an ad. */
interface RequestCallback {
    fun onError(error: AdErrors)
    fun getShowDelayMillis(): Long = 0
}
