// Stand-in for LSPosed and system_server, which can't be had here; it runs in Robolectric, where the
// app and its provider answer. It loads the entry named in assets/xposed_init for package "android"
// with a system_server class loader holding the stand-in InputManagerCallback, sends keys through
// that callback's two hooked methods, reports the focused app to ActivityTaskManager's callers and
// records the input events that are injected. Tests and RunHost give it the shadows below.
package host

import android.app.ActivityTaskManager
import android.app.IActivityTaskManager
import android.content.ComponentName
import android.content.Context
import android.hardware.input.InputManager
import android.os.IBinder
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyEvent
import de.robv.android.xposed.IXposedHookLoadPackage
import de.robv.android.xposed.callbacks.XC_LoadPackage
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputManager
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers

object SystemServerHost {
    private const val CALLBACK = "com.android.server.wm.InputManagerCallback"
    private const val KEYBOARD_DEVICE_ID = 1
    private const val CLOCK_TICK_MS = 20L

    val injected = CopyOnWriteArrayList<InputEvent>()
    @Volatile
    var focusedPackage: String? = null
    private var callback: Any? = null
    private var clock: Thread? = null

    /**
     * Starts system_server afresh, as Robolectric resets Android's state between tests: a new class
     * loader with its own InputManagerCallback, and the module loaded into it as the framework does.
     */
    fun boot(context: Context) {
        val loader = SystemServerClassLoader(javaClass.classLoader!!)
        val entry = context.assets.open("xposed_init").bufferedReader().use { it.readLine().trim() }
        (Class.forName(entry).getDeclaredConstructor().newInstance() as IXposedHookLoadPackage)
            .handleLoadPackage(XC_LoadPackage.LoadPackageParam("android", loader))
        callback = loader.loadClass(CALLBACK).getDeclaredConstructor().newInstance()
        // Robolectric's clock stands still; system_server's uptime runs, and its handlers with it.
        if (clock == null) {
            clock = thread(name = "uptime", isDaemon = true) {
                while (!Thread.interrupted()) {
                    runCatching { Thread.sleep(CLOCK_TICK_MS) }.onFailure { return@thread }
                    ShadowSystemClock.advanceBy(Duration.ofMillis(CLOCK_TICK_MS))
                }
            }
        }
    }

    /** Stops system_server's clock, so that the next test starts with Robolectric's still one. */
    fun shutdown() {
        clock?.interrupt()
        clock = null
    }

    /** A key from the physical keyboard: queueing's result, and dispatching's when the key was queued. */
    fun send(keyCode: Int, metaState: Int, action: Int, downTime: Long = 1L, repeat: Int = 0): Pair<Int, Long?> {
        val event = KeyEvent(downTime, downTime, action, keyCode, repeat, metaState, KEYBOARD_DEVICE_ID, 0, 0, InputDevice.SOURCE_KEYBOARD)
        return sendEvent(event)
    }

    fun sendEvent(event: KeyEvent): Pair<Int, Long?> {
        val target = callback!!
        val queued = target.javaClass.getMethod("interceptKeyBeforeQueueing", KeyEvent::class.java, Int::class.javaPrimitiveType)
            .invoke(target, event, 0) as Int
        val dispatched = if (queued and 1 == 0) null else {
            target.javaClass.getMethod("interceptKeyBeforeDispatching", IBinder::class.java, KeyEvent::class.java, Int::class.javaPrimitiveType)
                .invoke(target, null, event, 0) as Long
        }
        return queued to dispatched
    }

    /** Waits until no event has been injected for quietMs, ten seconds at most. */
    fun awaitQuiet(quietMs: Long = 700L) {
        var count = -1
        val deadline = System.currentTimeMillis() + 10_000
        while (count != injected.size && System.currentTimeMillis() < deadline) {
            count = injected.size
            Thread.sleep(quietMs)
        }
    }

    /** system_server's class loader: its own InputManagerCallback, the rest from the app's loader. */
    private class SystemServerClassLoader(parent: ClassLoader) : ClassLoader(parent) {
        override fun loadClass(name: String, resolve: Boolean): Class<*> {
            if (name.substringBefore('$') != CALLBACK) return super.loadClass(name, resolve)
            synchronized(getClassLoadingLock(name)) {
                findLoadedClass(name)?.let { return it }
                val url = parent.getResources(name.replace('.', '/') + ".class").toList().first { it.protocol == "file" }
                val bytes = url.readBytes()
                return defineClass(name, bytes, 0, bytes.size)
            }
        }
    }
}

/** system_server's input manager: records what is injected. */
@Implements(InputManager::class)
class ShadowSystemInputManager : ShadowInputManager() {
    @Implementation
    override fun injectInputEvent(event: InputEvent, mode: Int): Boolean {
        SystemServerHost.injected += event
        return true
    }
}

/** The activity task manager: its focused root task shows SystemServerHost.focusedPackage. */
@Implements(ActivityTaskManager::class, isInAndroidSdk = false)
class ShadowFocusedTask {
    companion object {
        private val robolectricService = ReflectionHelpers.createDeepProxy(IActivityTaskManager::class.java)

        @JvmStatic
        @Implementation
        fun getService(): IActivityTaskManager =
            Proxy.newProxyInstance(IActivityTaskManager::class.java.classLoader, arrayOf(IActivityTaskManager::class.java)) { _, method, args ->
                // The rest as Robolectric answers it, for the app's activities.
                if (method.name != "getFocusedRootTaskInfo") return@newProxyInstance method.invoke(robolectricService, *args.orEmpty())
                val focused = SystemServerHost.focusedPackage ?: return@newProxyInstance null
                ActivityTaskManager.RootTaskInfo().apply { topActivity = ComponentName(focused, "$focused.MainActivity") }
            } as IActivityTaskManager
    }
}
