package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseAction
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseStep

/**
 * Tapping a marker opens it for editing. Tapping elsewhere appends a step of the selected tool at
 * that spot.
 */
class MouseMacroTapHandler(
    private val latestPan: State<Offset>,
    private val latestScale: State<Float>,
    private val latestSteps: State<List<MacroMouseStep>>,
    private val editingIndex: MutableIntState,
    private val latestSelectedTool: State<MacroMouseAction>,
    private val steps: MutableState<List<MacroMouseStep>>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { touchPoint ->
                // Map the touch point from the zoomed and panned view back into content coordinates
                val center = Offset(size.width / 2f, size.height / 2f)
                val currentScale = latestScale.value
                val currentPan = latestPan.value
                val contentPoint = Offset(
                    x = (touchPoint.x - center.x - currentPan.x) / currentScale + center.x,
                    y = (touchPoint.y - center.y - currentPan.y) / currentScale + center.y,
                )
                val xFraction = (contentPoint.x / size.width).coerceIn(0f, 1f)
                val yFraction = (contentPoint.y / size.height).coerceIn(0f, 1f)
                val hitIndex = findMarkerIndex(latestSteps.value, xFraction, yFraction, latestScale.value)
                if (hitIndex >= 0) {
                    // A hit takes priority, so tapping a marker never adds a step.
                    editingIndex.intValue = hitIndex
                } else {
                    // The step keeps the clamped fractions. For example, with width 400, scale 2
                    // and no pan, a tap at x 300 maps to 250, giving xFraction 0.625.
                    steps.value = latestSteps.value + MacroMouseStep(
                        latestSelectedTool.value,
                        xFraction,
                        yFraction,
                    )
                }
            },
        )
    }
}
