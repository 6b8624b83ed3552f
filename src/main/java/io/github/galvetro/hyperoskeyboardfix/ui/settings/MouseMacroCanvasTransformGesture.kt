/*
 * A pointer handler for canvas zoom and pan that runs mouseMacroCanvasGestureBlock for every
 * gesture. It passes read-only latest values alongside the writable scale and pan states.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class MouseMacroCanvasTransformGesture(
    private val latestScale: State<Float>,
    private val scale: MutableFloatState,
    private val latestPan: State<Offset>,
    private val pan: MutableState<Offset>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // awaitEachGesture reruns the block for each new gesture and waits until all pointers are
        // up before starting the next one.
        awaitEachGesture(mouseMacroCanvasGestureBlock(latestScale, scale, latestPan, pan))
    }
}
