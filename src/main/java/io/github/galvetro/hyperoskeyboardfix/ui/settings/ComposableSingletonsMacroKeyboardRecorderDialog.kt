package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.galvetro.hyperoskeyboardfix.R

/**
 * Each property's name suffix differs from every other here. Typed lambdas stand in for casts,
 * which fail at run time, under a name of its own that the Compose compiler does not generate.
 */
object ComposableSingletonsMacroKeyboardRecorderDialog {
    internal val `lambda$1060960682`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.cancel))
    }

    /**
     * A negative key is spelled with an underscore in place of the minus sign in the name.
     */
    internal val `lambda$_1905541097`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.save_selection))
    }

    /**
     * This lambda has no RowScope receiver, so it fits a plain composable slot rather than a row
     * content slot.
     */
    internal val `lambda$219398587`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(R.string.macro_hold_short))
    }

    internal val `lambda$_551534684`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(R.string.macro_delay_short))
    }

    /**
     * Symbol glyphs are literals rather than string resources, so they stay the same in every
     * locale.
     */
    internal val `lambda$1434264504`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "↑")
    }

    internal val `lambda$_1296492959`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "↓")
    }

    internal val `lambda$_638110080`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "×")
    }
}
