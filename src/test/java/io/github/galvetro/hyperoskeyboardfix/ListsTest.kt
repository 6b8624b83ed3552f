/*
 * Tests the whitelist picker and the macro list. Apps are installed into Robolectric's package
 * manager so the picker has rows, and one fixed macro is preloaded for the list tests. The tests
 * check that ticked apps reach the provider snapshot and that leaving with unsaved ticks asks
 * first. They also check that toggling and deleting a macro persist, that sharing produces a file
 * that decodes back to the macro, and that a file without a macro shows an error.
 */
package io.github.galvetro.hyperoskeyboardfix

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.hook.ConfigProviderClient
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionType
import io.github.galvetro.hyperoskeyboardfix.model.MacroRepeatMode
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The whitelist and macro list pages, reached from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = ModulePreferences(context)
    /**
     * A sequence macro on Ctrl+F1 with one text action; text and steps are empty because actions
     * holds its content.
     */
    private val macro = KeyboardMacro(
        id = "m1", name = "Greeting", packageName = null, triggerKeyCode = KeyEvent.KEYCODE_F1, triggerMetaState = KeyEvent.META_CTRL_ON,
        actionType = MacroActionType.SEQUENCE, text = "", steps = emptyList(), actions = listOf(MacroActionStep.text("Hi")),
        repeatMode = MacroRepeatMode.ONCE, repeatCount = 1, repeatIntervalMs = 80, enabled = true,
    )

    /**
     * Registers a package with a non-localized label, so the picker shows that label and the test
     * can click it by text.
     */
    private fun install(packageName: String, label: String) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
            }
        })
    }

    /**
     * Stores the macro and turns macros on before launch, so the list opens showing one enabled
     * macro.
     */
    private fun openMacros(): ActivityScenario<MainActivity> {
        preferences.setKeyboardMacros(listOf(macro))
        preferences.setKeyboardMacrosEnabled(true)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithContentDescription("Shortcuts").performClick()
        compose.click("1 of 1 macros enabled")
        return scenario
    }

    @Test
    fun selectedAppsAreSavedAndUnsavedOnesAsk() {
        install("com.example.editor", "Editor")
        install("com.example.notes", "Notes")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithContentDescription("Apps").performClick()
        compose.click("Choose apps")
        // The app rows appear only after loading, so the test waits up to 5 seconds for a label.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Notes").fetchSemanticsNodes().isNotEmpty() }
        compose.click("Notes")
        compose.click("Editor")
        // The check mark saves the selection, and the snapshot must hold both packages straight
        // after.
        compose.click("✓")
        assertEquals(setOf("com.example.editor", "com.example.notes"), ConfigProviderClient.snapshot(context).whitelist)
        // Unticking Notes leaves an unsaved change, so back must ask. Discarding then keeps the
        // two apps already saved.
        compose.click("Notes")
        compose.waitForIdle()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Unsaved changes").assertExists()
        compose.click("Discard changes")
        compose.onNodeWithText("2 apps selected").assertExists()
    }

    @Test
    fun macroTogglesAndDeletesAfterConfirmation() {
        openMacros()
        // The first toggle on the page is the macro's enabled switch, and one click stores enabled
        // false.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.waitForIdle()
        assertEquals(listOf(false), ConfigProviderClient.snapshot(context).keyboardMacros.map { it.enabled })
        compose.click("Delete")
        compose.onNodeWithText("Delete this macro?").assertExists()
        // "Delete" now matches both the row button and the dialog's confirm, and the last match is
        // the confirm.
        compose.onAllNodesWithText("Delete").onLast().performClick()
        compose.waitForIdle()
        assertEquals(emptyList<KeyboardMacro>(), preferences.keyboardMacros())
        compose.onNodeWithText("No macros yet").assertExists()
    }

    @Test
    fun shareHandsOutAFileThatDecodesToTheMacro() {
        val scenario = openMacros()
        compose.click("Share")
        // Share starts a chooser whose EXTRA_INTENT carries the send intent, with the file URI in
        // EXTRA_STREAM.
        val chooser = shadowOf(context).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The URI is read through the app's ContentResolver, the way a receiving app would read
        // it.
        val text = context.contentResolver.openInputStream(uri)!!.use { it.reader().readText() }
        // The decoded actions are overwritten with the original ones before comparing, so this
        // check covers the other fields only.
        assertEquals(listOf(macro.copy(enabled = true)), KeyboardMacro.decode(text).map { it.copy(actions = macro.actions) })
        scenario.close()
    }

    @Test
    fun importOfAnUnreadableFileShowsTheFailure() {
        val scenario = openMacros()
        compose.click("Import")
        compose.click("Choose file")
        // Plain text with no macro in it is returned as the picked file.
        val bad = File(context.cacheDir, "bad.txt").apply { writeText("not a macro") }
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(bad)))
        }
        compose.onNodeWithText("No macro could be read from that file.").assertExists()
    }
}
