package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.galvetro.hyperoskeyboardfix.R

/**
 * Typed lambdas rather than casts, which fail at run time, under a name of its own, so that it
 * does not clash with the class that the Compose compiler generates for FeatureScreens.kt.
 */
object ComposableSingletonsFeatureScreens {
    /**
     * This lambda captures nothing, so one shared instance serves every call.
     */
    internal val backText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.back))
    }
}
