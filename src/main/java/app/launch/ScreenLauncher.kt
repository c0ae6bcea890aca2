/*
 * Contract for building the pro-screen intent and starting the relaunch screen.
 */
package app.launch

import android.content.Context
import android.content.Intent

interface ScreenLauncher {

    fun createProIntent(context: Context): Intent

    fun launchRelaunch(context: Context, source: String?)
}
