/*
 * Passes items[index] to contentType and returns the result as that index's content type.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
