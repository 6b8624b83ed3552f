/*
 * Finishes macro editing: it picks which background file name to report, passes the current steps
 * and that name to onConfirm, then clears the saving flag.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun confirmMacroSteps(
    context: Context,
    initialBackgroundFile: String?,
    backgroundBitmap: MutableState<Bitmap?>,
    backgroundChanged: MutableState<Boolean>,
    steps: MutableState<List<MacroMouseStep>>,
    saving: MutableState<Boolean>,
    onConfirm: (List<MacroMouseStep>, String?) -> Unit,
) {
    // A new file is written, off the main thread, only when a bitmap exists and was changed. An
    // unchanged bitmap reuses initialBackgroundFile, and a cleared bitmap gives null.
    val backgroundFile = if (backgroundBitmap.value != null && backgroundChanged.value) {
        withContext(Dispatchers.IO) { saveBackground(context.filesDir, backgroundBitmap.value!!) }
    } else {
        initialBackgroundFile.takeIf { backgroundBitmap.value != null }
    }
    onConfirm(steps.value, backgroundFile)
    saving.value = false
}
