/*
 * Holds fixed pieces of composable UI, each a lambda stored once in a singleton object that
 * renders one localized label, heading or icon. None of the lambdas reads outside state or takes
 * parameters, so each field is built once when the object initializes, and the same instance can
 * be handed to any composable slot of matching type. The receiver type decides where each field
 * fits: RowScope lambdas match row-shaped content slots, LazyItemScope lambdas match lazy list
 * items, and receiver-less lambdas match plain () -> Unit slots. Strings are resolved with
 * stringResource during composition, so the current locale and configuration apply every time they
 * draw.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import io.github.galvetro.hyperoskeyboardfix.R

// Shared composable lambdas used by the macro settings screen.
internal object `ComposableSingletons$MacroSettingsScreenKt` {
    /**
     * A two-line header block with a bold headline over a secondary description, stacked from the
     * top and aligned to the start edge. Its LazyItemScope receiver means it can only be invoked
     * where a lazy list item is being composed.
     */
    internal val header: @Composable LazyItemScope.() -> Unit = @Composable {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.roadmap_keyboard_macro),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            // onSurfaceVariant makes the description read as secondary to the headline. The colour
            // is taken from the current MaterialTheme, so it follows theme changes.
            Text(
                text = stringResource(id = R.string.macro_screen_description),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    /**
     * The RowScope receiver lets this label go straight into slots that lay out their content in a
     * row, such as Material3 button content.
     */
    internal val addText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_add))
    }

    internal val importText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import))
    }

    /**
     * Its receiver is LazyItemScope rather than RowScope, so this empty-state text is emitted as a
     * list item and not inside a button.
     */
    internal val emptyText: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_empty))
    }

    internal val editText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_edit))
    }

    internal val shareText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_share))
    }

    internal val deleteText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_delete))
    }

    /**
     * Like the next field, this takes no receiver, so it fits slots typed as a plain composable
     * lambda. The two supply a title and a message as separate lambdas.
     */
    internal val importWarningTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_warning_title))
    }

    internal val importWarningMessage: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_warning_message))
    }

    internal val importContinueText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_continue))
    }

    /**
     * This renders the same cancel string as several fields further down. Each is its own
     * instance, so changing one leaves the others as they are.
     */
    internal val importCancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }

    internal val importFailedTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_failed))
    }

    internal val importFailedConfirmText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.confirm))
    }

    internal val deleteConfirmTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_delete_confirm_title))
    }

    internal val confirmDeleteText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.confirm_delete))
    }

    internal val deleteCancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }

    internal val nameLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_name))
    }

    internal val pressTriggerLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_press_trigger))
    }

    internal val textContentLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_text_content))
    }

    internal val addTextActionText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_add_text_action))
    }

    /**
     * Because the icon has a content description, accessibility services announce the keyboard
     * title for it instead of skipping it.
     */
    internal val keyboardIcon: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_keyboard),
            contentDescription = stringResource(id = R.string.macro_keyboard_title),
        )
    }

    internal val mouseIcon: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_mouse_toolbar),
            contentDescription = stringResource(id = R.string.macro_mouse_canvas_title),
        )
    }

    /**
     * This is smaller and more muted than the earlier empty-state label, combining bodySmall
     * typography with the onSurfaceVariant colour.
     */
    internal val timelineEmptyText: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.macro_unified_empty),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }

    /**
     * A null contentDescription marks the arrow as decorative, so it carries no accessibility
     * label. Any meaning has to come from the control that hosts it; the down arrow below is
     * handled the same way.
     */
    internal val arrowUpIcon: @Composable RowScope.() -> Unit = @Composable {
        Icon(
          painter = painterResource(id = R.drawable.ic_arrow_up),
          contentDescription = null,
        )
    }

    internal val arrowDownIcon: @Composable RowScope.() -> Unit = @Composable {
        Icon(
          painter = painterResource(id = R.drawable.ic_arrow_down),
          contentDescription = null,
        )
    }

    /**
     * This renders the same delete string as deleteText, but as a separate instance.
     */
    internal val actionDeleteText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_delete))
    }

    internal val repeatIntervalLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_repeat_interval))
    }

    internal val repeatCountLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_repeat_count))
    }

    /**
     * The theme's error colour sets this message apart from the surrounding normal text and
     * follows the active colour scheme.
     */
    internal val invalidText: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
          text = stringResource(id = R.string.macro_invalid),
          color = MaterialTheme.colorScheme.error,
        )
    }

    internal val editorSaveText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.save_selection))
    }

    internal val editorCancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }

    /**
     * This title and the message field after it are kept as separate lambdas, so a title slot and
     * a body slot can each take one.
     */
    internal val cancelEditTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_cancel_edit_title))
    }

    internal val cancelEditMessage: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_cancel_edit_message))
    }

    internal val confirmDiscardText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.confirm_discard_macro))
    }

    internal val continueEditingText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.continue_editing))
    }

    internal val chooseAppsTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_choose_apps))
    }

    /**
     * These reuse the save and cancel strings from earlier fields as distinct instances, so either
     * group can change without affecting the other.
     */
    internal val chooseAppsSaveText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.save_selection))
    }

    internal val chooseAppsCancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }
}
