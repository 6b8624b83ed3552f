/*
 * Enumerates the top-level pages, numbering each 0 to 5 in declaration order.
 */
package io.github.galvetro.hyperoskeyboardfix

/**
 * Top-level navigation state.
 */
internal enum class AppPage(val order: Int) {
    HOME(0), APPLICATIONS(1), SHORTCUTS(2), OTHER(3), WHITELIST(4), MACROS(5)
}
