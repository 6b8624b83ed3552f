/*
 * Restores the view scale to the fit value and clears both offsets to zero, which recenters the
 * content.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableFloatState

internal suspend fun resetScaleAndOffset(
    fitScale: Float,
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
) {
    scale.floatValue = fitScale
    offsetX.floatValue = 0f
    offsetY.floatValue = 0f
}
