/*
 * Lists the step kinds that select a MacroActionStep's payload.
 */
package io.github.galvetro.hyperoskeyboardfix.model

enum class MacroActionStepType {
    TEXT,
    KEY,
    MOUSE
}
