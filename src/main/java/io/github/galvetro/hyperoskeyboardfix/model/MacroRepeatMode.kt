/*
 * Enumerates the repeat modes available to a macro.
 */
package io.github.galvetro.hyperoskeyboardfix.model

enum class MacroRepeatMode {
    ONCE,
    FIXED,
    WHILE_HELD,
    TOGGLE
}
