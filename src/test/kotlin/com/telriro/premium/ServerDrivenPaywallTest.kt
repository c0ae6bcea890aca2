package com.telriro.premium

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.sun.net.httpserver.HttpServer
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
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
import startup.ComponentInitializer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** The server-driven paywall: its layout comes from a server on 127.0.0.1 named by the app.server.url setting. */
@RunWith(RobolectricTestRunner::class)
class ServerDrivenPaywallTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: HttpServer
    private var served = 0
    @Volatile private var requests = 0

    @Before
    fun serve() {
        BillingClient.resetForTest()
        val root = File("stubs/server").canonicalFile
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                requests++
                val file = File(root, exchange.requestURI.path)
                val body = if (file.isFile) file.readBytes() else null
                if (body != null) served++
                exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
                exchange.responseBody.use { out -> body?.let(out::write) }
            }
            start()
        }
        System.setProperty("app.server.url", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("app.server.url")
        BillingClient.resetForTest()
    }

    private fun finishing(scenario: ActivityScenario<ServerDrivenActivity>): Boolean {
        var finishing = false
        scenario.onActivity { finishing = it.isFinishing }
        return finishing
    }

    /** The app's start, with the server setting in place. */
    private fun startApp(): PremiumHelper {
        ComponentInitializer.initialized = false
        ComponentInitializer.init(app)
        return PremiumHelper.getInstance()
    }

    @Test
    fun paywallRendersTheServerLayoutWithThePriceAndItsButtonsWork() {
        val helper = startApp()
        helper.getDebugLogStore().setEnabled(true)
        waitUntil("layout") { helper.serverDrivenLayoutManager!!.layout.value != null }
        waitUntil("server-driven paywall intent") {
            helper.screenLauncher.createProIntent(app).component!!.className == ServerDrivenActivity::class.java.name
        }

        ActivityScenario.launch<ServerDrivenActivity>(helper.screenLauncher.createProIntent(app)).use { scenario ->
            waitUntil("price") { rule.onAllNodesWithText("Then $4.99 / month, cancel anytime").fetchSemanticsNodes().isNotEmpty() }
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
        val servedOnline = served

        val offline = ServerDrivenLayoutManager(helper.configuration, helper.analytics) { true }
        await("cached layout") { offline.loadLayout(app, 5_000) }
        assertNotNull(offline.layout.value)
        assertEquals(servedOnline, served)

        // nothing is served under this folder, in any language: no layout, so the app's own paywall
        System.setProperty("app.server.url", "http://127.0.0.1:${server.address.port}/missing/")
        val before = requests
        val noLayout = startApp()
        waitUntil("layout request") { requests > before }
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, noLayout.serverDrivenLayoutManager!!.layout.value)
        assertEquals(StartLikeProActivity::class.java.name, noLayout.screenLauncher.createProIntent(app).component!!.className)
        ActivityScenario.launch<ServerDrivenActivity>(Intent(app, ServerDrivenActivity::class.java)).use { scenario ->
            waitUntil("finish") { finishing(scenario) }
        }
    }
}
