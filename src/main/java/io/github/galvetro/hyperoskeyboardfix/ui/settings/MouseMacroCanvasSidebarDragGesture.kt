/*
 * Lets the user move a floating sidebar by dragging after a long press, kept inside the root area.
 * When the drag ends, the sidebar snaps horizontally to the nearer side. It reads the shared root
 * and sidebar size states on every event, so layout must keep them current. Only position and
 * docked side are written here.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class MouseMacroCanvasSidebarDragGesture(
    private val edgeMarginPx: Float,
    private val rootSize: MutableState<IntSize>,
    private val sidebarSize: MutableState<IntSize>,
    private val sidebarPosition: MutableState<Offset>,
    private val sidebarDockedRight: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Each move consumes the event and clamps the position to the range from 0 to root minus
        // sidebar. The bound is floored at zero, so a sidebar larger than the root stays pinned at
        // 0.
        detectDragGesturesAfterLongPress(
            onDrag = { change, dragAmount ->
                change.consume()
                val maxX = (rootSize.value.width - sidebarSize.value.width)
                    .coerceAtLeast(0)
                    .toFloat()
                val maxY = (rootSize.value.height - sidebarSize.value.height)
                    .coerceAtLeast(0)
                    .toFloat()
                val nextX = (sidebarPosition.value.x + dragAmount.x).coerceIn(0f, maxX)
                val nextY = (sidebarPosition.value.y + dragAmount.y).coerceIn(0f, maxY)
                sidebarPosition.value = Offset(nextX, nextY)
            },
            onDragEnd = {
                val maxX = (rootSize.value.width - sidebarSize.value.width)
                    .coerceAtLeast(0)
                    .toFloat()
                // Snap the sidebar to whichever edge its center is closer to
                val centerX = sidebarPosition.value.x + sidebarSize.value.width / 2f
                sidebarDockedRight.value = centerX > rootSize.value.width / 2f
                sidebarPosition.value = sidebarPosition.value.copy(
                    x = if (sidebarDockedRight.value) {
                        (maxX - edgeMarginPx).coerceAtLeast(0f)
                    } else {
                        // With root width 1000, sidebar 200 and margin 16, a center at 600 docks
                        // right at x = 784, and a center at 400 docks left at x = 16. A center of
                        // exactly 500 docks left. The margin is capped at maxX.
                        edgeMarginPx.coerceAtMost(maxX)
                    },
                )
            },
        )
    }
}
