package io.github.galvetro.hyperoskeyboardfix

import android.app.Application
import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollToNode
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

    private fun node(text: String): SemanticsNodeInteraction {
        runCatching { compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text)) }
        return compose.onAllNodesWithText(text).onFirst()
    }

    private fun click(text: String) {
        node(text).performClick()
        compose.waitForIdle()
    }

    @Before
    fun openEditor() {
        preferences.setKeyboardMacrosEnabled(true)
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithContentDescription("Shortcuts").performClick()
        click("0 of 0 macros enabled")
        click("Add macro")
    }

    @Test
    fun madeMacroReachesTheSnapshot() {
        node("Name").performTextInput("Paste")
        node("Trigger key: press a key").performClick().performKeyInput {
            withKeyDown(Key.CtrlLeft) { pressKey(Key.F2) }
        }
        node("Text").performTextInput("Hello")
        click("Add text")
        compose.onNodeWithContentDescription("Record keys").performClick()
        click("Ctrl")
        click("V")
        compose.onNodeWithText("1 steps").assertExists()
        compose.onNode(hasText("Save").and(hasAnyAncestor(isDialog()))).performClick()
        node("Key: Ctrl+V").assertExists()
        click("Save")
        val saved = ConfigProviderClient.snapshot(context).keyboardMacros.single()
        assertEquals("Paste", saved.name)
        assertEquals(KeyEvent.KEYCODE_F2 to KeyEvent.META_CTRL_ON, saved.triggerKeyCode to saved.triggerMetaState)
        assertEquals(listOf(MacroActionStep.text("Hello"), MacroActionStep.key(MacroKeyStep(KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON, 50L))), saved.actions)
    }

    @Test
    fun invalidMacroIsRefusedAndDiscardingAsks() {
        click("Save")
        compose.onNodeWithText("Give the macro a name, a trigger key and at least one action.").assertExists()
        assertEquals(emptyList<Any>(), preferences.keyboardMacros())
        node("Name").performTextInput("Draft")
        click("Cancel")
        compose.onNodeWithText("Discard this macro?").assertExists()
        click("Discard")
        compose.onNodeWithText("No macros yet").assertExists()
    }
}
