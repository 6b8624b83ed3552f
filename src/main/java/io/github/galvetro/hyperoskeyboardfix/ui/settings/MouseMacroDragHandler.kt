package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseStep

/**
 * Long-press then drag moves an existing marker. A draggingIndex of -1 means no marker is held,
 * and onDrag then ignores the gesture.
 */
class MouseMacroDragHandler(
    private val latestPan: State<Offset>,
    private val latestScale: State<Float>,
    private val latestSteps: State<List<MacroMouseStep>>,
    private val draggingIndex: MutableIntState,
    private val steps: MutableState<List<MacroMouseStep>>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGesturesAfterLongPress(
            onDragStart = { touchPoint ->
                // Map the touch point from the zoomed and panned view back into content coordinates
                val center = Offset(size.width / 2f, size.height / 2f)
                val currentScale = latestScale.value
                val currentPan = latestPan.value
                val contentPoint = Offset(
                    x = (touchPoint.x - center.x - currentPan.x) / currentScale + center.x,
                    y = (touchPoint.y - center.y - currentPan.y) / currentScale + center.y,
                )
                draggingIndex.intValue = findMarkerIndex(
                    latestSteps.value,
                    (contentPoint.x / size.width).coerceIn(0f, 1f),
                    (contentPoint.y / size.height).coerceIn(0f, 1f),
                    latestScale.value,
                )
            },
            onDragEnd = { draggingIndex.intValue = -1 },
            onDragCancel = { draggingIndex.intValue = -1 },
            onDrag = { change, dragAmount ->
                val index = draggingIndex.intValue
                val currentSteps = latestSteps.value
                if (index in currentSteps.indices) {
                    // The drag is consumed only while a marker is held, so other handlers still
                    // see drags that hold no marker.
                    change.consume()
                    val current = currentSteps[index]
                    val updatedSteps = currentSteps.toMutableList()
                    // Screen movement is divided by the scale, then by the view size. For example,
                    // 40 px at scale 2 on a 400 px wide view moves xFraction by 0.05.
                    updatedSteps[index] = current.copy(
                        xFraction = (current.xFraction + dragAmount.x / latestScale.value / size.width).coerceIn(0f, 1f),
                        yFraction = (current.yFraction + dragAmount.y / latestScale.value / size.height).coerceIn(0f, 1f),
                    )
                    // A new list is assigned so the state sees the change. The held index stays
                    // valid because the order is kept.
                    steps.value = updatedSteps
                }
            },
        )
    }
}
