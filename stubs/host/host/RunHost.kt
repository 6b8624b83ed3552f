// The system_server stand-in's command line (README): loads the module, whitelists the app in
// front, takes the macros of a file in the format that the app's share writes, presses the keys
// and prints what the hooked methods returned, then what was injected and notified.
//   mvn -q test -Dtest=RunHost -Dargs="com.example.editor macros.txt F1 ctrl+C"
package host

import android.app.Application
import android.app.NotificationManager
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences
import io.github.galvetro.hyperoskeyboardfix.hook.AutoImeController
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSystemInputManager::class, ShadowFocusedTask::class])
class RunHost {
    private val modifiers = mapOf(
        "ctrl" to KeyEvent.META_CTRL_ON, "shift" to KeyEvent.META_SHIFT_ON,
        "alt" to KeyEvent.META_ALT_ON, "meta" to KeyEvent.META_META_ON,
    )

    @Test
    fun run() {
        val args = System.getProperty("args").orEmpty().split(' ').filter { it.isNotBlank() }
        require(args.isNotEmpty()) { "usage: -Dargs=\"APP [MACRO_FILE] KEY...\"" }
        val context = ApplicationProvider.getApplicationContext<Application>()
        val preferences = ModulePreferences(context)
        preferences.setWhitelist(setOf(args[0]))
        preferences.setNotificationSettings(enabled = true, appOpen = true, autoIme = true, macro = true, autoDismiss = false, title = "")
        val file = args.getOrNull(1)?.let(::File)?.takeIf { it.isFile }
        if (file != null) {
            val macros = KeyboardMacro.decode(file.readText())
            println("${macros.size} macros from $file")
            preferences.setKeyboardMacros(macros)
            preferences.setKeyboardMacrosEnabled(true)
        }
        SystemServerHost.focusedPackage = args[0]
        SystemServerHost.boot(context)
        while (AutoImeController.currentForegroundPackage() != args[0]) Thread.sleep(50)
        println("in front: ${args[0]}")
        var downTime = 1L
        for (key in args.drop(if (file == null) 1 else 2)) {
            val parts = key.split('+')
            val meta = parts.dropLast(1).sumOf { modifiers.getValue(it.lowercase()) }
            val code = KeyEvent::class.java.getField("KEYCODE_" + parts.last().uppercase()).getInt(null)
            val down = SystemServerHost.send(code, meta, KeyEvent.ACTION_DOWN, downTime)
            val up = SystemServerHost.send(code, meta, KeyEvent.ACTION_UP, downTime++)
            println("$key down: queueing=${down.first} dispatching=${down.second ?: "-"}; up: queueing=${up.first} dispatching=${up.second ?: "-"}")
        }
        SystemServerHost.awaitQuiet()
        println("injected:")
        SystemServerHost.injected.forEach { event ->
            println(
                when (event) {
                    is KeyEvent -> "  key ${if (event.action == KeyEvent.ACTION_DOWN) "down" else "up"} ${name(event.keyCode)} meta=0x${event.metaState.toString(16)}"
                    is MotionEvent -> "  ${MotionEvent.actionToString(event.action)} x=${event.x.toInt()} y=${event.y.toInt()} buttons=${event.buttonState}"
                    else -> "  $event"
                }
            )
        }
        println("notifications:")
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            println("  ${it.extras.getString("android.title")}: ${it.extras.getString("android.text")}")
        }
    }

    private fun name(keyCode: Int): String =
        KeyEvent::class.java.fields.firstOrNull { it.name.startsWith("KEYCODE_") && it.getInt(null) == keyCode }?.name ?: "$keyCode"
}
