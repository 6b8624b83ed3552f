/*
 * Holds reusable composable lambdas for a mouse macro canvas dialog: one icon tinted with the
 * theme's primary color, two chevron icons, and four text labels read from string resources. Each
 * lambda is stored once in a val on a singleton object, so every caller gets the same instance
 * instead of building a new lambda. The six lambdas with a RowScope receiver match the
 * content-slot type that row-based controls such as buttons take, while the canvas icon has no
 * receiver.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import io.github.galvetro.hyperoskeyboardfix.R

object ComposableSingletonsMouseMacroCanvasDialogKt {
    /**
     * The canvas title string doubles as the icon's accessibility label, and the primary tint sets
     * it apart from the chevrons, which keep the default tint.
     */
    internal val mouseCanvasIcon: @Composable (() -> Unit) =
        @Composable {
            androidx.compose.material3.Icon(
                painter = androidx.compose.ui.res.painterResource(
                    id = R.drawable.ic_mouse_toolbar
                ),
                contentDescription = androidx.compose.ui.res.stringResource(
                    id = R.string.macro_mouse_canvas_title
                ),
                tint = MaterialTheme.colorScheme.primary
            )
        }

    /**
     * A null contentDescription makes screen readers skip this icon, so its meaning has to come
     * from the control around it.
     */
    internal val chevronLeftIcon: @Composable (RowScope.() -> Unit) =
        @Composable {
            androidx.compose.material3.Icon(
                painter = androidx.compose.ui.res.painterResource(
                    id = R.drawable.ic_chevron_left
                ),
                contentDescription = null
            )
        }

    internal val chevronRightIcon: @Composable (RowScope.() -> Unit) =
        @Composable {
            androidx.compose.material3.Icon(
                painter = androidx.compose.ui.res.painterResource(
                    id = R.drawable.ic_chevron_right
                ),
                contentDescription = null
            )
        }

    /**
     * stringResource looks the label up during composition, so it follows the resources active for
     * the current configuration.
     */
    internal val duplicateText: @Composable (RowScope.() -> Unit) =
        @Composable {
            androidx.compose.material3.Text(
                text = androidx.compose.ui.res.stringResource(
                    id = R.string.macro_mouse_duplicate
                )
            )
        }

    internal val deleteText: @Composable (RowScope.() -> Unit) =
        @Composable {
            androidx.compose.material3.Text(
                text = androidx.compose.ui.res.stringResource(
                    id = R.string.macro_delete
                )
            )
        }

    /**
     * Confirm and cancel use shared string keys, while delete and duplicate use keys with the
     * macro prefix.
     */
    internal val confirmText: @Composable (RowScope.() -> Unit) =
        @Composable {
            androidx.compose.material3.Text(
                text = androidx.compose.ui.res.stringResource(
                    id = R.string.confirm
                )
            )
        }

    internal val cancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            androidx.compose.material3.Text(
                text = androidx.compose.ui.res.stringResource(
                    id = R.string.cancel
                )
            )
        }
}
