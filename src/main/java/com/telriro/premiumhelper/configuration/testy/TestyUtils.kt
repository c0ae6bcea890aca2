package com.telriro.premiumhelper.configuration.testy

import android.app.Application
import android.content.pm.ApplicationInfo

object TestyUtils {
    /** The secret debug tools open only in a debuggable build. */
    fun isSecretActivityCouldBeOpened(application: Application): Boolean =
        application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
