package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import io.github.galvetro.hyperoskeyboardfix.R
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.model.InstalledApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Every installed app, off the main thread. */
internal suspend fun loadInstalledApps(packageManager: PackageManager): List<InstalledApp> = withContext(Dispatchers.IO) {
    packageManager.getInstalledApplications(0).map { info ->
        InstalledApp(
            label = info.loadLabel(packageManager).toString(),
            packageName = info.packageName,
            icon = info.loadIcon(packageManager),
            isSystemApp = info.flags and ApplicationInfo.FLAG_SYSTEM != 0,
        )
    }
}

@Composable
internal fun AppSelectionRow(app: InstalledApp, checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange).padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(remember(app.icon) { app.icon.toBitmap(ICON_PX, ICON_PX).asImageBitmap() }, contentDescription = null, Modifier.size(40.dp))
        Column(Modifier.weight(1f)) {
            Text(app.label, fontWeight = FontWeight.SemiBold)
            Text(app.packageName, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        Checkbox(checked = checked, onCheckedChange = null)
    }
}

/**
 * The whitelist: saved apps first, then by label and package. Checking an app moves it to the top;
 * leaving with unsaved changes asks first.
 */
@Composable
fun WhitelistScreen(preferences: ModulePreferences, contentPadding: PaddingValues, onBack: () -> Unit) {
    val context = LocalContext.current
    val savedPackages = remember { mutableStateOf(preferences.whitelist()) }
    val selectedPackages = remember { mutableStateOf(savedPackages.value) }
    val displayOrder = remember { mutableStateOf(emptyList<String>()) }
    var apps by remember { mutableStateOf(emptyList<InstalledApp>()) }
    var showSystemApps by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    var askToLeave by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        apps = loadedApps(context)
            .sortedWith(PackageNameThenByComparator(LabelThenByComparator(SelectedFirstComparator(savedPackages))))
        displayOrder.value = apps.map { it.packageName }
    }
    val changed = selectedPackages.value != savedPackages.value
    val save = {
        preferences.setWhitelist(selectedPackages.value)
        savedPackages.value = selectedPackages.value
    }
    val leave = { if (changed) askToLeave = true else onBack() }
    PredictiveBackHandler(enabled = changed) { events ->
        events.collect(BackEventCollector)
        askToLeave = true
    }
    val byPackage = apps.associateBy { it.packageName }
    val items = displayOrder.value.mapNotNull { byPackage[it] }.filter { app ->
        (showSystemApps || !app.isSystemApp || app.packageName in selectedPackages.value) &&
            (app.label.contains(query, ignoreCase = true) || app.packageName.contains(query, ignoreCase = true))
    }
    Box(Modifier.fillMaxSize().padding(contentPadding)) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(leave, content = ComposableSingletonsFeatureScreens.backText)
                Column {
                    Text(stringResource(R.string.whitelist_title), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
                    Text(stringResource(R.string.selected_apps_count, selectedPackages.value.size), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = ComposableSingletonsWhitelistScreen.searchLabel, singleLine = true)
            Row(Modifier.fillMaxWidth().toggleable(showSystemApps) { showSystemApps = it }, verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.show_system_apps), Modifier.weight(1f))
                Switch(checked = showSystemApps, onCheckedChange = null)
            }
            AnimatedVisibility(visible = apps.isNotEmpty() && items.isEmpty(), content = ComposableSingletonsWhitelistScreen.noAppsText)
            val itemKey = WhitelistItemKey({ (it as InstalledApp).packageName }, items)
            val itemContent = WhitelistItemContent(items, selectedPackages, displayOrder)
            LazyColumn(contentPadding = PaddingValues(bottom = 88.dp)) {
                items(
                    count = items.size,
                    key = { index -> itemKey(index) ?: index },
                    contentType = WhitelistItemContentType(WhitelistItemDefaultKey, items),
                ) { index -> itemContent(this, index) }
            }
        }
        FloatingActionButton(save, Modifier.align(Alignment.BottomEnd).padding(16.dp), content = ComposableSingletonsWhitelistScreen.saveIcon)
    }
    if (askToLeave) {
        AlertDialog(
            onDismissRequest = { askToLeave = false },
            title = ComposableSingletonsWhitelistScreen.unsavedTitle,
            text = ComposableSingletonsWhitelistScreen.unsavedMessage,
            confirmButton = {
                TextButton({
                    askToLeave = false
                    save()
                    onBack()
                }, content = ComposableSingletonsWhitelistScreen.saveAndExitText)
            },
            dismissButton = {
                Row {
                    TextButton({ askToLeave = false }, content = ComposableSingletonsWhitelistScreen.continueEditingText)
                    TextButton({
                        askToLeave = false
                        onBack()
                    }, content = ComposableSingletonsWhitelistScreen.discardChangesText)
                }
            },
        )
    }
}

private const val ICON_PX = 96
