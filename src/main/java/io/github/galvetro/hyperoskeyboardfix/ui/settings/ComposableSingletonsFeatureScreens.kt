package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import io.github.galvetro.hyperoskeyboardfix.R

/**
 * Casts to generic function types cannot be checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$FeatureScreensKt` {
    /**
     * This lambda captures nothing, so one shared instance serves every call, and tracked = false
     * skips invalidation.
     */
    internal val `lambda$1344571888` = composableLambdaInstance(
        key = 1344571888,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(text = stringResource(R.string.back))
    } as Function3<RowScope, Composer, Int, Unit>
}
