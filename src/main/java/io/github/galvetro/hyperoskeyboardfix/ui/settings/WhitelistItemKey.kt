/*
 * Looks up the item at an index and returns the key function's result for it.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal class WhitelistItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
