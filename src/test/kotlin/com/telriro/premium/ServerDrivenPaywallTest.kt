/*
 * Tests the server-driven paywall against LocalServer, which is started before and stopped after
 * each test. startApp reruns ComponentInitializer, ServerDrivenLayoutManager fetches the layout,
 * and createProIntent picks ServerDrivenActivity once a layout is present or StartLikeProActivity
 * when none is. The tests cover rendering and buttons, the cached layout offline, the finish
 * without any layout, and a loader falling back to a second URL when the first cuts its body
 * short.
 */
package com.telriro.premium

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.serverdriven.loading.ServerDrivenUiLoaderProvider
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import localserver.LocalServer
import startup.ComponentInitializer
import sweet.snap.art.Screens

/** The server-driven paywall: its layout comes from the local server stand-in (127.0.0.1), named by the app.server.url setting. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServerDrivenPaywallTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    @Before
    fun serve() {
        LocalServer.start()
    }

    @After
    fun stop() {
        LocalServer.stop()
    }

    private fun finishing(scenario: ActivityScenario<ServerDrivenActivity>): Boolean {
        var finishing = false
        // onActivity runs the block on the main thread before returning, so the local variable
        // carries the answer out.
        scenario.onActivity { finishing = it.isFinishing }
        return finishing
    }

    /** The app's start, with the server setting in place. */
    private fun startApp(): PremiumHelper {
        // Clearing the flag makes init run again even when an earlier test already ran it.
        ComponentInitializer.initialized = false
        ComponentInitializer.init(app)
        return PremiumHelper.getInstance()
    }

    @Test
    fun paywallRendersTheServerLayoutWithThePriceAndTheServersHeroImageAndItsButtonsWork() {
        val helper = startApp()
        helper.getDebugLogStore().setEnabled(true)
        waitUntil("layout") { helper.serverDrivenLayoutManager!!.layout.value != null }
        waitUntil("server-driven paywall intent") {
            // This is polled because the launcher's choice changes only once the layout has
            // arrived.
            helper.screenLauncher.createProIntent(app).component!!.className == ServerDrivenActivity::class.java.name
        }

        ActivityScenario.launch<ServerDrivenActivity>(helper.screenLauncher.createProIntent(app)).use { scenario ->
            waitUntil("price") { rule.onAllNodesWithText("Then $4.99 / month, cancel anytime").fetchSemanticsNodes().isNotEmpty() }
            // the hero image is a file of the local server (stubs/server/paywall/hero.png, an orange disc), fetched over http
            val hero = rule.onNodeWithContentDescription("Premium").fetchSemanticsNode().boundsInWindow.center
            // Polled because the image arrives over http after the first frame. 0xFFFF8F00 is a
            // Long literal, so toInt() gives the ARGB Int that getPixel returns.
            waitUntil("hero image") {
                var shown = 0
                scenario.onActivity { shown = Screens.snapshot(it, "paywall_server_driven").getPixel(hero.x.toInt(), hero.y.toInt()) }
                shown == 0xFFFF8F00.toInt()
            }
            // Scrolls the button into view before the click.
            rule.onNodeWithText("Continue").performScrollTo().performClick()
            waitUntil("billing's answer") { helper.getDebugLogStore().getAnalyticsEntries().any { it.title == "purchase_failed" } }
            assertFalse(helper.isPremium())
            rule.onNodeWithText("Close").performScrollTo().performClick()
            waitUntil("close") { finishing(scenario) }
        }
    }

    @Test
    fun offlineTheCachedLayoutIsUsedAndWithoutALayoutTheScreenFinishes() {
        val helper = startApp()
        waitUntil("layout") { helper.serverDrivenLayoutManager!!.layout.value != null }

        val url = System.getProperty(LocalServer.URL_PROPERTY)
        LocalServer.stop() // nothing answers any more: only the cache can
        // The property is saved before stop and set back after it, so the new manager still aims
        // at the address where nothing answers now.
        System.setProperty(LocalServer.URL_PROPERTY, url)
        val offline = ServerDrivenLayoutManager(helper.configuration, helper.analytics) { true }
        // await runs the load on another thread while the main looper is pumped.
        await("cached layout") { offline.loadLayout(app, 5_000) }
        assertNotNull(offline.layout.value)

        // nothing is served under this folder, in any language: no layout, so the app's own paywall
        System.setProperty(LocalServer.URL_PROPERTY, LocalServer.start() + "missing/")
        // The app is started again so its helper is built with the missing folder.
        val noLayout = startApp()
        val missing = ServerDrivenLayoutManager(noLayout.configuration, noLayout.analytics) { false }
        await("missing layout") { missing.loadLayout(app, 5_000) }
        assertEquals(null, missing.layout.value)
        // Lets posted work from the restart finish before the helper's own layout and launcher are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, noLayout.serverDrivenLayoutManager!!.layout.value)
        assertEquals(StartLikeProActivity::class.java.name, noLayout.screenLauncher.createProIntent(app).component!!.className)
        // Launched directly while no layout exists, the activity must finish on its own.
        ActivityScenario.launch<ServerDrivenActivity>(Intent(app, ServerDrivenActivity::class.java)).use { scenario ->
            waitUntil("finish") { finishing(scenario) }
        }
    }

    @Test
    fun aLayoutCutOffMidBodyIsLoadedFromTheFallbackUrl() {
        val helper = startApp()
        // this server sends the headers and the start of the body, then drops the connection
        val dropping = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // The header promises 1000 bytes but only one is sent before the socket and then the
        // server close, so the read ends early.
        thread { dropping.use { it.accept().use { socket -> socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{".toByteArray()) } } }
        // The first URL is the dropping server; the second, the local server's layout, serves as
        // the fallback.
        val loader = ServerDrivenUiLoaderProvider.createLoader(
            app,
            "http://${dropping.inetAddress.hostAddress}:${dropping.localPort}/en.json",
            System.getProperty(LocalServer.URL_PROPERTY) + "paywall/en.json",
            helper.analytics,
            { false },
            OkHttpClient(),
        )
        // A non-null result shows the loader read the fallback after the first body broke off.
        assertNotNull(await("layout") { loader.loadJson() })
    }
}
