/*
 * Sets up the activity and hands control to the Compose UI. On start it records a launch, applies
 * the stored language and makes the system bars edge-to-edge, then passes preferences and a
 * language callback to KeyboardFixApp. The rate prompt flag is computed once here, so
 * recomposition never records another launch.
 */
package io.github.galvetro.hyperoskeyboardfix

import android.app.LocaleManager
import android.os.Bundle
import android.os.LocaleList
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.remember
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.ui.theme.HyperoskeyboardfixTheme

/**
 * Activity hosting the Compose UI.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start (savedInstanceState null) records a launch below, while a recreation skips
        // that call, so a rotation neither counts as a launch nor shows the prompt again.
        val preferences = ModulePreferences(applicationContext)
        // Capture launch state before Compose evaluates composables.
        val showRateAppPrompt = savedInstanceState == null &&
            preferences.recordLaunchAndShouldShowStarPrompt()
        // Runs on every onCreate, but applyAppLanguage writes only when the tag differs, so
        // repeated calls with the same tag leave the locales untouched.
        applyAppLanguage(preferences.languageTag())
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT,
            ),
        )
        // Disable the navigation-bar contrast scrim on devices that honor it.
        window.isNavigationBarContrastEnforced = false
        setContent {
            HyperoskeyboardfixTheme {
                // Remembered so the same instance is kept across recompositions instead of being
                // rebuilt each time.
                val preferences = remember { ModulePreferences(applicationContext) }
                KeyboardFixApp(
                    preferences = preferences,
                    showRateAppPromptOnLaunch = showRateAppPrompt,
                    onLanguageChanged = ::applyAppLanguage,
                )
            }
        }
    }

    /**
     * Compares the tag with the current application locales' tags, so a stored "de" against a
     * current "de" skips the write, while "de" against "en" sets the new list.
     */
    internal fun applyAppLanguage(languageTag: String) {
        val localeManager = getSystemService(LocaleManager::class.java)
        val requestedLocales = LocaleList.forLanguageTags(languageTag)
        val currentLanguage = localeManager.applicationLocales.toLanguageTags()
        if (currentLanguage != languageTag) {
            localeManager.applicationLocales = requestedLocales
        }
    }
}
