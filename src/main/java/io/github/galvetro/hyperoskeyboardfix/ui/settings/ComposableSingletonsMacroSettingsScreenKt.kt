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
    internal val `lambda$_832948396`: @Composable LazyItemScope.() -> Unit = @Composable {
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
    internal val `lambda$_2023071672`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_add))
    }

    internal val `lambda$_1472908026`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import))
    }

    /**
     * Its receiver is LazyItemScope rather than RowScope, so this empty-state text is emitted as a
     * list item and not inside a button.
     */
    internal val `lambda$540396953`: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_empty))
    }

    internal val `lambda$_198208900`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_edit))
    }

    internal val `lambda$_762445915`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_share))
    }

    internal val `lambda$1625353489`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_delete))
    }

    /**
     * Like the next field, this takes no receiver, so it fits slots typed as a plain composable
     * lambda. The two supply a title and a message as separate lambdas.
     */
    internal val `lambda$_724874749`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_warning_title))
    }

    internal val `lambda$1746905284`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_warning_message))
    }

    internal val `lambda$_356719044`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_continue))
    }

    /**
     * This renders the same cancel string as several fields further down. Each is its own
     * instance, so changing one leaves the others as they are.
     */
    internal val `lambda$291873726`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }

    internal val `lambda$_1562128197`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_import_failed))
    }

    internal val `lambda$_2114287454`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.confirm))
    }

    internal val `lambda$284583742`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_delete_confirm_title))
    }

    internal val `lambda$_1195203785`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.confirm_delete))
    }

    internal val `lambda$_418956231`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }

    internal val `lambda$_1559908450`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_name))
    }

    internal val `lambda$_1108339883`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_press_trigger))
    }

    internal val `lambda$_221796805`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_text_content))
    }

    internal val `lambda$_1377432173`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_add_text_action))
    }

    /**
     * Because the icon has a content description, accessibility services announce the keyboard
     * title for it instead of skipping it.
     */
    internal val `lambda$343373834`: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_keyboard),
            contentDescription = stringResource(id = R.string.macro_keyboard_title),
        )
    }

    internal val `lambda$_32459637`: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_mouse_toolbar),
            contentDescription = stringResource(id = R.string.macro_mouse_canvas_title),
        )
    }

    /**
     * This is smaller and more muted than the earlier empty-state label, combining bodySmall
     * typography with the onSurfaceVariant colour.
     */
    internal val `lambda$_1145542561`: @Composable LazyItemScope.() -> Unit = @Composable {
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
    internal val `lambda$_2032123580`: @Composable RowScope.() -> Unit = @Composable {
        Icon(
          painter = painterResource(id = R.drawable.ic_arrow_up),
          contentDescription = null,
        )
    }

    internal val `lambda$_1435438981`: @Composable RowScope.() -> Unit = @Composable {
        Icon(
          painter = painterResource(id = R.drawable.ic_arrow_down),
          contentDescription = null,
        )
    }

    /**
     * This renders the same delete string as lambda$1625353489, but as a separate instance.
     */
    internal val `lambda$_2022830724`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_delete))
    }

    internal val `lambda$_1562781863`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_repeat_interval))
    }

    internal val `lambda$804339824`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_repeat_count))
    }

    /**
     * The theme's error colour sets this message apart from the surrounding normal text and
     * follows the active colour scheme.
     */
    internal val `lambda$1846677719`: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
          text = stringResource(id = R.string.macro_invalid),
          color = MaterialTheme.colorScheme.error,
        )
    }

    internal val `lambda$891858087`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.save_selection))
    }

    internal val `lambda$1390414889`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }

    /**
     * This title and the message field after it are kept as separate lambdas, so a title slot and
     * a body slot can each take one.
     */
    internal val `lambda$_189065421`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_cancel_edit_title))
    }

    internal val `lambda$74631604`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_cancel_edit_message))
    }

    internal val `lambda$1421248812`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.confirm_discard_macro))
    }

    internal val `lambda$1948642862`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.continue_editing))
    }

    internal val `lambda$_420665190`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.macro_choose_apps))
    }

    /**
     * These reuse the save and cancel strings from earlier fields as distinct instances, so either
     * group can change without affecting the other.
     */
    internal val `lambda$903086163`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.save_selection))
    }

    internal val `lambda$922627285`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }
}
