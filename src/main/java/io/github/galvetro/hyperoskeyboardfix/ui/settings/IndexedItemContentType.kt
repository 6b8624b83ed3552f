/*
 * Gives a lazy list a content type for each index, after first reading the item at that index.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal class IndexedItemContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    // 不区分内容类型，始终返回 null。
    override fun invoke(index: Int): Any? {
        @Suppress("UNCHECKED_CAST")
        return items[index].let { it as? Nothing }
    }
}
