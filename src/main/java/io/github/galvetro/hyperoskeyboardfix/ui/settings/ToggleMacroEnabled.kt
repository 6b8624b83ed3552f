/*
 * Sets the enabled flag of one macro, matched by id, and passes the preferences, the state and the
 * rebuilt list to persistMacros.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableState
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro

internal class ToggleMacroEnabled(
    private val macros: MutableState<List<KeyboardMacro>>,
    private val macro: KeyboardMacro,
    private val preferences: ModulePreferences,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        persistMacros(
            preferences,
            macros,
            macros.value.map { current ->
                if (current.id == macro.id) current.copy(enabled = enabled) else current
            },
        )
    }
}
