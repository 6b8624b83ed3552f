/*
 * Opens the editor for one macro by clearing the importing flag first, then setting the macro as
 * the one being edited.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableState
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro

internal class OpenMacroEditor(
    private val macro: KeyboardMacro,
    private val importing: MutableState<Boolean>,
    private val editingMacro: MutableState<KeyboardMacro?>,
) : () -> Unit {
    override fun invoke() {
        importing.value = false
        editingMacro.value = macro
    }
}
