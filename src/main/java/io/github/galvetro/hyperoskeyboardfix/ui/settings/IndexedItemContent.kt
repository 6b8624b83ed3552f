/*
 * Renders one macro step row in a lazy list and builds its edit, reorder and delete callbacks.
 * Each callback writes straight into the shared steps snapshot list. The items list is only read
 * to get the step that is displayed, so items and steps must stay index-aligned.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.galvetro.hyperoskeyboardfix.model.MacroKeyStep

internal class IndexedItemContent(
    private val items: List<Any>,
    private val steps: SnapshotStateList<MacroKeyStep>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val step = items[index] as MacroKeyStep
        // Keyed on index, so the lambda is rebuilt when the row's position changes. It replaces
        // the step in place rather than appending one.
        val updateStep = remember(index) {
            { updatedStep: MacroKeyStep ->
                steps[index] = updatedStep
            }
        }
        // Null for the first row. Otherwise it swaps this step with the one above, for example
        // index 2 trades places with index 1.
        val moveUp =
            if (index > 0) {
                remember(index) {
                    {
                        val previous = steps[index - 1]
                        steps[index - 1] = steps[index]
                        steps[index] = previous
                    }
                }
            } else {
                null
            }
        // Bounded by steps.lastIndex rather than items, so the last step gets null.
        val moveDown =
            if (index < steps.lastIndex) {
                remember(index) {
                    {
                        val next = steps[index + 1]
                        steps[index + 1] = steps[index]
                        steps[index] = next
                    }
                }
            } else {
                null
            }
        // Removing shifts every later step down one index.
        val deleteStep: () -> Unit = remember(index) {
            {
                steps.removeAt(index)
            }
        }
        RecordedStepRow(
            index = index,
            step = step,
            onChange = updateStep,
            onMoveUp = moveUp,
            onMoveDown = moveDown,
            onDelete = deleteStep,
        )
    }
}
