/*
 * Turns an item-based content-type function into a lookup by list index.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal class WhitelistItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
