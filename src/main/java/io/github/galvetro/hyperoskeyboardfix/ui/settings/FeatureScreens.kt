/*
 * Builds the Compose settings screens: a home page with the master switch, input mode and a
 * provider check, plus pages for app scope, shortcuts and other settings, and an automatic
 * input-method picker. Each screen seeds its local Compose state from ModulePreferences on first
 * composition and writes every change straight back through the matching setter, with one
 * exception: the notification switches and title stay local until their save button is pressed.
 * Top-level pages share PageList for the title and subtitle header, while sub-screens use
 * FeatureList, which adds a back button. The input-method picker lists installed methods in an
 * order built by installedInputMethods and isRecommendedIme.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.galvetro.hyperoskeyboardfix.R
import io.github.galvetro.hyperoskeyboardfix.BuildConfig
import io.github.galvetro.hyperoskeyboardfix.config.ConfigKeys
import io.github.galvetro.hyperoskeyboardfix.config.ConfigProvider
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.config.ProjectLinks
import io.github.galvetro.hyperoskeyboardfix.hook.ConfigProviderClient

private val SUPPORTED_IME_HINTS = listOf("sogou", "搜狗", "baidu", "百度", "iflytek", "讯飞", "訊飛")
/**
 * Matched case-insensitively as substrings of an input method's package name by isRecommendedIme,
 * not against its label.
 */
private val RECOMMENDED_IME_PACKAGE_HINTS = listOf("sogou", "baidu", "iflytek")

/**
 * Wraps the auto-IME section in a back-button list so ShortcutsPage can show it in place of its
 * own content.
 */
@Composable
fun AutoImeScreen(preferences: ModulePreferences, contentPadding: PaddingValues, onBack: () -> Unit) {
    FeatureList(contentPadding, stringResource(R.string.roadmap_auto_ime), onBack) { item { AutoImeSettingsSection(preferences) } }
}

/**
 * The enabled flag, the switch-once flag and the selected id are read from preferences once, on
 * first composition. After that the local state is the source of truth, and every user change
 * writes through immediately.
 */
