/*
 * Prefetches the image files listed in a server-driven layout's "assets" variable through Coil.
 * The code keeps each asset whose "value" string ends in an image extension, enqueues one request
 * per source on the given dispatcher and waits for all of them. Memory caching is off and a
 * blackhole decoder discards the decoded output.
 */
package com.telriro.premiumhelper.serverdriven.loading

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.decode.BlackholeDecoder
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.ImageResult
import com.evritec.composeremote.component.LayoutWithVariables
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class ImageCacher(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val imageLoader: ImageLoader = SingletonImageLoader.get(context)
) {

    suspend fun fetchAndCacheImages(layoutWithVariables: LayoutWithVariables): List<ImageResult> {
        return withContext(dispatcher) {
            // Returns an empty list when "assets" is missing or is not a map.
            val assets = layoutWithVariables.variables["assets"] as? Map<*, *> ?: return@withContext emptyList<ImageResult>()

            // Collect asset values that point to image files
            val listSrc = assets.mapNotNull {
                val key = it.key as String
                val value = it.value as? Map<*, *>
                var src: String? = value?.get("value") as String?
                if (src?.endsWith("jpg") == false && src.endsWith("png") == false && src.endsWith("jpeg") == false && src.endsWith("svg") == false) {
                    src = null
                }
                src
            }


            listSrc.map { src ->
                val request = ImageRequest.Builder(context)
                    .data(src)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .decoderFactory(BlackholeDecoder.Factory())
                    .build()
                // awaitAll returns the results in the order of listSrc.
                imageLoader.enqueue(request).job
            }.awaitAll()
        }
    }
}
