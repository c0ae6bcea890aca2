package com.telriro.premiumhelper.serverdriven.loading

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Factory for creating OkHttpClient instances with common configurations.
 */
class OkHttpClientFactory {
    companion object {

        /**
         * Creates a basic OkHttpClient with default caching and timeout settings.
         *
         * @param context The Android context for cache directory access
         * @return Configured OkHttpClient instance
         */
        fun createDefaultClient(context: Context): OkHttpClient {
            // HEADERS logs request and response lines and headers, never bodies.
            val interceptors = mutableListOf<Interceptor>().apply {
                add(createLoggingInterceptor())
            }

            return createClient(context, interceptors)
        }

        /**
         * Creates a custom OkHttpClient with the specified interceptors and configurations.
         *
         * @param context The Android context for cache directory access
         * @param interceptors List of interceptors to add to the client
         * @param cacheSize Size of the cache in bytes
         * @param cacheDirName Directory name for the cache
         * @param connectTimeoutSeconds Connection timeout in seconds
         * @param readTimeoutSeconds Read timeout in seconds
         * @param writeTimeoutSeconds Write timeout in seconds
         * @return Configured OkHttpClient instance
         */
        fun createClient(
            context: Context,
            interceptors: List<Interceptor>,
            cacheSize: Long = 50L * 1024 * 1024, // 50 MB
            cacheDirName: String = "sdu_cache",
            connectTimeoutSeconds: Long = 30,
            readTimeoutSeconds: Long = 30,
            writeTimeoutSeconds: Long = 30,
        ): OkHttpClient {
            // Setup cache
            val cache = Cache(
                directory = File(context.cacheDir, cacheDirName),
                maxSize = cacheSize
            )

            return OkHttpClient.Builder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                .cache(cache)
                .apply {
                    interceptors.forEach {
                        // Application interceptors run in list order, once per call, including
                        // calls served from the cache.
                        addInterceptor(it)
                    }
                }
                .build()
        }

        /**
         * Creates a logging interceptor with the specified level.
         *
         * @param level The logging level to use
         * @return Configured logging interceptor
         */
        fun createLoggingInterceptor(
            level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.HEADERS
        ): HttpLoggingInterceptor {
            return HttpLoggingInterceptor().apply {
                this.level = level
            }
        }
    }
}
