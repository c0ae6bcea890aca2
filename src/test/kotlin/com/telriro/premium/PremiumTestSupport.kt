package com.telriro.premium

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds: offers and ads answer from other threads and posted callbacks. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs a suspending call on another thread while the main looper keeps answering it. */
fun <T> await(what: String, block: suspend () -> T): T {
    var result: Result<T>? = null
    Thread { result = runCatching { kotlinx.coroutines.runBlocking { block() } } }.start()
    waitUntil(what) { result != null }
    return result!!.getOrThrow()
}
