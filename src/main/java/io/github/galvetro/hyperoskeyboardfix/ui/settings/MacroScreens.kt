/*
 * Lists the saved keyboard macros and lets the user edit, import, share and delete them.
 * MacroSettingsScreen reads the macros from ModulePreferences once and keeps them in a state, and
 * persistMacros updates that state after each store. While editingMacro holds a macro, MacroEditor
 * replaces the whole list; its Save merges the result by id, and both Save and Cancel clear
 * editingMacro to return to the list. Sharing and import use KeyboardMacro's text encoding, so a
 * shared file can be imported again as a new macro.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import io.github.galvetro.hyperoskeyboardfix.R
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStepType
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionType
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseAction
import io.github.galvetro.hyperoskeyboardfix.model.MacroRepeatMode
import io.github.galvetro.hyperoskeyboardfix.ui.settings.`ComposableSingletons$MacroSettingsScreenKt` as Labels
import java.io.File
import java.util.UUID

/** Saves the macros and shows them. */
internal fun persistMacros(preferences: ModulePreferences, macros: MutableState<List<KeyboardMacro>>, updated: List<KeyboardMacro>) {
    // Storing comes first, so if it throws the shown list is left as it was. Callers pass the
    // whole new list, not a change.
    preferences.setKeyboardMacros(updated)
    macros.value = updated
}

