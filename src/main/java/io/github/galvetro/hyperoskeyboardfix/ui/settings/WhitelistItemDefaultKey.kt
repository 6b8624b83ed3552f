/*
 * Returns null for every item, so no custom key is given.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal object WhitelistItemDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
