/*
 * Covers the QA overlay and the log files screen. Before each test, FileProvider's static cache of
 * path roots is cleared through reflection, so shared files resolve against the current data
 * folder. The overlay test marks the app debuggable and moves the process lifecycle to STARTED. It
 * then toggles the overlay on, logs one analytics event, exports, and reads the CSV back through
 * the Uri inside the chooser intent. The logs test writes a log file, opens it in LogsFragment,
 * shares it, checks the shared text and the relaunch coordinator's flag, and closes the log.
 */
package com.telriro.premium

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugModeDialog
import com.telriro.premiumhelper.ui.settings.secret.fragments.LogsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sweet.snap.art.Screens
import java.io.File

/** The QA overlay with its CSV export, and the log files screen. */
@RunWith(RobolectricTestRunner::class)
class DebugToolsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** FileProvider keeps each authority's folders for the process; every test here has its own data folder. */
    @Before
    fun forgetFileProviderRoots() {
        // sCache is a private static field of FileProvider; isAccessible lets the test read and
        // clear it.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Searches depth-first and returns the first view, this one included, that is an instance of
     * type, or null.
     */
    private fun View.find(type: Class<*>): View? {
        if (type.isInstance(this)) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    private fun sharedStream(chooser: Intent): Uri {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the target intent under EXTRA_INTENT, and the file Uri sits in that
        // intent's EXTRA_STREAM. The String-keyed getParcelableExtra is deprecated, hence the
        // suppression.
        @Suppress("DEPRECATION")
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!).getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    @Test
    fun overlayListsAnalyticsEventsAndExportsThemAsCsv() {
        // FLAG_DEBUGGABLE is set on the application info before the screen launches.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val controller = Screens.launch()
        val activity = controller.get()
        val helper = PremiumHelper.getInstance()
        val store = helper.getDebugLogStore()
        // Robolectric runs no androidx.startup initializers: the process comes to the foreground by hand.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        // The overlay is toggled only while the store is disabled, so a retry never turns it off
        // again.
        waitUntil("overlay shown") {
            if (!store.isEnabled()) helper.debugOverlayManager.toggleOverlay()
            store.isEnabled()
        }
        controller.pause().resume()
        val overlay = activity.window.decorView.find(DebugModeDialog::class.java)!!
        // Logs one analytics event, which the CSV row later shows as start_like_pro_created on
        // StartHomeActivity.
        helper.analytics.onStartLikeProCreated()
        val list = overlay.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitUntil("event listed") { list.adapter!!.itemCount == 1 }

        overlay.findViewById<View>(R.id.btnExport)!!.performClick()
        // generateSequence pulls started activities one at a time until the chooser appears. first
        // throws if the queue runs out first.
        val csv = app.contentResolver.openInputStream(sharedStream(generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }))!!.reader().readText()
        // The CSV must start with a header row of quoted column names.
        assertTrue(csv, csv.startsWith("\"Date & time\",\"Type\",\"Screen Name\",\"Title\",\"Details\""))
        assertTrue(csv, csv.contains("\"ANALYTICS\",\"StartHomeActivity\",\"start_like_pro_created\""))

        helper.debugOverlayManager.toggleOverlay()
        // A second toggle takes the overlay out of the window.
        assertEquals(null, activity.window.decorView.find(DebugModeDialog::class.java))
        // back to the background for the tests that follow
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
    }

    @Test
    fun logsScreenOpensALogAndSharesIt() {
        // The log is written under filesDir/logs before the fragment lists that folder.
        val log = File(app.filesDir, "logs/session.log").apply { parentFile!!.mkdirs(); writeText("<p>first run</p>") }
        val activity = Screens.launch().get() as AppCompatActivity
        val fragment = LogsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.logsRecycler)!!
        waitUntil("log list") { list.adapter?.itemCount == 1 }
        // measure(0, 0) passes UNSPECIFIED specs, and a 1000x1000 layout makes the RecyclerView
        // create the row views to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.logsOpenLayout)!!.visibility)

        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        // Registering a handler for text/plain ACTION_SEND gives the share a target to resolve to.
        shadowOf(app.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Send" }
        })
        fragment.requireView().findViewById<View>(R.id.ivShareLog)!!.performClick()
        // This chooser is started by the activity, not the application, so it is read from the
        // activity's shadow.
        val shared = sharedStream(shadowOf(activity).nextStartedActivity)
        assertEquals(log.readText(), app.contentResolver.openInputStream(shared)!!.reader().readText())
        // After the share, the relaunch coordinator records that an external activity was started.
        assertTrue(PremiumHelper.getInstance().relaunchCoordinator.isExternalActivityStarted)

        fragment.requireView().findViewById<View>(R.id.closeButton)!!.performClick()
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.logsOpenLayout)!!.visibility)
    }
}