/** Hands the macro to another app as a text file in the format that import reads. */
internal fun shareMacroAsTextFile(context: Context, macro: KeyboardMacro) {
    // The file goes in a shared folder of the cache and is named from the macro. Each run of
    // characters other than letters, digits, _ or - becomes one _, so My macro! gives
    // My_macro_.txt, and a name that comes out blank gives macro.txt. Macros whose names clean up
    // the same write the same file.
    val file = File(context.cacheDir, "shared").apply { mkdirs() }
        .resolve(macro.name.replace(Regex("[^\\p{L}\\p{N}_-]+"), "_").ifBlank { "macro" } + ".txt")
    file.writeText(KeyboardMacro.encode(listOf(macro)))
    // The authority must match a FileProvider declared for this app with the cache folder among
    // its paths, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
    // The read grant lets the chosen app open the content URI.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // NEW_TASK lets this start from any Context, not only an Activity.
    context.startActivity(Intent.createChooser(send, macro.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** A trigger as the user pressed it, such as Ctrl+F1. */
internal fun triggerLabel(keyCode: Int, metaState: Int): String =
    listOf(KeyEvent.META_CTRL_ON to "Ctrl", KeyEvent.META_SHIFT_ON to "Shift", KeyEvent.META_ALT_ON to "Alt", KeyEvent.META_META_ON to "Meta")
        .filter { metaState and it.first != 0 }.map { it.second }
        .plus(KEY_NAMES[keyCode] ?: "$keyCode").joinToString("+")

/** The names of KeyEvent's KEYCODE_ constants, by key code. */
private val KEY_NAMES: Map<Int, String> by lazy {
    // Built by reflection on first use: every int field named KEYCODE_ becomes code to name, so
    // KEYCODE_F1 maps to F1, and if two constants share a value, associate keeps the later one.
    // triggerLabel lists modifiers in the fixed order Ctrl, Shift, Alt, Meta and falls back to the
    // number for codes missing here, e.g. Ctrl+Shift+F1 or 9999.
    KeyEvent::class.java.fields.filter { it.name.startsWith("KEYCODE_") && it.type == Int::class.javaPrimitiveType }
        .associate { it.getInt(null) to it.name.removePrefix("KEYCODE_") }
}

/**
 * Draws the body of one macro's card. The summary depends on which kinds of action the macro has:
 * only text, only keys, only mouse, or anything else. A macro with no actions has an empty type
 * set, so it falls into the mixed summary with a count of 0. Empty package names mean the macro is
 * global.
 */
@Composable
internal fun MacroCardContent(
    macro: KeyboardMacro,
    preferences: ModulePreferences,
    macros: MutableState<List<KeyboardMacro>>,
    context: Context,
    importing: MutableState<Boolean>,
    editingMacro: MutableState<KeyboardMacro?>,
    pendingDelete: MutableState<KeyboardMacro?>,
) {
    val actions = macro.effectiveActions()
    val types = actions.map { it.type }.toSet()
    val summary = when {
        types == setOf(MacroActionStepType.TEXT) -> stringResource(R.string.macro_text_summary)
        types == setOf(MacroActionStepType.KEY) -> stringResource(R.string.macro_sequence_summary, actions.size)
        types == setOf(MacroActionStepType.MOUSE) -> stringResource(R.string.macro_mouse_summary, actions.size)
        else -> stringResource(R.string.macro_mixed_summary, actions.size)
    }
    val apps = if (macro.packageNames.isEmpty()) stringResource(R.string.macro_global) else stringResource(R.string.macro_choose_apps_count, macro.packageNames.size)
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(macro.name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                Text(triggerLabel(macro.triggerKeyCode, macro.triggerMetaState), color = MaterialTheme.colorScheme.primary)
            }
            // Each callback is remembered with macro as key, so a new one is built whenever the
            // card's macro changes.
            Switch(macro.enabled, remember(macro) { ToggleMacroEnabled(macros, macro, preferences) })
        }
        Text("$summary · $apps", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        Row {
            TextButton(remember(macro) { OpenMacroEditor(macro, importing, editingMacro) }, content = Labels.editText)
            TextButton(remember(macro) { ShareMacroAction(context, macro) }, content = Labels.shareText)
            TextButton(remember(macro) { RequestMacroDelete(macro, pendingDelete) }, content = Labels.deleteText)
        }
    }
}

/** The macros: each can be switched, edited, shared or deleted; new ones are made or imported. */
@Composable
fun MacroSettingsScreen(preferences: ModulePreferences, contentPadding: PaddingValues, onBack: () -> Unit) {
    val context = LocalContext.current
    // Reads the macros once when the screen enters composition; after that, persistMacros keeps
    // this state current.
    val macros = remember { mutableStateOf(preferences.keyboardMacros()) }
    val importing = remember { mutableStateOf(false) }
    val editingMacro = remember { mutableStateOf<KeyboardMacro?>(null) }
    val pendingDelete = remember { mutableStateOf<KeyboardMacro?>(null) }
    var importWarning by remember { mutableStateOf(false) }
    var importFailed by remember { mutableStateOf(false) }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val text = uri?.let { runCatching { context.contentResolver.openInputStream(it)?.use { input -> input.reader().readText() } }.getOrNull() }
        // Only the first decoded macro is taken, so a file holding several imports just one.
        val macro = text?.let { KeyboardMacro.decode(it).firstOrNull() }
        if (macro == null) {
            // A null uri means the picker was cancelled, which shows no error. A file that could
            // not be read or decoded shows the failure dialog.
            importFailed = uri != null
        } else {
            // A new id, so the import never replaces a macro that is already there.
            importing.value = true
            editingMacro.value = macro.copy(id = UUID.randomUUID().toString())
        }
    }
    // While a macro is being edited, the editor is the whole screen and return skips the list and
    // every dialog below. Save replaces the macro with the same id in place, or appends it when
    // none matches, so an import with its fresh id lands at the end.
    editingMacro.value?.let { macro ->
        MacroEditor(preferences, macro, contentPadding, onSave = { saved ->
            persistMacros(preferences, macros, if (macros.value.any { it.id == saved.id }) macros.value.map { if (it.id == saved.id) saved else it } else macros.value + saved)
            importing.value = false
            editingMacro.value = null
        }) {
            // Cancel clears both states, like Save, so the list shows again with nothing stored.
            importing.value = false
            editingMacro.value = null
        }
        return
    }
    val itemContent = MacroItemContentLambda(macros.value, importing, editingMacro, preferences, macros, context, pendingDelete)
    LazyColumn(Modifier.fillMaxSize().padding(contentPadding), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Row(verticalAlignment = Alignment.CenterVertically) { TextButton(onBack, content = ComposableSingletonsFeatureScreens.backText) } }
        item(content = Labels.header)
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button({
                    // importing is reset so it stays true only while an imported macro is open.
                    importing.value = false
                    editingMacro.value = newMacro()
                }, content = Labels.addText)
                OutlinedButton({ importWarning = true }, content = Labels.importText)
            }
        }
        // The empty text is an extra item, so the add and import row stays above it either way.
        if (macros.value.isEmpty()) item(content = Labels.emptyText)
        items(macros.value.size, contentType = ItemsContentTypeLambda(DefaultItemKey, macros.value)) { index -> itemContent(this, index) }
    }
    // The warning comes first; only its confirm button opens the picker, which accepts any file
    // type.
    if (importWarning) {
        AlertDialog(
            onDismissRequest = { importWarning = false },
            title = Labels.importWarningTitle,
            text = Labels.importWarningMessage,
            confirmButton = {
                TextButton({
                    importWarning = false
                    importLauncher.launch(arrayOf("*/*"))
                }, content = Labels.importContinueText)
            },
            dismissButton = { TextButton({ importWarning = false }, content = Labels.importCancelText) },
        )
    }
    if (importFailed) {
        AlertDialog(
            onDismissRequest = { importFailed = false },
            title = Labels.importFailedTitle,
            confirmButton = { TextButton({ importFailed = false }, content = Labels.importFailedConfirmText) },
        )
    }
    // pendingDelete holds the macro awaiting confirmation. Only confirm removes every macro with
    // that id and stores the rest.
    pendingDelete.value?.let { macro ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = Labels.deleteConfirmTitle,
            text = { Text(stringResource(R.string.macro_delete_confirm_message, macro.name)) },
            confirmButton = {
                TextButton({
                    pendingDelete.value = null
                    persistMacros(preferences, macros, macros.value.filter { it.id != macro.id })
                }, content = Labels.confirmDeleteText)
            },
            dismissButton = { TextButton({ pendingDelete.value = null }, content = Labels.deleteCancelText) },
        )
    }
}

