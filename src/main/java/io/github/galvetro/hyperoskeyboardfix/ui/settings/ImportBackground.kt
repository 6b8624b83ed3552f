/*
 * Decodes a user-chosen image from a content URI on the IO dispatcher and shrinks large images
 * while decoding. On success it installs the image as the changed background and resets zoom and
 * pan. On failure no state is touched.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importBackground(
    context: Context,
    uri: Uri,
    backgroundBitmap: MutableState<Bitmap?>,
    backgroundChanged: MutableState<Boolean>,
    scale: MutableFloatState,
    pan: MutableState<Offset>,
) {
    val maxDimension = 2048
    val bitmap = withContext(Dispatchers.IO) {
        // runCatching turns any decode error into null, so an unreadable URI leaves the
        // background, flags, scale and pan as they were.
        runCatching {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                // Downsample so the longest side stays within maxDimension
                val longest = maxOf(info.size.width, info.size.height)
                if (longest > maxDimension) {
                    // Ceiling division: a 5000-pixel longest side gives (5000 + 2047) / 2048 = 3,
                    // so the decoder is asked for roughly a third of the size.
                    decoder.setTargetSampleSize(((longest + maxDimension - 1) / maxDimension).coerceAtLeast(1))
                }
            }
        }.getOrNull()
    }
    if (bitmap != null) {
        backgroundBitmap.value = bitmap
        backgroundChanged.value = true
        // A freshly imported image starts at scale 1 with zero pan.
        scale.floatValue = 1f
        pan.value = Offset.Zero
    }
}
