package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import io.github.galvetro.hyperoskeyboardfix.R
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStepType
import java.io.File
import java.util.UUID
import io.github.galvetro.hyperoskeyboardfix.ui.settings.`ComposableSingletons$MacroSettingsScreenKt` as Labels

/** Saves the macros and shows them. */
internal fun persistMacros(preferences: ModulePreferences, macros: MutableState<List<KeyboardMacro>>, updated: List<KeyboardMacro>) {
    preferences.setKeyboardMacros(updated)
    macros.value = updated
}

/** Hands the macro to another app as a text file in the format that import reads. */
internal fun shareMacroAsTextFile(context: Context, macro: KeyboardMacro) {
    val file = File(context.cacheDir, "shared").apply { mkdirs() }
        .resolve(macro.name.replace(Regex("[^\\\\p{L}\\\\p{N}_-]+"), "_").ifBlank { "macro" } + ".txt")
    file.writeText(KeyboardMacro.encode(listOf(macro)))
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, macro.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** A trigger as the user pressed it, such as Ctrl+F1. */
internal fun triggerLabel(keyCode: Int, metaState: Int): String =
    listOf(KeyEvent.META_CTRL_ON to "Ctrl", KeyEvent.META_SHIFT_ON to "Shift", KeyEvent.META_ALT_ON to "Alt", KeyEvent.META_META_ON to "Meta")
        .filter { metaState and it.first != 0 }.map { it.second }
        .plus(KeyEvent.keyCodeToString(keyCode).removePrefix("KEYCODE_")).joinToString("+")

@Composable
internal fun MacroCardContent(
    macro: KeyboardMacro,
    preferences: ModulePreferences,
    macrosDelegate: MutableState<List<KeyboardMacro>>,
    context: Context,
    importingDelegate: MutableState<Boolean>,
    editingMacroDelegate: MutableState<KeyboardMacro?>,
    pendingDeleteDelegate: MutableState<KeyboardMacro?>,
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
            Switch(macro.enabled, remember(macro) { ToggleMacroEnabled(macrosDelegate, macro, preferences) })
        }
        Text("$summary · $apps", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        Row {
            TextButton(remember(macro) { OpenMacroEditor(macro, importingDelegate, editingMacroDelegate) }, content = Labels.`lambda$_198208900`)
            TextButton(remember(macro) { ShareMacroAction(context, macro) }, content = Labels.`lambda$_762445915`)
            TextButton(remember(macro) { RequestMacroDelete(macro, pendingDeleteDelegate) }, content = Labels.`lambda$1625353489`)
        }
    }
}

/** The macros: each can be switched, edited, shared or deleted; new ones are made or imported. */
@Composable
fun MacroSettingsScreen(preferences: ModulePreferences, contentPadding: PaddingValues, onBack: () -> Unit) {
    val context = LocalContext.current
    val macros = remember { mutableStateOf(preferences.keyboardMacros()) }
    val importing = remember { mutableStateOf(false) }
    val editingMacro = remember { mutableStateOf<KeyboardMacro?>(null) }
    val pendingDelete = remember { mutableStateOf<KeyboardMacro?>(null) }
    var importWarning by remember { mutableStateOf(false) }
    var importFailed by remember { mutableStateOf(false) }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val text = uri?.let { runCatching { context.contentResolver.openInputStream(it)?.use { input -> input.reader().readText() } }.getOrNull() }
        val macro = text?.let { KeyboardMacro.decode(it).firstOrNull() }
        if (macro == null) {
            importFailed = uri != null
        } else {
            // A new id, so the import never replaces a macro that is already there.
            importing.value = true
            editingMacro.value = macro.copy(id = UUID.randomUUID().toString())
        }
    }
    val itemContent = MacroItemContentLambda(macros.value, importing, editingMacro, preferences, macros, context, pendingDelete)
    LazyColumn(Modifier.fillMaxSize().padding(contentPadding), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Row(verticalAlignment = Alignment.CenterVertically) { TextButton(onBack, content = ComposableSingletonsFeatureScreens.`lambda$1344571888`) } }
        item(content = Labels.`lambda$_832948396`)
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button({
                    importing.value = false
                    editingMacro.value = newMacro()
                }, content = Labels.`lambda$_2023071672`)
                OutlinedButton({ importWarning = true }, content = Labels.`lambda$_1472908026`)
            }
        }
        if (macros.value.isEmpty()) item(content = Labels.`lambda$540396953`)
        items(macros.value.size, contentType = ItemsContentTypeLambda(DefaultItemKey, macros.value)) { index -> itemContent(this, index) }
    }
    if (importWarning) {
        AlertDialog(
            onDismissRequest = { importWarning = false },
            title = Labels.`lambda$_724874749`,
            text = Labels.`lambda$1746905284`,
            confirmButton = {
                TextButton({
                    importWarning = false
                    importLauncher.launch(arrayOf("*/*"))
                }, content = Labels.`lambda$_356719044`)
            },
            dismissButton = { TextButton({ importWarning = false }, content = Labels.`lambda$291873726`) },
        )
    }
    if (importFailed) {
        AlertDialog(
            onDismissRequest = { importFailed = false },
            title = Labels.`lambda$_1562128197`,
            confirmButton = { TextButton({ importFailed = false }, content = Labels.`lambda$_2114287454`) },
        )
    }
    pendingDelete.value?.let { macro ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = Labels.`lambda$284583742`,
            text = { Text(stringResource(R.string.macro_delete_confirm_message, macro.name)) },
            confirmButton = {
                TextButton({
                    pendingDelete.value = null
                    persistMacros(preferences, macros, macros.value.filter { it.id != macro.id })
                }, content = Labels.`lambda$_1195203785`)
            },
            dismissButton = { TextButton({ pendingDelete.value = null }, content = Labels.`lambda$_418956231`) },
        )
    }
}

private fun newMacro() = KeyboardMacro(
    id = UUID.randomUUID().toString(), name = "", packageName = null, triggerKeyCode = 0, triggerMetaState = 0,
    actionType = io.github.galvetro.hyperoskeyboardfix.model.MacroActionType.SEQUENCE, text = "", steps = emptyList(),
    repeatMode = io.github.galvetro.hyperoskeyboardfix.model.MacroRepeatMode.ONCE, repeatCount = 1, repeatIntervalMs = 80L, enabled = true,
)
