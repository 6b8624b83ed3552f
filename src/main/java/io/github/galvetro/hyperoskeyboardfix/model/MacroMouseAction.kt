/*
 * Lists the clicks and scroll directions a mouse step performs.
 */
package io.github.galvetro.hyperoskeyboardfix.model

enum class MacroMouseAction {
    LEFT_CLICK,
    RIGHT_CLICK,
    SCROLL_UP,
    SCROLL_DOWN
}