@Composable
fun AutoImeSettingsSection(preferences: ModulePreferences) {
    val context = LocalContext.current
    // Queried once and kept across recompositions, so input methods installed or removed while the
    // section is on screen do not appear until it is composed again.
    val imes = remember { installedInputMethods(context) }
    var enabled by remember { mutableStateOf(preferences.isAutoImeEnabled()) }
    var once by remember { mutableStateOf(preferences.isAutoImeSwitchOnce()) }
    var selected by remember { mutableStateOf(preferences.autoImeId()) }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(stringResource(R.string.roadmap_auto_ime), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.roadmap_auto_ime_description), color = MaterialTheme.colorScheme.onSurfaceVariant)
        SettingSwitchCard(stringResource(R.string.auto_ime_switch), stringResource(R.string.auto_ime_switch_description), enabled) { enabled = it; preferences.setAutoImeEnabled(it) }
        SettingSwitchCard(stringResource(R.string.auto_ime_once), stringResource(R.string.auto_ime_once_description), once) { once = it; preferences.setAutoImeSwitchOnce(it) }
        Text(stringResource(R.string.auto_ime_choose), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        // When the system reports no input methods, a single message replaces the picker.
        if (imes.isEmpty()) {
            Text(stringResource(R.string.auto_ime_none))
        } else {
            imes.forEach { info ->
                Card(Modifier.fillMaxWidth().clickable { selected = info.id; preferences.setAutoImeId(info.id) }) {
                    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // Only one row is marked: the one whose id equals the stored id. A stored
                        // id that no installed method has leaves every row unmarked.
                        RadioButton(selected = selected == info.id, onClick = { selected = info.id; preferences.setAutoImeId(info.id) })
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                            Text(info.loadLabel(context.packageManager).toString(), fontWeight = FontWeight.SemiBold)
                            if (isRecommendedIme(info)) {
                                Text(
                                    stringResource(R.string.auto_ime_recommended),
                                    color = MaterialTheme.colorScheme.primary,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                            }
                            Text(info.packageName, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
        Text(
            stringResource(R.string.auto_ime_security_note),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Stateless: the caller owns the checked value and must update it in onCheckedChange, or the
 * switch will not move.
 */
@Composable
private fun SettingSwitchCard(title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(18.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}

/**
 * Header row for sub-screens: a back button that calls onBack, followed by the title, placed
 * before the caller's items.
 */
@Composable
private fun FeatureList(contentPadding: PaddingValues, title: String, onBack: () -> Unit, content: LazyListScope.() -> Unit) {
    LazyColumn(Modifier.fillMaxSize().padding(contentPadding), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) { TextButton(onBack, content = ComposableSingletonsFeatureScreens.backText); Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall) } }
        content()
    }
}

/**
 * Puts recommended methods first, then orders by display label. The sort key is !isRecommendedIme,
 * and false sorts before true. For example, packages com.example.zeta.baidu labelled "Zeta" and
 * com.example.alpha labelled "Alpha" come out as Zeta, then Alpha.
 */
private fun installedInputMethods(context: Context): List<InputMethodInfo> =
    context.getSystemService(InputMethodManager::class.java).inputMethodList
        .sortedWith(compareBy<InputMethodInfo> { !isRecommendedIme(it) }.thenBy { it.loadLabel(context.packageManager).toString() })

/**
 * Lowercasing first makes the match case-insensitive. "com.Example.IFlyTek.input" becomes
 * "com.example.iflytek.input", which contains "iflytek".
 */
private fun isRecommendedIme(info: InputMethodInfo): Boolean {
    val packageName = info.packageName.lowercase()
    return RECOMMENDED_IME_PACKAGE_HINTS.any { hint -> packageName.contains(hint) }
}

/** A top-level page: its title and subtitle, then its cards. */
@Composable
private fun PageList(contentPadding: PaddingValues, title: Int, subtitle: Int, content: LazyListScope.() -> Unit) {
    // Same padding and spacing as FeatureList, so top-level pages and sub-screens line up. The
    // header is a single item holding both texts.
    LazyColumn(Modifier.fillMaxSize().padding(contentPadding), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Text(stringResource(title), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            Text(stringResource(subtitle), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        content()
    }
}

/**
 * Makes the whole card the tap target, so callers pass only the action.
 */
@Composable
private fun LinkCard(title: String, description: String, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(18.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The row and the radio button share the same onSelect, so a tap anywhere selects it. A null
 * description leaves just the label.
 */
@Composable
private fun RadioRow(label: String, description: String?, selected: Boolean, onSelect: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onSelect), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onSelect)
        Column {
            Text(label)
            description?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/**
 * The master switch and mode are cached in local state from preferences and written through on
 * change. The provider test result starts as null, meaning not tested yet.
 */
@Composable
fun HomePage(preferences: ModulePreferences, contentPadding: PaddingValues, onOpenWhitelist: () -> Unit) {
    val context = LocalContext.current
    var master by remember { mutableStateOf(preferences.isMasterEnabled()) }
    var mode by remember { mutableStateOf(preferences.inputMode()) }
    var providerResult by remember { mutableStateOf<ProviderUiResult?>(null) }
    // Keyed on master and mode, so the displayed version is re-read only after one of those two
    // changes on this page. Other edits do not refresh it until the page is composed again.
    val configVersion = remember(master, mode) { preferences.configVersion() }
    PageList(contentPadding, R.string.home_title, R.string.home_subtitle) {
        item { SettingSwitchCard(stringResource(R.string.master_title), stringResource(R.string.master_description), master) { master = it; preferences.setMasterEnabled(it) } }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(18.dp)) {
                    Text(stringResource(R.string.current_mode_title), style = MaterialTheme.typography.titleMedium)
                    // Each Triple holds a stored mode value and its label and description
                    // resources. The row is marked when the cached mode equals that value.
                    listOf(
                        Triple(ConfigKeys.INPUT_MODE_DIRECT, R.string.mode_direct, R.string.mode_direct_description),
                        Triple(ConfigKeys.INPUT_MODE_COMPATIBILITY, R.string.mode_compatibility, R.string.mode_compatibility_description),
                    ).forEach { (value, label, description) ->
                        RadioRow(stringResource(label), stringResource(description), mode == value) { mode = value; preferences.setInputMode(value) }
                    }
                }
            }
        }
        // The whitelist size is read from preferences on each recomposition of this item.
        item { LinkCard(stringResource(R.string.home_whitelist_stat, preferences.whitelist().size), stringResource(R.string.tap_to_manage), onOpenWhitelist) }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(stringResource(R.string.config_communication), style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.provider_authority, BuildConfig.CONFIG_PROVIDER_AUTHORITY), style = MaterialTheme.typography.bodySmall)
                    Text(stringResource(R.string.config_version, configVersion), style = MaterialTheme.typography.bodySmall)
                    // A null version from the snapshot counts as failure, and any non-null version
                    // counts as success.
                    Button({
                        // Read back through the ContentResolver, as the hooks read it.
                        val version = ConfigProviderClient.snapshot(context).version
                        providerResult = ProviderUiResult(version != null, version)
                    }) { Text(stringResource(R.string.test_provider)) }
                    val result = providerResult
                    Text(
                        when {
                            result == null -> stringResource(R.string.provider_not_tested)
                            // Success always comes with a non-null version. The 0L only satisfies
                            // the nullable type.
                            result.success -> stringResource(R.string.provider_success, result.version ?: 0L)
                            else -> stringResource(R.string.provider_failed)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Shows only the count of whitelisted apps. Choosing them happens on the screen reached through
 * onOpenWhitelist.
 */
@Composable
fun AppsPage(preferences: ModulePreferences, contentPadding: PaddingValues, onOpenWhitelist: () -> Unit) {
    PageList(contentPadding, R.string.whitelist_title, R.string.app_scope_subtitle) {
        item { LinkCard(stringResource(R.string.choose_apps), stringResource(R.string.selected_apps_count, preferences.whitelist().size), onOpenWhitelist) }
    }
}

/**
 * Uses a local flag to swap the whole page for the auto-IME screen instead of navigating
 * elsewhere.
 */
@Composable
fun ShortcutsPage(preferences: ModulePreferences, contentPadding: PaddingValues, onOpenMacros: () -> Unit) {
    var showAutoIme by remember { mutableStateOf(false) }
    // Back is intercepted only while the auto-IME screen is showing. It returns to the shortcuts
    // list rather than leaving the page.
    BackHandler(showAutoIme) { showAutoIme = false }
    // Returning early means the shortcuts list is not composed while the sub-screen is shown.
    if (showAutoIme) {
        AutoImeScreen(preferences, contentPadding) { showAutoIme = false }
        return
    }
    var macrosEnabled by remember { mutableStateOf(preferences.isKeyboardMacrosEnabled()) }
    // The macro list is read once and kept, so the enabled and total counts reflect that read.
    val macros = remember { preferences.keyboardMacros() }
    PageList(contentPadding, R.string.navigation_shortcuts, R.string.shortcuts_subtitle) {
        item { SettingSwitchCard(stringResource(R.string.keyboard_macro_switch), stringResource(R.string.keyboard_macro_switch_description), macrosEnabled) { macrosEnabled = it; preferences.setKeyboardMacrosEnabled(it) } }
        // For example, three macros with two enabled pass 2 and 3 to the count string.
        item { LinkCard(stringResource(R.string.roadmap_keyboard_macro), stringResource(R.string.keyboard_macro_enabled_count, macros.count { it.enabled }, macros.size), onOpenMacros) }
        item { LinkCard(stringResource(R.string.roadmap_auto_ime), stringResource(R.string.roadmap_auto_ime_description)) { showAutoIme = true } }
    }
}

/**
 * Language changes are stored at once and reported through onLanguageChanged. Notification
 * switches and the title only change local state until the save button runs. Restoring defaults
 * asks for confirmation first.
 */
@Composable
fun OtherPage(preferences: ModulePreferences, contentPadding: PaddingValues, onLanguageChanged: (String) -> Unit, onDefaultsRestored: () -> Unit) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    var language by remember { mutableStateOf(preferences.languageTag()) }
    // Kept as MutableState objects rather than delegated vars so the same objects can be handed
    // both to the switch rows and to the save action.
    val notificationsEnabled = remember { mutableStateOf(preferences.isNotificationsEnabled()) }
    val notifyAppOpen = remember { mutableStateOf(preferences.isNotifyAppOpen()) }
    val notifyAutoIme = remember { mutableStateOf(preferences.isNotifyAutoIme()) }
    val notifyMacro = remember { mutableStateOf(preferences.isNotifyMacro()) }
    val notificationAutoDismiss = remember { mutableStateOf(preferences.isNotificationAutoDismiss()) }
    val notificationTitle = remember { mutableStateOf(preferences.notificationTitle()) }
    // Remembered once, so it is built with these exact state objects and sees their current values
    // each time the save button invokes it.
    val save = remember { SaveNotificationSettingsAction(preferences, notificationsEnabled, notifyAppOpen, notifyAutoIme, notifyMacro, notificationAutoDismiss, notificationTitle) }
    fun granted() = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    // Checked on first composition and then updated only by the permission request result. A grant
    // made outside this screen shows up on the next fresh composition.
    var permissionGranted by remember { mutableStateOf(granted()) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { permissionGranted = it }
    var confirmRestore by remember { mutableStateOf(false) }
    PageList(contentPadding, R.string.settings_title, R.string.settings_subtitle) {
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(18.dp)) {
                    Text(stringResource(R.string.language_title), style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.language_description), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    listOf(
                        ConfigKeys.LANGUAGE_SIMPLIFIED_CHINESE to R.string.language_simplified,
                        ConfigKeys.LANGUAGE_TRADITIONAL_CHINESE to R.string.language_traditional,
                        ConfigKeys.LANGUAGE_ENGLISH to R.string.language_english,
                    ).forEach { (tag, label) ->
                        RadioRow(stringResource(label), null, language == tag) {
                            language = tag
                            preferences.setLanguageTag(tag)
                            onLanguageChanged(tag)
                        }
                    }
                }
            }
        }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.notification_settings), style = MaterialTheme.typography.titleMedium)
                    // Each label resource is paired with the state it toggles. Editing one flips
                    // only local state, and nothing is stored until save.
                    listOf(
                        R.string.notification_master to notificationsEnabled,
                        R.string.notification_app_open to notifyAppOpen,
                        R.string.notification_auto_ime to notifyAutoIme,
                        R.string.notification_macro to notifyMacro,
                        R.string.notification_auto_dismiss to notificationAutoDismiss,
                    ).forEach { (label, state) ->
                        Row(Modifier.fillMaxWidth().toggleable(state.value) { state.value = it }, verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource(label), Modifier.weight(1f))
                            Switch(checked = state.value, onCheckedChange = null)
                        }
                    }
                    Text(stringResource(R.string.notification_timeout_note), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    OutlinedTextField(
                        notificationTitle.value,
                        { notificationTitle.value = it },
                        Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.notification_custom_title)) },
                        placeholder = { Text(stringResource(R.string.notification_custom_title_hint)) },
                        singleLine = true,
                    )
                    // Only this button makes the switch and title edits above take effect in
                    // preferences.
                    Button(save) { Text(stringResource(R.string.notification_save)) }
                    if (permissionGranted) {
                        Text(stringResource(R.string.notification_permission_granted))
                    } else {
                        Button({ permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) }) { Text(stringResource(R.string.notification_grant_permission)) }
                    }
                    // Sends the test message through ConfigProvider regardless of the permission
                    // state shown above.
                    Button({ ConfigProvider.postNotification(context, context.getString(R.string.notification_test_message)) }) {
                        Text(stringResource(R.string.notification_send_test))
                    }
                }
            }
        }
        // Only opens the confirmation dialog. Nothing is reset until it is confirmed.
        item { LinkCard(stringResource(R.string.restore_defaults), stringResource(R.string.restore_defaults_message)) { confirmRestore = true } }
        item { Text(stringResource(R.string.project_section_title), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium) }
        item { LinkCard(stringResource(R.string.project_home), ProjectLinks.GITHUB_REPOSITORY) { uriHandler.openUri(ProjectLinks.GITHUB_REPOSITORY) } }
        item { LinkCard(stringResource(R.string.focus_pen_project), stringResource(R.string.focus_pen_project_description)) { uriHandler.openUri(ProjectLinks.FOCUS_PEN_PRO_X) } }
    }
    // Shown over the page while confirmRestore is true. Dismissing it or pressing cancel clears
    // the flag without touching preferences.
    if (confirmRestore) {
        AlertDialog(
            onDismissRequest = { confirmRestore = false },
            title = { Text(stringResource(R.string.restore_defaults_title)) },
            text = { Text(stringResource(R.string.restore_defaults_message)) },
            confirmButton = {
                TextButton({
                    // The dialog closes before the reset, then onDefaultsRestored runs so the
                    // caller can react to the new values. This page's cached states are not
                    // re-read here.
                    confirmRestore = false
                    preferences.restoreDefaults()
                    onDefaultsRestored()
                }) { Text(stringResource(R.string.confirm_restore)) }
            },
            dismissButton = { TextButton({ confirmRestore = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/** Writes the notification settings from their states in one change. */
internal fun saveNotificationSettings(
    preferences: ModulePreferences,
    notificationsEnabled: MutableState<Boolean>,
    notifyAppOpen: MutableState<Boolean>,
    notifyAutoIme: MutableState<Boolean>,
    notifyMacro: MutableState<Boolean>,
    notificationAutoDismiss: MutableState<Boolean>,
    notificationTitle: MutableState<String>,
) {
    // All six values go through one setter call rather than one call each. The title is trimmed,
    // so "  My keys  " is stored as "My keys" and an all-space title becomes empty.
    preferences.setNotificationSettings(
        enabled = notificationsEnabled.value,
        appOpen = notifyAppOpen.value,
        autoIme = notifyAutoIme.value,
        macro = notifyMacro.value,
        autoDismiss = notificationAutoDismiss.value,
        title = notificationTitle.value.trim(),
    )
}
