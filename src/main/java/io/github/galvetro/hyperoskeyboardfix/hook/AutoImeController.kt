/*
 * Switches the default input method while a whitelisted app is in front and restores the earlier
 * one afterwards, polling once a second on its own thread. Each update reads a
 * ConfigProviderClient snapshot and the focused task's top package, may fire notification events,
 * and drives session state kept in private fields that only the loop thread touches. setIme tries
 * the internal input method service before writing the secure setting. The polled foreground
 * package is published to DirectInputChannelHook through currentForegroundPackage.
 */
package io.github.galvetro.hyperoskeyboardfix.hook

import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings

import de.robv.android.xposed.XposedHelpers

import io.github.galvetro.hyperoskeyboardfix.utils.HookLog

object AutoImeController {
    private const val CHECK_INTERVAL_MS = 1000L
    /**
     * Volatile because hook threads read this field through currentForegroundPackage while the
     * polling thread writes it. It stays null until the first poll completes.
     */
    @Volatile
    private var lastForegroundPackage: String? = null
    /**
     * Captured only while switchedByModule is false, so later polls never overwrite it with the
     * module's own choice.
     */
    private var previousIme: String? = null
    private var switchedByModule = false
    private var switchAttemptedForSession = false
    private var manuallyChangedAfterSwitch = false
    private var lastAppliedIme: String? = null
    private var imeSessionPackage: String? = null

    fun currentForegroundPackage(): String? = lastForegroundPackage

    /**
     * Each call starts a new thread and a new loop. The finally block reschedules even after an
     * exception, so one failing poll does not stop polling.
     */
    fun initialize(context: Context) {
        val appContext = context.applicationContext ?: context
        val thread = HandlerThread("HyperOSKeyboardFix-IME").apply {
            start()
        }
        val handler = Handler(thread.looper)
        handler.post(object : Runnable {
            override fun run() {
                try {
                    update(appContext)
                } catch (throwable: Throwable) {
                    HookLog.i("ERROR auto_ime exception=${throwable.javaClass.simpleName}: ${throwable.message}")
                } finally {
                    handler.postDelayed(this, CHECK_INTERVAL_MS)
                }
            }
        })
    }

    private fun update(context: Context) {
        val config = ConfigProviderClient.snapshot()
        val foreground = foregroundPackage()
        // Fires only on the poll where the foreground changes to a whitelisted package, not on
        // every poll while that package stays in front.
        if (foreground != lastForegroundPackage &&
            config.masterEnabled && foreground in config.whitelist &&
            config.notificationsEnabled && config.notifyAppOpen
        ) {
            ConfigProviderClient.notifyEvent("app_open")
        }
        lastForegroundPackage = foreground
        val active = config.masterEnabled &&
            config.autoImeEnabled &&
            config.autoImeId.isNotBlank() &&
            foreground in config.whitelist
        val current = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) ?: ""

        if (active) {
            if (foreground != imeSessionPackage) {
                imeSessionPackage = foreground
                switchAttemptedForSession = false
                manuallyChangedAfterSwitch = false
                lastAppliedIme = null
            }
            // If the target input method is not enabled, the update returns early: nothing is
            // captured or switched.
            if (!isEnabled(context, config.autoImeId)) return
            if (!switchedByModule) previousIme = current
            // In switch-once mode, a current value that differs from the one applied means the
            // user picked another input method. This suppresses the restore later.
            if (
                config.autoImeSwitchOnce &&
                switchAttemptedForSession &&
                lastAppliedIme != null &&
                current != lastAppliedIme
            ) {
                manuallyChangedAfterSwitch = true
            }
            // Without switch-once, this block runs on every poll and re-applies the target
            // whenever the user changes away. The flags are set even when setIme fails, so in
            // switch-once mode a failed switch is not retried in that session.
            if (!config.autoImeSwitchOnce || !switchAttemptedForSession) {
                if (current != config.autoImeId && setIme(context, config.autoImeId)) {
                    HookLog.i("IME_SWITCHED package=$foreground")
                    if (config.notificationsEnabled && config.notifyAutoIme) {
                        ConfigProviderClient.notifyEvent("auto_ime")
                    }
                }
                switchedByModule = true
                switchAttemptedForSession = true
                lastAppliedIme = config.autoImeId
            }
        } else if (switchedByModule) {
            val fallback = previousIme.orEmpty()
            if (!manuallyChangedAfterSwitch && fallback.isNotBlank() && isEnabled(context, fallback)) {
                setIme(context, fallback)
                HookLog.i("IME_RESTORED")
            }
            previousIme = null
            switchedByModule = false
            switchAttemptedForSession = false
            manuallyChangedAfterSwitch = false
            lastAppliedIme = null
            imeSessionPackage = null
        }
    }

    /**
     * Example: the value "a/.Ime:b/.Ime;3" yields the entries a/.Ime and b/.Ime, because the part
     * after ';' is dropped before comparing.
     */
    private fun isEnabled(context: Context, id: String): Boolean =
        (Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS) ?: "")
            .split(':')
            .any { it.substringBefore(';') == id }

    /**
     * Returns true if the internal service reports success; otherwise it returns the result of
     * writing DEFAULT_INPUT_METHOD. Any exception on the service path counts as failure.
     */
    private fun setIme(context: Context, id: String): Boolean {
        val switchedByService = runCatching {
            val service = XposedHelpers.callStaticMethod(
                XposedHelpers.findClass("com.android.server.LocalServices", null),
                "getService",
                XposedHelpers.findClass("com.android.server.inputmethod.InputMethodManagerInternal", null)
            ) ?: return@runCatching false
            // Non-boolean results count as a successful switch
            val result = XposedHelpers.callMethod(service, "switchToInputMethod", id, currentUserId())
            result !is Boolean || result
        }.getOrDefault(false)
        if (switchedByService) return true
        return Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, id)
    }

    private fun currentUserId(): Int =
        runCatching {
            XposedHelpers.callStaticMethod(
                XposedHelpers.findClass("android.app.ActivityManager", null),
                "getCurrentUser"
            ) as Int
        }.getOrDefault(0)

    /**
     * runCatching is inline, so the return null inside it returns from foregroundPackage itself.
     * Any exception also yields null.
     */
    private fun foregroundPackage(): String? = runCatching {
        val service = XposedHelpers.callStaticMethod(
            XposedHelpers.findClass("android.app.ActivityTaskManager", null),
            "getService"
        ) ?: return null
        val info = XposedHelpers.callMethod(service, "getFocusedRootTaskInfo") ?: return null
        (XposedHelpers.getObjectField(info, "topActivity") as? ComponentName)?.packageName
    }.getOrNull()
}
