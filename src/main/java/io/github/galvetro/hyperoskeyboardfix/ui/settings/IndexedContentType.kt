/*
 * Adapts a per-string content type lookup to an index by reading items[index], which throws if out
 * of range.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal class IndexedContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
