package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class MouseMacroBackgroundLoader(
    private val context: Context,
    private val initialBackgroundFile: String?,
) {
    fun load(): Bitmap? {
        val fileName = initialBackgroundFile ?: return null
        val backgroundFile = mouseBackgroundDirectory(context.filesDir).let { File(it, fileName) }
        // Any exception becomes null, so a missing or undecodable file just means no background.
        return runCatching {
            BitmapFactory.decodeFile(backgroundFile.absolutePath)
        }.getOrNull()
    }
}
