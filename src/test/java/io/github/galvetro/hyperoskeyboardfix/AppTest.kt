/*
 * Drives MainActivity end to end under Robolectric through Compose semantics. Each test launches
 * the activity and clicks nodes by text or content description, mostly through the node and click
 * helpers in this package. It then checks what the screens show and what landed in
 * ModulePreferences or in the snapshot ConfigProviderClient returns. The asserted labels, such as
 * "0 of 0 macros enabled" and "No input methods installed", expect each test to start with no
 * macros and no input methods.
 */
package io.github.galvetro.hyperoskeyboardfix

import android.app.Application
import android.app.LocaleManager
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.github.galvetro.hyperoskeyboardfix.config.ConfigKeys
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.hook.ConfigProviderClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app as a user runs it, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * An empty rule starts no activity itself, so each test launches MainActivity through launch()
     * and the rule finds whatever Compose hierarchy is on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = ModulePreferences(context)

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    @Test
    fun navigatesAndGoesBackToTheParentPage() {
        // The scenario is kept so back can go through the activity's OnBackPressedDispatcher, the
        // same path the system back gesture takes.
        val scenario = launch()
        compose.onNodeWithContentDescription("Shortcuts").performClick()
        compose.click("0 of 0 macros enabled")
        compose.onNodeWithText("Add macro").assertExists()
        // Back from the macro list must return to the Shortcuts page, whose subtitle is checked
        // next.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Macros and input method switching").assertExists()
        compose.click("Automatic IME")
        compose.onNodeWithText("No input methods installed").assertExists()
        // Here the page's own Back text button leaves the Automatic IME page, not the dispatcher.
        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithContentDescription("Apps").performClick()
        compose.onNodeWithText("Apps where the module acts").assertExists()
    }

    /** Tall enough that the config version stays in view while the settings above it change. */
    @Test
    @Config(qualifiers = "h900dp")
    fun homeSettingsReachTheProvider() {
        launch()
        // One click on the first toggle must leave masterEnabled false in the snapshot below, so
        // that toggle starts on.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.click("Compatibility")
        // The values are read back through the provider client rather than ModulePreferences, so
        // the test covers the path the hooks read.
        val snapshot = ConfigProviderClient.snapshot(context)
        assertFalse(snapshot.masterEnabled)
        assertEquals(ConfigKeys.INPUT_MODE_COMPATIBILITY, snapshot.inputMode)
        // The page must show the same version the provider reports, so the displayed version has
        // refreshed after both changes.
        compose.onNodeWithText("Config version: ${snapshot.version}").assertExists()
        compose.click("Test provider")
        compose.onNodeWithText("Provider answered, config version ${snapshot.version}").assertExists()
    }

    @Test
    fun languageIsSavedAndApplied() {
        launch()
        compose.onNodeWithContentDescription("Other").performClick()
        compose.click("简体中文")
        assertEquals(ConfigKeys.LANGUAGE_SIMPLIFIED_CHINESE, preferences.languageTag())
        // Both the saved tag and the system LocaleManager's application locales must change.
        assertEquals("zh-CN", context.getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags())
        // The system applies the app's locale to its next configuration.
        RuntimeEnvironment.setQualifiers("+zh-rCN")
        launch()
        compose.onNodeWithText("键盘修复").assertExists()
    }

    @Test
    fun notificationSettingsSaveAndDefaultsRestore() {
        launch()
        compose.onNodeWithContentDescription("Other").performClick()
        compose.click("When a macro runs")
        // The title field sits below the fold, so the first scrollable container is scrolled until
        // that field is composed.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Custom title"))
        compose.onNodeWithText("Custom title").performTextInput("Keys")
        compose.click("Save notification settings")
        // Clicking "When a macro runs" turned that switch off, so the saved value is false next to
        // the typed title.
        assertFalse(preferences.isNotifyMacro())
        assertEquals("Keys", preferences.notificationTitle())
        compose.click("Restore defaults")
        compose.click("Restore")
        // Restore defaults empties the title again, and the field must no longer show the typed
        // text.
        assertEquals("", preferences.notificationTitle())
        compose.onNodeWithText("Keys").assertDoesNotExist()
    }

    @Test
    fun starPromptShowsOnTheThirdLaunch() {
        // Closing the first two launches leaves only the third activity on screen when the prompt
        // is checked.
        launch().close()
        launch().close()
        launch()
        compose.onNodeWithText("Enjoying the app?").assertExists()
        compose.onNodeWithText("Later").performClick()
        compose.onNodeWithText("Enjoying the app?").assertDoesNotExist()
    }
}
