/*
 * Draws one macro from a lazy list as a full-width clickable card, with MacroCardContent drawing
 * the card's body. The class holds shared MutableState holders for the import flag, the macro
 * being edited, the pending delete and the macro list. It passes the state objects themselves down
 * rather than their current values. invoke looks up the macro by index in items. A click stores
 * that macro in editingMacro.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro

internal class MacroItemContentLambda(
    private val items: List<KeyboardMacro>,
    private val importing: MutableState<Boolean>,
    private val editingMacro: MutableState<KeyboardMacro?>,
    private val preferences: ModulePreferences,
    private val macros: MutableState<List<KeyboardMacro>>,
    private val context: Context,
    private val pendingDelete: MutableState<KeyboardMacro?>,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val macro = items[index]
        // The click handler is remembered per macro, but it reads importing at click time,
        // so it sees the current import state, not the state when it was built.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(macro) {
                        {
                            // Editing is blocked while an import is running
                            if (!importing.value) {
                                editingMacro.value = macro
                            }
                        }
                    },
                ),
        ) {
            // MacroCardContent gets the same state objects, not snapshots of their values, so any
            // value it writes to them is seen by every other reader.
            MacroCardContent(
                macro = macro,
                preferences = preferences,
                macros = macros,
                context = context,
                importing = importing,
                editingMacro = editingMacro,
                pendingDelete = pendingDelete,
            )
        }
    }
}
