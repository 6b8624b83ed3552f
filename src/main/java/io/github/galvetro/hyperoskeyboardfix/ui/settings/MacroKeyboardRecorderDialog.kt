/*
 * Shows a full-screen dialog with an on-screen keyboard whose taps are recorded as key steps and
 * handed back as a list on Save. addKey holds the rule for one tap: modifier keys flip bits in
 * activeMeta, and any other key appends a step carrying the bits that are on. The dialog's key
 * buttons share one remembered handler built over the same steps list and activeMeta state, and
 * the highlighted modifiers are read back from activeMeta. The keyboard area can be zoomed between
 * 1x and 3x and panned with two fingers, and a double tap resets it. RecordedStepRow edits one
 * step's hold and delay times.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.view.KeyEvent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import io.github.galvetro.hyperoskeyboardfix.R
import io.github.galvetro.hyperoskeyboardfix.model.MacroKeyStep
import kotlinx.coroutines.launch

/**
 * Maps each drawn modifier key to the KeyEvent meta flag it toggles. Only the left-hand codes are
 * listed, and addKey treats any code missing here as an ordinary key.
 */
private val MODIFIER_META = mapOf(
    KeyEvent.KEYCODE_CTRL_LEFT to KeyEvent.META_CTRL_ON,
    KeyEvent.KEYCODE_SHIFT_LEFT to KeyEvent.META_SHIFT_ON,
    KeyEvent.KEYCODE_ALT_LEFT to KeyEvent.META_ALT_ON,
    KeyEvent.KEYCODE_META_LEFT to KeyEvent.META_META_ON,
)

/**
 * Builds six rows: Esc with F1–F12, digits with Backspace, Tab with Q–P, A–L with Enter, Z–M with
 * the four arrows, and the modifiers with Space. Digit and letter codes come from reflection on
 * the KEYCODE_<char> constant, so every character in the strings needs such a constant or getField
 * throws when the list is first built. The third argument is read back as key.units, the key's
 * weight within its own row. Each row fills the full width, so the digit row spreads over ten keys
 * plus a 2-unit Backspace.
 */
