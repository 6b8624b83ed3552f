package io.github.galvetro.hyperoskeyboardfix

import android.content.res.Configuration
import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.config.ProjectLinks
import io.github.galvetro.hyperoskeyboardfix.ui.settings.AppsPage
import io.github.galvetro.hyperoskeyboardfix.ui.settings.HomePage
import io.github.galvetro.hyperoskeyboardfix.ui.settings.MacroSettingsScreen
import io.github.galvetro.hyperoskeyboardfix.ui.settings.OtherPage
import io.github.galvetro.hyperoskeyboardfix.ui.settings.ShortcutsPage
import io.github.galvetro.hyperoskeyboardfix.ui.settings.WhitelistScreen

private val RAIL_PAGES = listOf(
    Triple(AppPage.HOME, R.drawable.ic_nav_home, R.string.navigation_home),
    Triple(AppPage.APPLICATIONS, R.drawable.ic_nav_apps, R.string.navigation_apps),
    Triple(AppPage.SHORTCUTS, R.drawable.ic_nav_macro, R.string.navigation_shortcuts),
    Triple(AppPage.OTHER, R.drawable.ic_nav_more, R.string.navigation_other),
)

/**
 * The app: a navigation rail over the top-level pages. WHITELIST and MACROS open from their parent
 * page and go back to it, following the system back gesture as it progresses.
 */
@Composable
fun KeyboardFixApp(
    preferences: ModulePreferences,
    showRateAppPromptOnLaunch: Boolean,
    onLanguageChanged: (String) -> Unit,
) {
    var page by rememberSaveable { mutableStateOf(AppPage.HOME) }
    // Bumped by restoring the defaults, so every page reads the settings again.
    var generation by rememberSaveable { mutableStateOf(0) }
    var showStarPrompt by rememberSaveable { mutableStateOf(showRateAppPromptOnLaunch) }
    val railCollapsed = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    val portraitCompact = configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
        configuration.screenWidthDp < COMPACT_WIDTH_DP
    LaunchedEffect(portraitCompact) { collapseRail(railCollapsed, portraitCompact) }
    val backProgress = remember { Animatable(0f) }
    val parent = when (page) {
        AppPage.WHITELIST -> AppPage.APPLICATIONS
        AppPage.MACROS -> AppPage.SHORTCUTS
        else -> null
    }
    val goBack = { page = parent ?: page }
    PredictiveBackHandler(enabled = parent != null) { events ->
        try {
            events.collect(BackProgressCollector(backProgress))
            goBack()
        } finally {
            backProgress.snapTo(0f)
        }
    }
    val uriHandler = LocalUriHandler.current
    Surface(Modifier.fillMaxSize()) {
        Row(Modifier.safeDrawingPadding()) {
            NavigationRail {
                RAIL_PAGES.forEach { (railPage, icon, label) ->
                    NavigationRailItem(
                        selected = page == railPage || parent == railPage,
                        onClick = { page = railPage },
                        icon = { Icon(painterResource(icon), contentDescription = stringResource(label)) },
                        label = { Text(stringResource(label)) },
                        alwaysShowLabel = !railCollapsed.value,
                    )
                }
            }
            Box(Modifier.weight(1f).graphicsLayer { translationX = backProgress.value * size.width / BACK_SHIFT_DIVISOR }) {
                val padding = PaddingValues()
                key(generation) {
                    when (page) {
                        AppPage.HOME -> HomePage(preferences, padding) { page = AppPage.WHITELIST }
                        AppPage.APPLICATIONS -> AppsPage(preferences, padding) { page = AppPage.WHITELIST }
                        AppPage.SHORTCUTS -> ShortcutsPage(preferences, padding) { page = AppPage.MACROS }
                        AppPage.OTHER -> OtherPage(preferences, padding, onLanguageChanged) { generation++ }
                        AppPage.WHITELIST -> WhitelistScreen(preferences, padding, goBack)
                        AppPage.MACROS -> MacroSettingsScreen(preferences, padding, goBack)
                    }
                }
            }
        }
    }
    if (showStarPrompt) {
        AlertDialog(
            onDismissRequest = { showStarPrompt = false },
            title = { Text(stringResource(R.string.star_prompt_title)) },
            text = { Text(stringResource(R.string.star_prompt_message)) },
            confirmButton = {
                TextButton({
                    showStarPrompt = false
                    uriHandler.openUri(ProjectLinks.GITHUB_REPOSITORY)
                }) { Text(stringResource(R.string.star_prompt_now)) }
            },
            dismissButton = { TextButton({ showStarPrompt = false }) { Text(stringResource(R.string.star_prompt_later)) } },
        )
    }
}

private const val COMPACT_WIDTH_DP = 600
private const val BACK_SHIFT_DIVISOR = 4f
