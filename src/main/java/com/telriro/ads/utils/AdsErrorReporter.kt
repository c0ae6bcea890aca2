package com.telriro.ads.utils

import android.app.Application
import android.graphics.Color
import com.telriro.premiumhelper.PremiumHelper
import logging.AdLogger

/** Logs an ad failure and lists it in the debug log's ad section. */
object AdsErrorReporter {
    fun reportError(application: Application, adType: String, message: String) {
        AdLogger.warn("[$adType] $message")
        PremiumHelper.getInstance().getDebugLogStore().logAd("$adType: $message", Color.RED)
    }
}
