package com.telriro.premiumhelper.serverdriven.loading

import com.evritec.composeremote.component.LayoutWithVariables
import com.telriro.premiumhelper.Analytics
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.measureTimedValue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import logging.AdLogger
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Loads server-driven UI definitions over the network and decodes them into a [LayoutWithVariables].
 *
 * @property okHttpClient HTTP client used to fetch network resources.
 * @property dispatcher Coroutine dispatcher used for IO work.
 * @property json JSON parser for converting string payloads into [LayoutWithVariables].
 * @property analytics Analytics sink for load metrics and errors.
 * @property params Loader configuration.
 */
class NetworkServerDrivenUiLoader(
    private val okHttpClient: OkHttpClient,
    private val dispatcher: CoroutineDispatcher,
    private val json: Json,
    private val analytics: Analytics,
    private val params: LoaderParams,
) : UiLoader {

    /**
     * Parameters for loading server-driven UI.
     * @param url Primary URL to load from.
     * @param fallbackUrl Fallback URL used when the primary load fails.
     * @param cachedOnly Whether to only use cached responses without network calls.
     */
    class LoaderParams(
        val url: String,
        val fallbackUrl: String,
        val cachedOnly: suspend () -> Boolean
    )

    /** Result of loading JSON data along with metadata about the source. */
    data class LoadResult(
        val jsonString: String,
        val usedUrl: String,
        val isFallback: Boolean
    )

    /**
     * Loads and decodes JSON content into a [LayoutWithVariables].
     * @return Decoded layout, or null when loading fails.
     */
    override suspend fun loadJson(): LayoutWithVariables? {
        /**
         * Everything below runs on the dispatcher. This matters because loadFromCache blocks the
         * calling thread in execute().
         */
        return withContext(dispatcher) {
            try {
                // The measured time covers the primary attempt and any fallback attempt, but not
                // JSON decoding.
                val (result, dur) = measureTimedValue {
                    loadWithFallback(params.url, params.fallbackUrl)
                }
                // A decode failure is not an IOException, so it skips the fallback and lands in
                // the catch below. Load metrics are tracked only after a successful decode.
                json.decodeFromString<LayoutWithVariables>(result.jsonString).also {
                    analytics.trackLoad(
                        locale = extractLanguage(result.usedUrl),
                        durMs = dur.inWholeMilliseconds,
                        source = LocalizedUrlResolver.normalizeUrl(params.url),
                        attemptedFallback = result.isFallback
                    )
                }
            } catch (e: Exception) {
                // Rethrow cancellation so the caller's scope stops, instead of it being reported
                // as an error and turned into null.
                if (e is CancellationException) throw e
                analytics.trackError(e)
                null
            }
        }
    }

    private fun extractLanguage(url: String): String {
        return try {
            // Takes the last path segment up to its first dot; a URL ending in /de.json gives
            // "de".
            url.substringAfterLast('/').substringBefore('.')
        } catch (e: Exception) {
            "en"
        }
    }

    private suspend fun load(url: String): String {
        // This is evaluated on every call, so the primary and fallback attempts may use different
        // modes.
        return if (params.cachedOnly()) {
            loadFromCache(url)
        } else {
            loadFromNetwork(url)
        }
    }

    /**
     * FORCE_CACHE never touches the network. On a cache miss OkHttp returns a 504, which fails
     * isSuccessful and becomes an IOException that triggers the fallback.
     */
    private fun loadFromCache(url: String): String {
        val request = Request.Builder()
            .url(url)
            .cacheControl(CacheControl.FORCE_CACHE)
            .build()
        val response = okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("No cached response available for URL: $url")
        }
        return response.body?.string() ?: throw IOException("Empty response body from cache for URL: $url")
    }

    /**
     * maxStale lets a cached response be served without a network call for up to one day past its
     * freshness lifetime.
     */
    private suspend fun loadFromNetwork(url: String): String =
        suspendCancellableCoroutine { continuation ->
            val request = Request.Builder()
                .url(url)
                .cacheControl(
                    CacheControl.Builder()
                        .maxStale(1, TimeUnit.DAYS)
                        .build()
                )
                .build()
            val call = okHttpClient.newCall(request)

            // Cancel the call if the coroutine is cancelled
            continuation.invokeOnCancellation {
                call.cancel()
            }

            call.enqueue(
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // After cancellation, call.cancel() also ends up here. Resuming an already
                        // cancelled continuation is ignored.
                        continuation.resumeWithException(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // use() closes the response once the body has been read or the error
                        // raised.
                        response.use {
                            if (!it.isSuccessful) {
                                // Non-2xx codes become IOException so loadWithFallback retries
                                // with the fallback URL.
                                continuation.resumeWithException(IOException("HTTP ${it.code}"))
                            } else {
                                // A null body yields "". That passes here, then fails decoding
                                // without trying the fallback.
                                try {
                                    continuation.resume(it.body?.string().orEmpty())
                                } catch (e: IOException) {
                                    continuation.resumeWithException(e)
                                }
                            }
                        }
                    }
                }
            )
        }

    /**
     * Loads content with fallback support.
     * First attempts to load from the primary URL, and if that fails, loads from the fallback URL.
     * @return The JSON string and metadata about whether fallback was used.
     */
    private suspend fun loadWithFallback(url: String, fallbackUrl: String): LoadResult {
        // Only IOException triggers the fallback. The primary error is only logged; if the
        // fallback also fails, its exception is the one thrown.
        return try {
            val jsonString = load(url)
            LoadResult(jsonString, url, false)
        } catch (e: IOException) {
            AdLogger.w(e, "Failed to load from primary URL: $url")
            AdLogger.d("Trying fallback URL: $fallbackUrl")
            try {
                val jsonString = load(fallbackUrl)
                LoadResult(jsonString, fallbackUrl, true)
            } catch (fallbackException: IOException) {
                AdLogger.e(fallbackException, "Failed to load from fallback URL: $fallbackUrl")
                throw fallbackException
            }
        }
    }
}
