/*
 * Checks ModulePreferences against ConfigProviderClient without any UI. A setting saved through
 * preferences must show up in the next snapshot with a changed version, and macros are withheld
 * while macros are switched off. Events passed to notifyEvent post a notification only when that
 * kind of event is enabled. Here snapshot() is called without a context, unlike in the UI tests.
 */
package io.github.galvetro.hyperoskeyboardfix.config

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import io.github.galvetro.hyperoskeyboardfix.hook.ConfigProviderClient
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionType
import io.github.galvetro.hyperoskeyboardfix.model.MacroRepeatMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's settings as the hooks read them through the provider, and the events they hand it. */
@RunWith(RobolectricTestRunner::class)
class ConfigProviderTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val preferences = ModulePreferences(context)

    @Test
    fun savedSettingReachesTheSnapshotWithANewVersion() {
        val before = ConfigProviderClient.snapshot()
        preferences.setWhitelist(setOf("com.example.editor"))
        preferences.setInputMode(ConfigKeys.INPUT_MODE_COMPATIBILITY)
        val after = ConfigProviderClient.snapshot()
        assertEquals(setOf("com.example.editor"), after.whitelist)
        assertEquals(ConfigKeys.INPUT_MODE_COMPATIBILITY, after.inputMode)
        assertNotEquals(before.version, after.version)
        // restoreDefaults must also clear the whitelist in the snapshot back to an empty set.
        preferences.restoreDefaults()
        assertEquals(emptySet<String>(), ConfigProviderClient.snapshot().whitelist)
    }

    @Test
    fun macrosAreEmptyWhileMacrosAreOff() {
        val macro = KeyboardMacro("m", "M", null, triggerKeyCode = 131, triggerMetaState = 0, actionType = MacroActionType.TEXT,
            text = "x", steps = emptyList(), repeatMode = MacroRepeatMode.ONCE, repeatCount = 1, repeatIntervalMs = 0, enabled = true)
        preferences.setKeyboardMacros(listOf(macro))
        // The macro is stored, but the snapshot lists none until macros are turned on.
        assertEquals(emptyList<KeyboardMacro>(), ConfigProviderClient.snapshot().keyboardMacros)
        preferences.setKeyboardMacrosEnabled(true)
        assertEquals(listOf("m"), ConfigProviderClient.snapshot().keyboardMacros.map { it.id })
    }

    @Test
    fun allowedEventsPostNotifications() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Before notification settings are saved, an event posts nothing.
        ConfigProviderClient.notifyEvent("macro")
        assertEquals(0, notifications.size())
        preferences.setNotificationSettings(enabled = true, appOpen = false, autoIme = true, macro = true, autoDismiss = true, title = "Keys")
        // app_open is off in the saved settings and posts nothing, while macro is on.
        ConfigProviderClient.notifyEvent("app_open")
        assertEquals(0, notifications.size())
        ConfigProviderClient.notifyEvent("macro")
        val posted = notifications.allNotifications.single()
        assertEquals("Keys", posted.extras.getString("android.title"))
        assertEquals("Macro ran.", posted.extras.getString("android.text"))
        // With autoDismiss on, the notification carries a positive timeout.
        assertTrue(posted.timeoutAfter > 0)
    }
}
