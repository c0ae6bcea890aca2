/*
 * Fetches a server-driven layout within a time limit and publishes it through a StateFlow.
 * loadLayout resolves localized and fallback URLs, has a loader fetch the JSON and stores a
 * non-null result in layout. It then prefetches the layout's images and reports how long that
 * took. A load that fails or returns null leaves the earlier value in place.
 */
package com.telriro.premiumhelper.serverdriven

import android.content.Context
import com.evritec.composeremote.component.LayoutWithVariables
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.serverdriven.loading.ImageCacher
import com.telriro.premiumhelper.serverdriven.loading.LocalizedUrlResolver
import com.telriro.premiumhelper.serverdriven.loading.ServerDrivenUiLoaderProvider
import java.util.concurrent.CancellationException
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withTimeout
import logging.AdLogger

class ServerDrivenLayoutManager(
    private val configuration: Configuration,
    private val analytics: Analytics,
    private val cachedOnlyProvider: suspend (Context) -> Boolean
) {
    private val mutableLayout = MutableStateFlow<LayoutWithVariables?>(null)
    val layout: StateFlow<LayoutWithVariables?> = mutableLayout.asStateFlow()

    suspend fun loadLayout(context: Context, timeoutMs: Long) {
        try {
            withTimeout(timeoutMs) {
                val resolver = LocalizedUrlResolver(configuration)
                val urls = resolver.resolve(context)

                val loader = ServerDrivenUiLoaderProvider.createLoader(
                    context = context,
                    url = urls.localizedUrl,
                    fallbackUrl = urls.fallbackUrl,
                    analytics = analytics,
                    cachedOnly = { cachedOnlyProvider(context) }
                )

                val json = loader.loadJson() ?: return@withTimeout

                // The layout is published before image caching starts, so a timeout during caching
                // still leaves it available to ServerDrivenIntentFactory.
                mutableLayout.value = json

                // Measure how long caching the layout's images takes
                val clock = TimeSource.Monotonic
                val start = clock.markNow()

                ImageCacher(context).fetchAndCacheImages(json)

                val duration = start.elapsedNow()
                analytics.logImageCachingTime(resolver.resolveLanguage(context), duration)
            }
        } catch (e: Exception) {
            // The TimeoutCancellationException thrown by withTimeout is also a
            // CancellationException, so a timeout reaches the caller and is not logged.
            if (e is CancellationException) throw e
            AdLogger.e(e, "Failed to load SDU layout")
        }
    }
}
