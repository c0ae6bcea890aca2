package com.telriro.premiumhelper.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.AdLogger

/** Told by the system chooser which app the user picked. */
class ChooserReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AdLogger.log("Chooser target: ${intent.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)}")
    }
}
