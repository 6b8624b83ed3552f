/*
 * Supplies the app's MaterialTheme: isSystemInDarkTheme picks darkColorScheme or lightColorScheme
 * with no custom colours, typography or shapes, and the given content composes inside it.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Material 3's baseline colours, dark when the system is.
 */
@Composable
fun HyperoskeyboardfixTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme(),
        content = content,
    )
}
