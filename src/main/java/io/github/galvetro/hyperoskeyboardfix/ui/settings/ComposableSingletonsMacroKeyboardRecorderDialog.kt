package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.galvetro.hyperoskeyboardfix.R

/**
 * Typed lambdas stand in for casts, which fail at run time, under a name of its own that the
 * Compose compiler does not generate.
 */
object ComposableSingletonsMacroKeyboardRecorderDialog {
    internal val cancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.cancel))
    }

    internal val saveText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.save_selection))
    }

    /**
     * This lambda has no RowScope receiver, so it fits a plain composable slot rather than a row
     * content slot.
     */
    internal val holdLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(R.string.macro_hold_short))
    }

    internal val delayLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(R.string.macro_delay_short))
    }

    /**
     * Symbol glyphs are literals rather than string resources, so they stay the same in every
     * locale.
     */
    internal val moveUpText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "↑")
    }

    internal val moveDownText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "↓")
    }

    internal val deleteText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "×")
    }
}
