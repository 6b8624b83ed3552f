package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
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
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import io.github.galvetro.hyperoskeyboardfix.R
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences

private val SUPPORTED_IME_HINTS = listOf("sogou", "搜狗", "baidu", "百度", "iflytek", "讯飞", "訊飛")
/**
 * Kept lowercase because they are compared against a lowercased package name.
 */
private val RECOMMENDED_IME_PACKAGE_HINTS = listOf("sogou", "baidu", "iflytek")

@Composable
fun AutoImeScreen(preferences: ModulePreferences, contentPadding: PaddingValues, onBack: () -> Unit) {
    FeatureList(contentPadding, stringResource(R.string.roadmap_auto_ime), onBack) { item { AutoImeSettingsSection(preferences) } }
}

@Composable
fun AutoImeSettingsSection(preferences: ModulePreferences) {
    val context = LocalContext.current
    // Read once while this section stays in composition, so an IME installed meanwhile appears
    // only after the screen is rebuilt.
    val imes = remember { installedInputMethods(context) }
    // These states are seeded from preferences once. Every handler below writes both the state and
    // the preference so the two stay in step.
    var enabled by remember { mutableStateOf(preferences.isAutoImeEnabled()) }
    var once by remember { mutableStateOf(preferences.isAutoImeSwitchOnce()) }
    var selected by remember { mutableStateOf(preferences.autoImeId()) }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(stringResource(R.string.roadmap_auto_ime), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.roadmap_auto_ime_description), color = MaterialTheme.colorScheme.onSurfaceVariant)
        SettingSwitchCard(stringResource(R.string.auto_ime_switch), stringResource(R.string.auto_ime_switch_description), enabled) { enabled = it; preferences.setAutoImeEnabled(it) }
        SettingSwitchCard(stringResource(R.string.auto_ime_once), stringResource(R.string.auto_ime_once_description), once) { once = it; preferences.setAutoImeSwitchOnce(it) }
        Text(stringResource(R.string.auto_ime_choose), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        if (imes.isEmpty()) {
            Text(stringResource(R.string.auto_ime_none))
        } else {
            imes.forEach { info ->
                Card(Modifier.fillMaxWidth().clickable { selected = info.id; preferences.setAutoImeId(info.id) }) {
                    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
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

@Composable
private fun FeatureList(contentPadding: PaddingValues, title: String, onBack: () -> Unit, content: LazyListScope.() -> Unit) {
    // The caller's contentPadding is applied outside the list, and the list's own padding is added
    // inside it.
    LazyColumn(Modifier.fillMaxSize().padding(contentPadding), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The back button and title sit in the first lazy item, so they scroll away with the
        // content.
        item { Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) { TextButton(onBack) { Text(stringResource(R.string.back)) }; Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall) } }
        content()
    }
}

/**
 * Recommended IMEs come first because false sorts before true on the negated flag, and each group
 * is then ordered by its display label. inputMethodList lists installed input methods, not just
 * the enabled ones.
 */
private fun installedInputMethods(context: Context): List<InputMethodInfo> =
    context.getSystemService(InputMethodManager::class.java).inputMethodList
        .sortedWith(compareBy<InputMethodInfo> { !isRecommendedIme(it) }.thenBy { it.loadLabel(context.packageManager).toString() })

/**
 * Only the lowercased package name is matched, by substring, so "com.baidu.input" matches "baidu".
 * The label is never checked.
 */
private fun isRecommendedIme(info: InputMethodInfo): Boolean {
    val packageName = info.packageName.lowercase()
    return RECOMMENDED_IME_PACKAGE_HINTS.any { hint -> packageName.contains(hint) }
}
