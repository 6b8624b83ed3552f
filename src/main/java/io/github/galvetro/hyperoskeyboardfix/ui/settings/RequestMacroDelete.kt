/*
 * Marks one macro as pending deletion by storing it in shared state, replacing any earlier pending
 * macro.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableState
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro

internal class RequestMacroDelete(
    private val macro: KeyboardMacro,
    private val pendingDelete: MutableState<KeyboardMacro?>,
) : () -> Unit {
    override fun invoke() {
        pendingDelete.value = macro
    }
}
