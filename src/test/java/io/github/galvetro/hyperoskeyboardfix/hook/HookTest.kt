/*
 * Runs the hooks inside SystemServerHost, which sends key events through them and records the
 * KeyEvents and MotionEvents they inject. @Before whitelists the editor, turns macros on, boots
 * the host, clears what boot injected and waits until AutoImeController reports the editor in
 * front; @After shuts the host down. Tests change preferences while the host runs and expect the
 * hooks to act on the new settings. Several checks poll with deadlines or sleep, because macros
 * and input method switches finish on other threads.
 */
package io.github.galvetro.hyperoskeyboardfix.hook

import android.app.Application
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import host.ShadowFocusedTask
import host.ShadowSystemInputManager
import host.SystemServerHost
import io.github.galvetro.hyperoskeyboardfix.config.ConfigKeys
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionType
import io.github.galvetro.hyperoskeyboardfix.model.MacroKeyStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseAction
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroRepeatMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The module as the system_server stand-in loads it through its entry. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSystemInputManager::class, ShadowFocusedTask::class])
class HookTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = ModulePreferences(context)

    @After
    fun shutdown() = SystemServerHost.shutdown()

    @Before
    fun boot() {
        preferences.setWhitelist(setOf(EDITOR))
        preferences.setKeyboardMacrosEnabled(true)
        SystemServerHost.boot(context)
        SystemServerHost.injected.clear()
        focus(EDITOR)
    }

    /**
     * Sets the focused package and polls for up to 5 seconds until AutoImeController sees it,
     * failing the test if it never does.
     */
    private fun focus(packageName: String) {
        SystemServerHost.focusedPackage = packageName
        val deadline = System.currentTimeMillis() + 5000
        while (AutoImeController.currentForegroundPackage() != packageName && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(packageName, AutoImeController.currentForegroundPackage())
    }

    /**
     * A sequence macro on plain F1 whose id and name are the mode's name, with repeatCount 1
     * unless given and repeatIntervalMs 50.
     */
    private fun macro(mode: MacroRepeatMode, vararg actions: MacroActionStep, count: Int = 1) = KeyboardMacro(
        id = mode.name, name = mode.name, packageName = null, triggerKeyCode = KeyEvent.KEYCODE_F1, triggerMetaState = 0,
        actionType = MacroActionType.SEQUENCE, text = "", steps = emptyList(), actions = actions.toList(),
        repeatMode = mode, repeatCount = count, repeatIntervalMs = 50, enabled = true,
    )

    /**
     * Each injected KeyEvent reduced to its action, key code and meta state, in injection order.
     */
    private fun keys() = SystemServerHost.injected.filterIsInstance<KeyEvent>().map { listOf(it.action, it.keyCode, it.metaState) }

    @Test
    fun directChannelSkipsShortcutsOnlyInWhitelistedApps() {
        // Ctrl+C in the whitelisted editor with no input mode set gives 1 to 0L. Each later case
        // gives 1 to -1L: a non-whitelisted app, compatibility mode, and direct mode with the
        // master switch off.
        assertEquals(1 to 0L, SystemServerHost.send(KeyEvent.KEYCODE_C, KeyEvent.META_CTRL_ON, KeyEvent.ACTION_DOWN))
        focus("com.other")
        assertEquals(1 to -1L, SystemServerHost.send(KeyEvent.KEYCODE_C, KeyEvent.META_CTRL_ON, KeyEvent.ACTION_DOWN))
        focus(EDITOR)
        preferences.setInputMode(ConfigKeys.INPUT_MODE_COMPATIBILITY)
        assertEquals(1 to -1L, SystemServerHost.send(KeyEvent.KEYCODE_C, KeyEvent.META_CTRL_ON, KeyEvent.ACTION_DOWN))
        preferences.setInputMode(ConfigKeys.INPUT_MODE_DIRECT)
        preferences.setMasterEnabled(false)
        assertEquals(1 to -1L, SystemServerHost.send(KeyEvent.KEYCODE_C, KeyEvent.META_CTRL_ON, KeyEvent.ACTION_DOWN))
    }

    @Test
    fun textKeyAndMouseMacroInjectTheirEventsWhichPassOnce() {
        // One ONCE macro holding a text step, a key step and a mouse step.
        preferences.setKeyboardMacros(listOf(macro(
            MacroRepeatMode.ONCE,
            MacroActionStep.text("Hi"),
            MacroActionStep.key(MacroKeyStep(KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON, 10, 10)),
            MacroActionStep.mouse(MacroMouseStep(MacroMouseAction.RIGHT_CLICK, 0.5f, 0.25f, 10, 10, 0.1f, 0)),
        )))
        // The trigger's down, an auto-repeat down and its up all give 0 to null, and the repeat
        // must not start the macro a second time.
        assertEquals(0 to null, SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_DOWN))
        assertEquals(0 to null, SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_DOWN, repeat = 1))
        assertEquals(0 to null, SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_UP))
        SystemServerHost.awaitQuiet()
        // "Hi" is typed as key presses, capital H with META_SHIFT_ON and then i without, followed
        // by Ctrl+V.
        assertEquals(
            listOf(
                listOf(DOWN, KeyEvent.KEYCODE_H, KeyEvent.META_SHIFT_ON), listOf(UP, KeyEvent.KEYCODE_H, KeyEvent.META_SHIFT_ON),
                listOf(DOWN, KeyEvent.KEYCODE_I, 0), listOf(UP, KeyEvent.KEYCODE_I, 0),
                listOf(DOWN, KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON), listOf(UP, KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON),
            ),
            keys(),
        )
        val clicks = SystemServerHost.injected.filterIsInstance<MotionEvent>()
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), clicks.map { it.action })
        // RIGHT_CLICK presses the secondary button at half the width and a quarter of the height,
        // within one pixel.
        assertEquals(MotionEvent.BUTTON_SECONDARY, clicks[0].buttonState)
        val metrics = context.resources.displayMetrics
        assertEquals(metrics.widthPixels * 0.5f, clicks[0].x, 1f)
        assertEquals(metrics.heightPixels * 0.25f, clicks[0].y, 1f)
        // An injected key sent back through the hooks first gives 1 to 0L.
        val first = SystemServerHost.injected.filterIsInstance<KeyEvent>().first { it.keyCode == KeyEvent.KEYCODE_V }
        assertEquals(1 to 0L, SystemServerHost.sendEvent(first))
        // Seen by both hooks once, the same event is no longer the macro's own.
        assertEquals(1 to -1L, SystemServerHost.sendEvent(first))
    }

    @Test
    fun repeatModesStopAsTheySay() {
        val press = MacroActionStep.key(MacroKeyStep(KeyEvent.KEYCODE_A, 0, 10, 10))
        // FIXED with count 3 presses A three times, so 3 downs and 3 ups make 6 events.
        preferences.setKeyboardMacros(listOf(macro(MacroRepeatMode.FIXED, press, count = 3)))
        SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_DOWN)
        SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_UP)
        SystemServerHost.awaitQuiet()
        assertEquals(6, keys().size)

        // Stopped by the trigger, then by leaving the whitelisted app or turning the module off, whose keys never reach the macro.
        for ((mode, leave) in listOf(MacroRepeatMode.WHILE_HELD, MacroRepeatMode.TOGGLE).let { modes -> modes.map { it to false } + modes.map { it to true } }) {
            SystemServerHost.injected.clear()
            preferences.setKeyboardMacros(listOf(macro(mode, press)))
            SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_DOWN)
            // The trigger stays down for 400 ms, so the repeating macro runs more than once before
            // it is stopped.
            Thread.sleep(400)
            // WHILE_HELD is ended by focusing another app before the release, and TOGGLE by
            // turning the module off.
            if (leave && mode == MacroRepeatMode.WHILE_HELD) focus("com.other")
            if (leave && mode == MacroRepeatMode.TOGGLE) preferences.setMasterEnabled(false)
            SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_UP)
            // Without leaving, TOGGLE keeps running after the release and is stopped by a second
            // press with its own downTime of 2.
            if (mode == MacroRepeatMode.TOGGLE && !leave) {
                Thread.sleep(300)
                SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_DOWN, downTime = 2L)
                SystemServerHost.send(KeyEvent.KEYCODE_F1, 0, KeyEvent.ACTION_UP, downTime = 2L)
            }
            SystemServerHost.awaitQuiet()
            // Each press is a down and an up. The range of 2 to 20 presses allows for timing
            // variation while proving the macro repeated.
            val pressed = keys().size / 2
            assert(pressed in 2..20) { "$mode pressed $pressed times" }
            // After 300 ms more the count must not grow, which shows the repeat really ended.
            Thread.sleep(300)
            assertEquals(pressed * 2, keys().size)
            // Brings the editor back into focus for the next round.
            focus(EDITOR)
        }
    }

    @Test
    fun autoImeSwitchesInWhitelistedAppsAndRestoresAfter() {
        val resolver = context.contentResolver
        // Three enabled input methods, the second with a subtype after ';', and com.old as the
        // current default.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_INPUT_METHODS, "com.old/.Ime:com.sogou/.Ime;1:com.manual/.Ime")
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.old/.Ime")
        // The settings are changed while another app is focused, so the switch happens on entering
        // the editor.
        focus("com.other")
        preferences.setAutoImeId("com.sogou/.Ime")
        preferences.setAutoImeEnabled(true)
        focus(EDITOR)
        // Entering the whitelisted editor switches to the chosen input method, and leaving
        // restores the one before it.
        awaitIme("com.sogou/.Ime")
        focus("com.other")
        awaitIme("com.old/.Ime")

        // With switch-once on, a manual change made while in the editor must survive leaving
        // instead of being reverted.
        preferences.setAutoImeSwitchOnce(true)
        focus(EDITOR)
        awaitIme("com.sogou/.Ime")
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.manual/.Ime")
        // Gives the hooks time to see the manual choice before focus leaves the editor.
        Thread.sleep(2500)
        focus("com.other")
        Thread.sleep(1500)
        assertEquals("com.manual/.Ime", Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD))
    }

    /**
     * Polls the secure setting for up to 5 seconds, because the switch happens off the test
     * thread, then asserts the value.
     */
    private fun awaitIme(id: String) {
        val deadline = System.currentTimeMillis() + 5000
        while (Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) != id && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(id, Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD))
    }

    private companion object {
        const val EDITOR = "com.example.editor"
        const val DOWN = KeyEvent.ACTION_DOWN
        const val UP = KeyEvent.ACTION_UP
    }
}
