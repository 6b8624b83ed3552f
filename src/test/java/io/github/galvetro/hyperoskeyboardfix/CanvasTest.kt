/*
 * Follows a mouse macro from editor to execution. The test builds the macro in the UI, taps a
 * marker onto the canvas, imports a PNG background through a faked activity result and saves. It
 * then checks the stored macro, boots SystemServerHost, presses the trigger and looks for the
 * injected click. Native graphics mode makes bitmaps really encode and decode, and the two host
 * shadows are installed for the hook side.
 */
package io.github.galvetro.hyperoskeyboardfix

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import host.ShadowFocusedTask
import host.ShadowSystemInputManager
import host.SystemServerHost
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.hook.AutoImeController
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseAction
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A mouse macro placed on the canvas, saved, then run by the system_server stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowSystemInputManager::class, ShadowFocusedTask::class])
class CanvasTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = ModulePreferences(context)

    /**
     * Runs after every test, even a failing one, so what SystemServerHost.boot started does not
     * outlive this test.
     */
    @After
    fun shutdown() = SystemServerHost.shutdown()

    @Test
    fun placedMarkersAndBackgroundAreSavedAndRun() {
        // Macros are turned on and the editor app is whitelisted before launch, because the
        // trigger sent later runs the macro while that app has focus.
        preferences.setKeyboardMacrosEnabled(true)
        preferences.setWhitelist(setOf("com.example.editor"))
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithContentDescription("Shortcuts").performClick()
        compose.node("0 of 0 macros enabled").performClick()
        compose.node("Add macro").performClick()
        compose.node("Name").performTextInput("Clicker")
        // Clicking focuses the trigger field, which then records the next key press, F3 here, with
        // no modifier.
        compose.node("Trigger key: press a key").performClick().performKeyInput { pressKey(Key.F3) }
        // The mouse button sits beside Add text.
        compose.node("Add text")
        compose.onNodeWithContentDescription("Mouse actions").performClick()

        val canvas = compose.onNodeWithTag("mouse_canvas")
        // The first tap places a marker at 90% across and 70% down the canvas, and the same
        // fractions are expected later in screen pixels.
        canvas.performTouchInput { click(Offset(width * 0.9f, height * 0.7f)) }
        compose.onNodeWithText("1 markers").assertExists()
        // A second tap on the same spot opens that marker's editor instead of adding another
        // marker.
        canvas.performTouchInput { click(Offset(width * 0.9f, height * 0.7f)) }
        compose.onNodeWithText("Marker 1").assertExists()
        // Emptied and typed again, the hold is what was typed, though a shorter one is clamped on the way.
        compose.onNodeWithText("Hold (ms)").performTextClearance()
        compose.onNodeWithText("Hold (ms)").performTextInput("3")
        // "00" must be appended to the "3" as typed, giving the 300 ms asserted after saving, even
        // though the field clamped the lone 3 on the way.
        compose.onNodeWithText("Hold (ms)").performTextInput("00")
        compose.onNodeWithContentDescription("Cancel").performClick()
        // Collapsed, the tool bar still shows each tool and opens again.
        compose.onNodeWithText("Collapse").performClick()
        // The unmerged tree is searched so the icon's own content description is matched rather
        // than its merged parent's.
        compose.onNodeWithContentDescription("Right click", useUnmergedTree = true).assertIsDisplayed()
        compose.onNodeWithText("Expand").assertIsDisplayed().performClick()

        // A blank 40x30 PNG in the cache serves as the picked image, since only its import
        // matters.
        val picture = File(context.cacheDir, "screen.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText("Import background").performClick()
        // Robolectric opens no picker, so the pending request is answered with RESULT_OK and a
        // file URI.
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        // The picture decodes off the main thread.
        Thread.sleep(1000)
        // The sleep lets the background decode finish, because waitForIdle only waits for Compose
        // and the main looper.
        compose.waitForIdle()
        compose.onNodeWithText("Confirm").performClick()
        // Waits until the step list shows a left-click step, the action the placed marker
        // received.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Mouse: Left click", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.node("Save").performClick()
        compose.waitForIdle()

        // single() fails if the save stored anything other than exactly one macro.
        val macro = preferences.keyboardMacros().single()
        assertEquals("Clicker", macro.name)
        val step = macro.actions.single().mouseStep!!
        // The stored action is LEFT_CLICK and the stored x fraction is exactly the 0.9 tapped.
        assertEquals(MacroMouseAction.LEFT_CLICK to 0.9f, step.action to step.xFraction)
        assertEquals(300L, step.holdDurationMs)
        // The imported picture must exist under filesDir/mouse_backgrounds with the file name the
        // macro records.
        assertTrue(File(File(context.filesDir, "mouse_backgrounds"), macro.mouseBackgroundFile!!).isFile)

        scenario.close()
        // Focus is set before boot, and the loop waits until AutoImeController reports the editor,
        // the whitelisted app the macro needs.
        SystemServerHost.focusedPackage = "com.example.editor"
        SystemServerHost.boot(context)
        while (AutoImeController.currentForegroundPackage() != "com.example.editor") Thread.sleep(50)
        // A full press and release of F3, the trigger recorded earlier, with no meta state.
        SystemServerHost.send(KeyEvent.KEYCODE_F3, 0, KeyEvent.ACTION_DOWN)
        SystemServerHost.send(KeyEvent.KEYCODE_F3, 0, KeyEvent.ACTION_UP)
        // Waits until the macro's injected events stop arriving.
        SystemServerHost.awaitQuiet()
        // The first injected MotionEvent is the click's down. The fractions scale by the display
        // size, so 0.9 of a 480-pixel width is 432, with 2 pixels of slack for rounding.
        val down = SystemServerHost.injected.filterIsInstance<MotionEvent>().first()
        val metrics = context.resources.displayMetrics
        assertEquals(metrics.widthPixels * 0.9f, down.x, 2f)
        assertEquals(metrics.heightPixels * 0.7f, down.y, 2f)
    }
}
