/*
 * Holds two repository web addresses as compile-time string constants.
 */
package io.github.galvetro.hyperoskeyboardfix.config

object ProjectLinks {
    const val GITHUB_REPOSITORY = "https://github.com/example-user/HyperOSKeyboardFix"
    const val FOCUS_PEN_PRO_X = "https://github.com/example-user/FocusPenProX"
}
