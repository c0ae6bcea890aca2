package com.telriro.premiumhelper.serverdriven.loading

import android.content.Context
import com.telriro.premiumhelper.Analytics
import jsonsetup.JsonProvider
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient

/**
 * Provides convenient factory methods for creating UiLoader instances.
 * Uses a shared OkHttpClient instance for efficient resource usage.
 */
class ServerDrivenUiLoaderProvider {
    companion object {
        /**
         * Volatile makes a client published by one thread fully visible to the unsynchronized read
         * in other threads.
         */
        @Volatile
        private var sharedClient: OkHttpClient? = null

        /**
         * This is double-checked so only one client, and one cache directory handle, is ever
         * built. The first caller's context decides the cache location; later contexts are
         * ignored.
         */
        fun getOrCreateClient(context: Context): OkHttpClient = sharedClient ?: synchronized(this) {
            sharedClient ?: OkHttpClientFactory.createDefaultClient(context)
                .also { sharedClient = it }
        }

        /**
         * Creates a new UiLoader with a shared OkHttpClient instance.
         * Subsequent loaders share the same underlying HTTP client unless one is passed in.
         *
         * @param context The Android context for cache directory access
         * @param url Primary URL to load from
         * @param fallbackUrl Fallback URL to use when primary fails
         * @param cachedOnly Whether to only use cached responses and avoid network calls.
         * @return Configured UiLoader instance
         */
        fun createLoader(
            context: Context,
            url: String,
            fallbackUrl: String,
            analytics: Analytics,
            cachedOnly: suspend () -> Boolean,
            okHttpClient: OkHttpClient = getOrCreateClient(context)
        ): UiLoader {
            // Dispatchers.IO suits the blocking cache read. The okHttpClient default is only
            // evaluated when the caller omits it.
            return NetworkServerDrivenUiLoader(
                okHttpClient = okHttpClient,
                dispatcher = Dispatchers.IO,
                json = JsonProvider.instance(),
                analytics = analytics,
                params = NetworkServerDrivenUiLoader.LoaderParams(
                    url = url,
                    fallbackUrl = fallbackUrl,
                    cachedOnly = cachedOnly
                )
            )
        }
    }
}
