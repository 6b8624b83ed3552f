/*
 * Maps every item to a null key, whatever the item.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
