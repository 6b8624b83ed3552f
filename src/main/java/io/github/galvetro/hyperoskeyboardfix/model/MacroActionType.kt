/*
 * Defines the three kinds a macro action can take.
 */
package io.github.galvetro.hyperoskeyboardfix.model

enum class MacroActionType {
    TEXT,
    SEQUENCE,
    MOUSE
}