/**
 * Moves work by removing and re-inserting. Moving index 2 of [A, B, C] up removes C, then adds it
 * at 1, giving [A, C, B]; moving index 0 down removes A, then adds it at 1, giving [B, A, C]. The
 * enabled bounds keep both indices in range.
 */
@Composable
private fun TimelineRow(label: String, index: Int, actions: SnapshotStateList<MacroActionStep>) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), maxLines = 2)
        TextButton({ actions.add(index - 1, actions.removeAt(index)) }, enabled = index > 0, content = iconOverWord(Labels.arrowUpIcon, R.string.macro_move_up))
        TextButton({ actions.add(index + 1, actions.removeAt(index)) }, enabled = index < actions.lastIndex, content = iconOverWord(Labels.arrowDownIcon, R.string.macro_move_down))
        TextButton({ actions.removeAt(index) }, content = Labels.actionDeleteText)
    }
}

/**
 * Builds the text of a timeline row. Mouse positions are truncated whole percents, so 0.257 gives
 * 25%. A missing keyStep or mouseStep gives an empty detail, but a mouse action with no
 * MOUSE_TOOL_LABELS entry makes getValue throw.
 */
@Composable
private fun actionLabel(step: MacroActionStep): String = when (step.type) {
    MacroActionStepType.TEXT -> stringResource(R.string.macro_action_text, step.text)
    MacroActionStepType.KEY -> stringResource(R.string.macro_action_sequence, step.keyStep?.let { triggerLabel(it.keyCode, it.metaState) }.orEmpty())
    MacroActionStepType.MOUSE -> stringResource(
        R.string.macro_action_mouse,
        step.mouseStep?.let { "${stringResource(MOUSE_TOOL_LABELS.getValue(it.action))} (${(it.xFraction * 100).toInt()}%, ${(it.yFraction * 100).toInt()}%)" }.orEmpty(),
    )
}

