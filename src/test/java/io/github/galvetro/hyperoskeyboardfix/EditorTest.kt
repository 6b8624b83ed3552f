/*
 * Exercises the macro editor through MainActivity. @Before enables macros, whitelists two apps and
 * opens a blank editor, and each test then fills it in or abandons it. The first test checks that
 * a Ctrl trigger, the app choice dialog, a text step and a recorded key step reach
 * ConfigProviderClient's snapshot in exactly that shape. The second checks that an incomplete
 * macro is refused and that cancelling a started one asks before discarding.
 */
package io.github.galvetro.hyperoskeyboardfix

import android.app.Application
import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.withKeyDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.hook.ConfigProviderClient
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroKeyStep
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Making a macro in the editor and its keyboard recorder, from MainActivity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = ModulePreferences(context)

    @Before
    fun openEditor() {
        // Set before launch, so the Shortcuts page offers the macro list and the whitelist
        // supplies the apps a macro can be limited to.
        preferences.setKeyboardMacrosEnabled(true)
        preferences.setWhitelist(setOf("com.example.editor", "com.example.notes"))
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithContentDescription("Shortcuts").performClick()
        compose.click("0 of 0 macros enabled")
        compose.click("Add macro")
    }

    @Test
    fun madeMacroReachesTheSnapshot() {
        compose.node("Name").performTextInput("Paste")
        // Holding Ctrl around F2 records keycode F2 with META_CTRL_ON, the pair asserted after
        // saving.
        compose.node("Trigger key: press a key").performClick().performKeyInput {
            withKeyDown(Key.CtrlLeft) { pressKey(Key.F2) }
        }
        // The apps are ticked on a draft in a dialog: Cancel drops it, Save keeps it.
        compose.click("Runs only in the chosen whitelisted apps")
        // The same app is ticked twice. After Cancel the count must still read "0 apps" so it can
        // be clicked again, and after Save it reads "1 apps".
        for (button in listOf("Cancel", "Save")) {
            compose.click("0 apps")
            compose.click("com.example.editor")
            // Save and Cancel also exist outside the dialog, so the match is limited to the
            // dialog's button.
            compose.onNode(hasText(button).and(hasAnyAncestor(isDialog()))).performClick()
        }
        compose.node("1 apps").assertExists()
        compose.node("Text").performTextInput("Hello")
        compose.click("Add text")
        // The recorder takes taps on its on-screen keys, and Ctrl then V becomes one step with
        // Ctrl held.
        compose.onNodeWithContentDescription("Record keys").performClick()
        compose.click("Ctrl")
        compose.click("V")
        compose.onNodeWithText("1 steps").assertExists()
        // An emptied field takes the number typed next, not that number in front of the old one.
        compose.onNodeWithText("Hold").performTextClearance()
        compose.onNodeWithText("Hold").performTextInput("5")
        // This saves the key step's dialog, and the editor's own Save follows separately.
        compose.onNode(hasText("Save").and(hasAnyAncestor(isDialog()))).performClick()
        compose.node("Key: Ctrl+V").assertExists()
        compose.click("Save")
        val saved = ConfigProviderClient.snapshot(context).keyboardMacros.single()
        assertEquals("Paste", saved.name)
        assertEquals(setOf("com.example.editor"), saved.packageNames)
        assertEquals(KeyEvent.KEYCODE_F2 to KeyEvent.META_CTRL_ON, saved.triggerKeyCode to saved.triggerMetaState)
        // The key step stores Ctrl+V with 50 and 5 as its two durations: 5 is the hold typed above
        // and 50 was left untouched.
        assertEquals(listOf(MacroActionStep.text("Hello"), MacroActionStep.key(MacroKeyStep(KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON, 50L, 5L))), saved.actions)
    }

    @Test
    fun invalidMacroIsRefusedAndDiscardingAsks() {
        // Saving the untouched editor must show the validation text and write nothing.
        compose.click("Save")
        compose.onNodeWithText("Give the macro a name, a trigger key and at least one action.").assertExists()
        assertEquals(emptyList<Any>(), preferences.keyboardMacros())
        compose.node("Name").performTextInput("Draft")
        // Once a name is typed, Cancel asks for confirmation instead of leaving at once.
        compose.click("Cancel")
        compose.onNodeWithText("Discard this macro?").assertExists()
        compose.click("Discard")
        compose.onNodeWithText("No macros yet").assertExists()
    }
}
