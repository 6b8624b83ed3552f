package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import io.github.galvetro.hyperoskeyboardfix.R

/**
 * Each key matches its property's name suffix and differs from every other key here.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$MacroKeyboardRecorderDialogKt` {
    internal val `lambda$1060960682` = composableLambdaInstance(
        key = 1060960682,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(text = stringResource(R.string.cancel))
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * A negative key is spelled with an underscore in place of the minus sign in the name.
     */
    internal val `lambda$_1905541097` = composableLambdaInstance(
        key = -1905541097,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(text = stringResource(R.string.save_selection))
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * This lambda has no RowScope receiver, so it fits a plain two-argument composable slot rather
     * than a row content slot.
     */
    internal val `lambda$219398587` = composableLambdaInstance(
        key = 219398587,
        tracked = false,
    ) @Composable {
        Text(text = stringResource(R.string.macro_hold_short))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$_551534684` = composableLambdaInstance(
        key = -551534684,
        tracked = false,
    ) @Composable {
        Text(text = stringResource(R.string.macro_delay_short))
    } as Function2<Composer, Int, Unit>

    /**
     * Symbol glyphs are literals rather than string resources, so they stay the same in every
     * locale.
     */
    internal val `lambda$1434264504` = composableLambdaInstance(
        key = 1434264504,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(text = "↑")
    } as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_1296492959` = composableLambdaInstance(
        key = -1296492959,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(text = "↓")
    } as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_638110080` = composableLambdaInstance(
        key = -638110080,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(text = "×")
    } as Function3<RowScope, Composer, Int, Unit>
}
