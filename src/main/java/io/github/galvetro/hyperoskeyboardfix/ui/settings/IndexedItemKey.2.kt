package io.github.galvetro.hyperoskeyboardfix.ui.settings

private class IndexedItemKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or this throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
