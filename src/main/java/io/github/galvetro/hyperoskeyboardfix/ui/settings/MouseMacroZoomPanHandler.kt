package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChanged

class MouseMacroZoomPanHandler(
    private val latestScale: State<Float>,
    private val scale: MutableFloatState,
    private val latestPan: State<Offset>,
    private val pan: MutableState<Offset>,
) {
    suspend fun AwaitPointerEventScope.invoke() {
        // Once two pointers are down, keep zooming and panning until every pointer is lifted
        var active = false
        do {
            val event = awaitPointerEvent()
            // Two pressed pointers start the gesture. After that, one remaining finger keeps
            // panning until all are lifted.
            if (event.changes.count(PointerInputChange::pressed) >= 2) {
                active = true
            }
            if (active) {
                val zoomChange = event.calculateZoom()
                val panChange = event.calculatePan()
                val newScale = (latestScale.value * zoomChange).coerceIn(1f, 4f)
                scale.floatValue = newScale
                // At or near 1x the pan is reset, so the content can't stay shifted once zoomed
                // out.
                pan.value = if (newScale <= 1.01f) Offset.Zero else latestPan.value + panChange
                event.changes.forEach { change ->
                    if (change.positionChanged()) {
                        // Changes are consumed only once active, so one-finger taps and drags
                        // still reach the tap and drag handlers.
                        change.consume()
                    }
                }
            }
        } while (event.changes.any(PointerInputChange::pressed))
    }
}
