/*
 * Holds reusable composable lambdas, each created once as a field, that render a single Text for
 * the whitelist screen's icons, labels, button captions and dialog text. Callers get the same
 * instances on every use. Receiver types are what let a lambda be passed as content: RowScope ones
 * fit row-based slots, and the AnimatedVisibilityScope one fits animated-visibility content.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.galvetro.hyperoskeyboardfix.R

object ComposableSingletonsWhitelistScreen {
    internal val saveIcon: @Composable () -> Unit =
        @Composable {
            // The check mark is a literal glyph rather than a string resource, so it is not
            // localized; headlineSmall sizes it like an icon.
            Text("✓", style = MaterialTheme.typography.headlineSmall)
        }

    internal val searchLabel: @Composable () -> Unit =
        @Composable {
            // stringResource resolves during composition, so the label follows the current locale
            // and configuration.
            Text(stringResource(R.string.search_apps))
        }

    /**
     * The RowScope receiver only sets where this can be passed; the body does not use the scope.
     */
    internal val continueEditingText: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.continue_editing))
        }

    internal val saveAndExitText: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.save_and_exit))
        }

    internal val noAppsText: @Composable AnimatedVisibilityScope.() -> Unit =
        @Composable {
            // Padding and onSurfaceVariant set this empty-list message apart as muted text.
            Text(
                text = stringResource(R.string.no_apps),
                modifier = Modifier.padding(24.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

    internal val unsavedTitle: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.unsaved_whitelist_title))
        }

    internal val discardChangesText: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.discard_changes))
        }

    internal val unsavedMessage: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.unsaved_whitelist_message))
        }
}
