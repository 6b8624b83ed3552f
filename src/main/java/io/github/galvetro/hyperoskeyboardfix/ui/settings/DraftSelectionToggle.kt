/*
 * Flips one package name's membership in a shared set state: removes it if present, otherwise adds
 * it.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableState

internal class DraftSelectionToggle(
    private val packageName: String,
    private val draftSelection: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        val next = if (packageName in draftSelection.value) {
            draftSelection.value - packageName
        } else {
            draftSelection.value + packageName
        }
        // A fresh set is assigned, so toggling "a" in {"a","b"} yields {"b"}.
        draftSelection.value = next
    }
}
