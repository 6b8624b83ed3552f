/*
 * Holds a context and a macro and, when invoked, hands both to shareMacroAsTextFile.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro

internal class ShareMacroAction(
    private val context: Context,
    private val macro: KeyboardMacro,
) : () -> Unit {
    override fun invoke() {
        shareMacroAsTextFile(context, macro)
    }
}