/** A button's placeholder icon with the word under it that tells what the button does. */
internal fun iconOverWord(icon: @Composable RowScope.() -> Unit, word: Int): @Composable RowScope.() -> Unit = {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // word is a string resource id, looked up when the content is composed.
        Row(content = icon)
        Text(stringResource(word), style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Each MacroMouseAction that can appear in a step needs an entry here, because actionLabel reads
 * it with getValue.
 */
internal val MOUSE_TOOL_LABELS = mapOf(
    MacroMouseAction.LEFT_CLICK to R.string.macro_mouse_left_click,
    MacroMouseAction.RIGHT_CLICK to R.string.macro_mouse_right_click,
    MacroMouseAction.SCROLL_UP to R.string.macro_mouse_scroll_up,
    MacroMouseAction.SCROLL_DOWN to R.string.macro_mouse_scroll_down,
)

/**
 * Edits a copy of macro: name, trigger, target apps, the timeline of actions and the repeat mode.
 * Saving refuses a macro without a name, a trigger or an action; leaving with edits asks first.
 */
@Composable
private fun MacroEditor(preferences: ModulePreferences, macro: KeyboardMacro, contentPadding: PaddingValues, onSave: (KeyboardMacro) -> Unit, onCancel: () -> Unit) {
    // Every draft field is seeded from macro once, without a key, so recomposing with another
    // macro does not reset the draft.
    var name by remember { mutableStateOf(macro.name) }
    val triggerKeyCode = remember { mutableIntStateOf(macro.triggerKeyCode) }
    val triggerMetaState = remember { mutableIntStateOf(macro.triggerMetaState) }
    var global by remember { mutableStateOf(macro.packageNames.isEmpty()) }
    var selection by remember { mutableStateOf(macro.packageNames) }
    // draftSelection holds ticks while the chooser is open; selection changes only on its Save.
    val draftSelection = remember { mutableStateOf(macro.packageNames) }
    var choosingApps by remember { mutableStateOf(false) }
    // The timeline starts from effectiveActions, and every later edit works on this state list.
    val actions = remember { macro.effectiveActions().toMutableStateList() }
    var text by remember { mutableStateOf("") }
    var repeatMode by remember { mutableStateOf(macro.repeatMode) }
    var repeatCount by remember { mutableStateOf("${macro.repeatCount}") }
    var repeatInterval by remember { mutableStateOf("${macro.repeatIntervalMs}") }
    var invalid by remember { mutableStateOf(false) }
    var recording by remember { mutableStateOf(false) }
    var placingMouse by remember { mutableStateOf(false) }
    var backgroundFile by remember { mutableStateOf(macro.mouseBackgroundFile) }
    var confirmDiscard by remember { mutableStateOf(false) }
    // Adds the apps the macro already targets to the whitelist so they stay choosable, and sorts
    // the list for display.
    val apps = remember { (preferences.whitelist() + macro.packageNames).sorted() }
    // edited is rebuilt from the draft on every recomposition, and it is both what Save stores and
    // what leave compares. It is written as one SEQUENCE held in actions, with text, steps,
    // mouseSteps and packageName emptied, and a global macro stores no package names whatever was
    // ticked. Repeat input is clamped: a count of abc gives 1 and 250 gives 100, while the
    // interval falls back to 80 ms and is held to 0–10000.
    val edited = macro.copy(
        name = name.trim(), packageName = null, packageNames = if (global) emptySet() else selection,
        triggerKeyCode = triggerKeyCode.intValue, triggerMetaState = triggerMetaState.intValue,
        actionType = MacroActionType.SEQUENCE, text = "", steps = emptyList(), mouseSteps = emptyList(), mouseBackgroundFile = backgroundFile, actions = actions.toList(),
        repeatMode = repeatMode, repeatCount = (repeatCount.toIntOrNull() ?: 1).coerceIn(1, 100),
        repeatIntervalMs = (repeatInterval.toLongOrNull() ?: 80L).coerceIn(0L, 10_000L),
    )
    // System back, the top back button and Cancel all go through here. An unchanged draft closes
    // at once, and anything else asks first.
    val leave = { if (edited != macro) confirmDiscard = true else onCancel() }
    BackHandler(onBack = leave)
    val number = KeyboardOptions(keyboardType = KeyboardType.Number)
    LazyColumn(Modifier.fillMaxSize().padding(contentPadding), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { TextButton(leave, content = ComposableSingletonsFeatureScreens.backText) }
        item { OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = Labels.nameLabel, singleLine = true) }
        item {
            // A trigger code of 0 means none yet and shows as empty text. The field is read-only,
            // and key presses reach it through onPreviewKeyEvent, handed to a listener given both
            // trigger states.
            OutlinedTextField(
                if (triggerKeyCode.intValue == 0) "" else triggerLabel(triggerKeyCode.intValue, triggerMetaState.intValue), {},
                Modifier.fillMaxWidth().onPreviewKeyEvent(TriggerKeyListener(triggerKeyCode, triggerMetaState)),
                readOnly = true, label = Labels.pressTriggerLabel,
            )
        }
        item {
            Column {
                listOf(true to R.string.macro_global_hint, false to R.string.macro_choose_apps_hint).forEach { (value, hint) ->
                    Row(Modifier.fillMaxWidth().selectable(global == value) { global = value }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(global == value, null)
                        Text(stringResource(hint))
                    }
                }
            }
        }
        // The app chooser appears only for per-app macros, and an empty app list shows a hint
        // instead.
        if (!global) {
            if (apps.isEmpty()) item { Text(stringResource(R.string.macro_whitelist_empty), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            else item {
                OutlinedButton({
                    // Resets the draft to the current selection each time the chooser opens, so
                    // ticks from a cancelled visit are dropped.
                    draftSelection.value = selection
                    choosingApps = true
                }) { Text(stringResource(R.string.macro_choose_apps_count, selection.size)) }
            }
        }
        item { Text(stringResource(R.string.macro_unified_timeline), fontWeight = FontWeight.SemiBold) }
        if (actions.isEmpty()) item(content = Labels.timelineEmptyText)
        items(actions.size) { index -> TimelineRow(actionLabel(actions[index]), index, actions) }
        item { OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), label = Labels.textContentLabel, singleLine = true) }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton({
                    // Blank text adds nothing, but the field is cleared either way.
                    if (text.isNotBlank()) actions.add(MacroActionStep.text(text))
                    text = ""
                }, content = Labels.addTextActionText)
                TextButton({ recording = true }, content = iconOverWord(Labels.keyboardIcon, R.string.macro_keyboard_title))
                TextButton({ placingMouse = true }, content = iconOverWord(Labels.mouseIcon, R.string.macro_mouse_canvas_title))
            }
        }
        item {
            Text(stringResource(R.string.macro_repeat_mode), fontWeight = FontWeight.SemiBold)
            listOf(
                MacroRepeatMode.ONCE to R.string.macro_repeat_once, MacroRepeatMode.FIXED to R.string.macro_repeat_fixed,
                MacroRepeatMode.WHILE_HELD to R.string.macro_repeat_held, MacroRepeatMode.TOGGLE to R.string.macro_repeat_toggle,
            ).forEach { (mode, label) ->
                Row(Modifier.fillMaxWidth().selectable(repeatMode == mode) { repeatMode = mode }, verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(repeatMode == mode, null)
                    Text(stringResource(label))
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The count matters only for FIXED and the interval for every mode but ONCE.
                // Hidden fields keep their text and still feed edited.
                if (repeatMode == MacroRepeatMode.FIXED) {
                    OutlinedTextField(repeatCount, { repeatCount = it }, Modifier.weight(1f), label = Labels.repeatCountLabel, keyboardOptions = number, singleLine = true)
                }
                if (repeatMode != MacroRepeatMode.ONCE) {
                    OutlinedTextField(repeatInterval, { repeatInterval = it }, Modifier.weight(1f), label = Labels.repeatIntervalLabel, keyboardOptions = number, singleLine = true)
                }
            }
        }
        if (invalid) item(content = Labels.invalidText)
        item {
            Row {
                Button({
                    // The check runs on edited, so a name of only spaces is blank after trim.
                    // invalid stays shown until a later press passes.
                    invalid = edited.name.isBlank() || edited.triggerKeyCode == 0 || edited.actions.isEmpty()
                    if (!invalid) onSave(edited)
                }, content = Labels.editorSaveText)
                TextButton(leave, content = Labels.editorCancelText)
            }
        }
    }
    if (choosingApps) {
        // The whitelisted apps are ticked on a draft, which Save makes the macro's and Cancel drops.
        AlertDialog(
            onDismissRequest = { choosingApps = false },
            title = Labels.chooseAppsTitle,
            text = {
                val appContent = MacroItemContent(apps, draftSelection)
                LazyColumn { items(apps.size, key = IndexedStringItemKey({ it }, apps), contentType = IndexedContentType({ "app" }, apps)) { index -> appContent(this, index) } }
            },
            confirmButton = {
                TextButton({
                    selection = draftSelection.value
                    choosingApps = false
                }, content = Labels.chooseAppsSaveText)
            },
            dismissButton = { TextButton({ choosingApps = false }, content = Labels.chooseAppsCancelText) },
        )
    }
    // Appends the recorded key steps to the end of the timeline, each wrapped as a key action.
    if (recording) {
        MacroKeyboardRecorderDialog({ recording = false }) { steps ->
            actions.addAll(steps.map(MacroActionStep::key))
            recording = false
        }
    }
    // The canvas gets the current background and returns placed steps with a file, which replaces
    // the draft's background. Its steps are appended like recorded keys.
    if (placingMouse) {
        MouseMacroCanvasDialog(backgroundFile, { placingMouse = false }) { steps, file ->
            actions.addAll(steps.map(MacroActionStep::mouse))
            backgroundFile = file
            placingMouse = false
        }
    }
    // Only confirm discards; dismissing returns to the unchanged draft.
    if (confirmDiscard) {
        AlertDialog(
            onDismissRequest = { confirmDiscard = false },
            title = Labels.cancelEditTitle,
            text = Labels.cancelEditMessage,
            confirmButton = {
                TextButton({
                    confirmDiscard = false
                    onCancel()
                }, content = Labels.confirmDiscardText)
            },
            dismissButton = { TextButton({ confirmDiscard = false }, content = Labels.continueEditingText) },
        )
    }
}

/**
 * Creates a blank draft: the empty name and trigger 0 make Save refuse it until both are set and
 * an action is added. A random id keeps it apart from stored macros, and its 80 ms interval
 * matches the editor's fallback.
 */
private fun newMacro() = KeyboardMacro(
    id = UUID.randomUUID().toString(), name = "", packageName = null, triggerKeyCode = 0, triggerMetaState = 0,
    actionType = MacroActionType.SEQUENCE, text = "", steps = emptyList(),
    repeatMode = MacroRepeatMode.ONCE, repeatCount = 1, repeatIntervalMs = 80L, enabled = true,
)
