/*
 * Adapts key lambdas to index-based lookups for lazy lists. The general form passes both index and
 * item, and the string form passes only the item.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

internal class IndexedStringItemKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
