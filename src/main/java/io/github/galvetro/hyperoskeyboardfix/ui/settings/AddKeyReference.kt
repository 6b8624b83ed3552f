/*
 * Wraps addKey as a reusable (Int) -> Unit callback, so callers pass only a key code and the step
 * list and meta state stay bound.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.galvetro.hyperoskeyboardfix.model.MacroKeyStep

internal class AddKeyReference(
    private val steps: SnapshotStateList<MacroKeyStep>,
    private val activeMeta: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(keyCode: Int) = addKey(steps, activeMeta, keyCode)
}