private val KEYBOARD_ROWS: List<List<KeyboardKey>> =
    listOf("1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM").map { row ->
        row.map { KeyboardKey(it.toString(), KeyEvent::class.java.getField("KEYCODE_$it").getInt(null)) }
    }.let { rows ->
        listOf(
            listOf(KeyboardKey("Esc", KeyEvent.KEYCODE_ESCAPE)) + (1..12).map { KeyboardKey("F$it", KeyEvent.KEYCODE_F1 + it - 1) },
            rows[0] + KeyboardKey("⌫", KeyEvent.KEYCODE_DEL, 2),
            listOf(KeyboardKey("Tab", KeyEvent.KEYCODE_TAB, 2)) + rows[1],
            rows[2] + KeyboardKey("Enter", KeyEvent.KEYCODE_ENTER, 2),
            rows[3] + listOf(KeyboardKey("←", KeyEvent.KEYCODE_DPAD_LEFT), KeyboardKey("↑", KeyEvent.KEYCODE_DPAD_UP),
                KeyboardKey("↓", KeyEvent.KEYCODE_DPAD_DOWN), KeyboardKey("→", KeyEvent.KEYCODE_DPAD_RIGHT)),
            listOf(KeyboardKey("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT, 2), KeyboardKey("Shift", KeyEvent.KEYCODE_SHIFT_LEFT, 2),
                KeyboardKey("Alt", KeyEvent.KEYCODE_ALT_LEFT, 2), KeyboardKey("Meta", KeyEvent.KEYCODE_META_LEFT, 2),
                KeyboardKey("Space", KeyEvent.KEYCODE_SPACE, 4)),
        )
    }

/** A modifier key turns its modifier on or off; any other key adds a step with the active modifiers. */
internal fun addKey(steps: SnapshotStateList<MacroKeyStep>, activeMeta: MutableIntState, keyCode: Int) {
    // A non-null result marks the key as a modifier, and this lookup alone picks the branch.
    val meta = MODIFIER_META[keyCode]
    if (meta != null) {
        // xor flips only this key's bit: with Ctrl on, tapping Shift gives Ctrl|Shift, and tapping
        // Ctrl again clears Ctrl while Shift stays on.
        activeMeta.intValue = activeMeta.intValue xor meta
    } else {
        // The active bits are copied into the step but not cleared, so after Ctrl, A, B both steps
        // carry Ctrl until Ctrl is tapped again. Each step starts with a 50 ms delay after it.
        steps.add(MacroKeyStep(keyCode, activeMeta.intValue, delayAfterMs = 50L))
    }
}

/**
 * Draws one line per step: its 1-based position and trigger-style name, hold and delay fields, and
 * move and delete buttons. A null onMoveUp or onMoveDown disables that button, so the ends of a
 * list can pass null.
 */
@Composable
internal fun RecordedStepRow(
    index: Int,
    step: MacroKeyStep,
    onChange: (MacroKeyStep) -> Unit,
    onMoveUp: (() -> Unit)?,
    onMoveDown: (() -> Unit)?,
    onDelete: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("${index + 1}. ${triggerLabel(step.keyCode, step.metaState)}", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        val number = KeyboardOptions(keyboardType = KeyboardType.Number)
        // The fields keep what was typed, so one can be emptied before the next number goes in.
        var hold by remember(step) { mutableStateOf("${step.holdDurationMs}") }
        var delay by remember(step) { mutableStateOf("${step.delayAfterMs}") }
        // Only text that parses as a Long reaches onChange, clamped to 0–10000 ms, so an empty or
        // partial entry stays in the field without touching the step. If the caller passes the
        // updated step back, the remember key changes and the field is reseeded from it, so typing
        // 25000 leaves 10000.
        OutlinedTextField(hold, { value -> hold = value; value.toLongOrNull()?.let { onChange(step.copy(holdDurationMs = it.coerceIn(0L, 10_000L))) } },
            Modifier.width(84.dp), label = ComposableSingletonsMacroKeyboardRecorderDialog.holdLabel, keyboardOptions = number, singleLine = true)
        // Uses the same parsing and clamp as the hold field, applied to the pause after the step.
        OutlinedTextField(delay, { value -> delay = value; value.toLongOrNull()?.let { onChange(step.copy(delayAfterMs = it.coerceIn(0L, 10_000L))) } },
            Modifier.width(84.dp), label = ComposableSingletonsMacroKeyboardRecorderDialog.delayLabel, keyboardOptions = number, singleLine = true)
        TextButton({ onMoveUp?.invoke() }, enabled = onMoveUp != null, content = ComposableSingletonsMacroKeyboardRecorderDialog.moveUpText)
        TextButton({ onMoveDown?.invoke() }, enabled = onMoveDown != null, content = ComposableSingletonsMacroKeyboardRecorderDialog.moveDownText)
        TextButton(onDelete, content = ComposableSingletonsMacroKeyboardRecorderDialog.deleteText)
    }
}

/** An on-screen keyboard that records key steps; two fingers zoom it and a double tap fits it again. */
@Composable
fun MacroKeyboardRecorderDialog(onDismiss: () -> Unit, onSave: (List<MacroKeyStep>) -> Unit) {
    // The recording state is remembered inside this composable, so each opening starts with no
    // steps and no modifiers on.
    val steps = remember { mutableStateListOf<MacroKeyStep>() }
    val activeMeta = remember { mutableIntStateOf(0) }
    // One handler object is built once over steps and activeMeta and shared by every key button
    // below.
    val addKeyReference = remember { AddKeyReference(steps, activeMeta) }
    val stepContent = remember { IndexedItemContent(steps, steps) }
    val scale = remember { mutableFloatStateOf(1f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    val scope = rememberCoroutineScope()
    // Pinch scales multiplicatively within 1x–3x, so 2.5 × 1.5 = 3.75 clamps to 3. Pan adds to the
    // offsets without a bound, and rotation is ignored.
    val zoom = rememberTransformableState { zoomChange, panChange, _ ->
        scale.floatValue = (scale.floatValue * zoomChange).coerceIn(1f, 3f)
        offsetX.floatValue += panChange.x
        offsetY.floatValue += panChange.y
    }
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.macro_keyboard_title), Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
                    TextButton(onDismiss, content = ComposableSingletonsMacroKeyboardRecorderDialog.cancelText)
                    // toList hands back a copy of the current steps rather than the live state
                    // list.
                    TextButton({ onSave(steps.toList()) }, content = ComposableSingletonsMacroKeyboardRecorderDialog.saveText)
                }
                Text(stringResource(R.string.macro_keyboard_zoom_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Column(
                    Modifier.fillMaxWidth()
                        .pointerInput(Unit) { detectTapGestures(onDoubleTap = { scope.launch { resetScaleAndOffset(1f, scale, offsetX, offsetY) } }) }
                        .transformable(zoom)
                        .graphicsLayer {
                            // The layer changes only how the keyboard is drawn; its layout size
                            // stays the same, so zooming never pushes the step list down.
                            scaleX = scale.floatValue
                            scaleY = scale.floatValue
                            translationX = offsetX.floatValue
                            translationY = offsetY.floatValue
                        },
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    KEYBOARD_ROWS.forEach { row ->
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            row.forEach { key ->
                                val active = MODIFIER_META[key.keyCode]?.let { activeMeta.intValue and it != 0 } ?: false
                                val modifier = Modifier.weight(key.units.toFloat())
                                if (active) {
                                    FilledTonalButton({ addKeyReference(key.keyCode) }, modifier, contentPadding = KEY_PADDING) { Text(key.label, maxLines = 1) }
                                } else {
                                    OutlinedButton({ addKeyReference(key.keyCode) }, modifier, contentPadding = KEY_PADDING) { Text(key.label, maxLines = 1) }
                                }
                            }
                        }
                    }
                }
                Text(
                    if (steps.isEmpty()) stringResource(R.string.macro_recording_empty) else stringResource(R.string.macro_recorded_count, steps.size),
                    fontWeight = FontWeight.SemiBold,
                )
                // weight(1f) gives the step list the height left below the keyboard, so it scrolls
                // instead of growing.
                LazyColumn(Modifier.weight(1f)) {
                    items(
                        steps.size,
                        key = IndexedItemKey({ index, _ -> index }, steps),
                        contentType = IndexedItemContentType(steps),
                    ) { index -> stepContent(this, index) }
                }
            }
        }
    }
}

/**
 * Uses small padding so labels such as Enter or Space fit on narrow keys.
 */
private val KEY_PADDING = PaddingValues(2.dp)
