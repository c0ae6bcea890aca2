package com.telriro.premiumhelper.serverdriven.loading

import android.content.Context
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.configuration.Configuration
import java.util.Locale

/**
 * Centralizes URL resolution for server-driven layouts.
 *
 * Contains:
 * - Language resolution (device locale → system default)
 * - URL generation for localized and fallback configs
 * - URL normalization via folder extraction
 */
internal class LocalizedUrlResolver(
    private val configuration: Configuration
) {
    /**
     * Resolved localized and fallback (English) URLs.
     */
    data class Result(
        val localizedUrl: String,
        val fallbackUrl: String
    )

    /**
     * Resolves the [Result] for the current device context.
     */
    fun resolve(context: Context): Result {
        /**
         * A failed lookup or a non-String value gives an empty base instead of throwing, so the
         * URLs below are still built.
         */
        val baseUrl = runCatching {
            configuration.get(ConfigKeys.PH_PAYWALL) as String
        }.getOrDefault("")

        val fallbackUrl = "$baseUrl/en.json"
        val localizedUrl = fallbackUrl.replace("/en.json", "/${resolveLanguage(context)}.json")

        return Result(
            localizedUrl = localizedUrl,
            fallbackUrl = fallbackUrl
        )
    }

    /**
     * Resolves the language code from device locale, falling back to system default.
     */
    fun resolveLanguage(context: Context): String {
        // Uses the first locale in the list. If the list is empty, the JVM default locale's
        // language is used.
        return context.resources.configuration.locales
            .get(0)?.language ?: Locale.getDefault().language
    }

    companion object {

        /**
         * Normalizes a URL for comparison by extracting the folder that holds the JSON file.
         *
         * Given `https://example.com/screens/en.json`, returns `screens`.
         * Given `https://example.com/screens/es.json`, returns `screens`.
         */
        fun normalizeUrl(url: String): String {
            // A localized URL and its fallback give the same folder, so they compare equal. A URL
            // without '/' comes back unchanged.
            return url.substringBeforeLast('/').substringAfterLast('/')
        }
    }
}
