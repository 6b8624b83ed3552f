/*
 * Hooks the window manager's input callback. In direct mode, physical-keyboard events in
 * whitelisted foreground apps go to MacroExecutor and otherwise skip the system's own key policy.
 * Both hooks set param.result in beforeHookedMethod, which makes Xposed skip the original method;
 * when no result is set, the framework's normal handling runs. directChannelContext decides
 * eligibility from the event, a fresh config snapshot and the package last polled by
 * AutoImeController, so its answer can lag an app switch by up to one poll interval.
 */
package io.github.galvetro.hyperoskeyboardfix.hook

import android.os.IBinder
import android.view.InputDevice
import android.view.KeyEvent

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedHelpers

import io.github.galvetro.hyperoskeyboardfix.config.ConfigKeys
import io.github.galvetro.hyperoskeyboardfix.utils.HookLog

/**
 * Direct-channel key interception on InputManagerCallback.
 */
object DirectInputChannelHook {
    private const val CALLBACK_CLASS = "com.android.server.wm.InputManagerCallback"
    /**
     * Policy flag that delivers the event to the user. A result of 0 drops the event instead.
     */
    private const val ACTION_PASS_TO_USER = 0x00000001

    internal data class ChannelContext(
        val config: ConfigProviderClient.ConfigSnapshot,
        val foregroundPackage: String
    )

    fun install(classLoader: ClassLoader) {
        try {
            val callbackClass = XposedHelpers.findClass(CALLBACK_CLASS, classLoader)

            XposedHelpers.findAndHookMethod(
                callbackClass,
                "interceptKeyBeforeQueueing",
                KeyEvent::class.java,
                Int::class.javaPrimitiveType,
                object : XC_MethodHook() {
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        try {
                            val event = param.args.getOrNull(0) as? KeyEvent
                                ?: return

                            // When MacroExecutor.consumeInjectedEvent returns true, the event is
                            // passed to the user without running the original policy.
                            if (MacroExecutor.consumeInjectedEvent(event)) {
                                param.result = ACTION_PASS_TO_USER
                                return
                            }

                            val context = directChannelContext(event)
                            if (context != null) {
                                val consumed = MacroExecutor.handle(
                                    event,
                                    context.foregroundPackage,
                                    context.config.keyboardMacros
                                )
                                // A key consumed by a macro is dropped; any other eligible key is
                                // delivered while the original method is skipped.
                                param.result = if (consumed) 0 else ACTION_PASS_TO_USER
                            }
                        } catch (throwable: Throwable) {
                            HookLog.i(
                                "ERROR direct_channel exception=${throwable.javaClass.simpleName}: " +
                                    "${throwable.message}"
                            )
                        }
                    }
                }
            )

            XposedHelpers.findAndHookMethod(
                callbackClass,
                "interceptKeyBeforeDispatching",
                IBinder::class.java,
                KeyEvent::class.java,
                Int::class.javaPrimitiveType,
                object : XC_MethodHook() {
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        try {
                            val event = param.args.getOrNull(1) as? KeyEvent
                                ?: return

                            if (MacroExecutor.consumeInjectedEvent(event)) {
                                // A result of 0 tells the dispatcher to deliver the key to the app
                                // immediately, so the system's pre-dispatch shortcut handling is
                                // bypassed.
                                param.result = 0L
                                return
                            }

                            // Eligibility is recomputed here instead of being carried over from
                            // the queueing stage, so a config or foreground change in between can
                            // change the outcome.
                            if (directChannelContext(event) != null) {
                                param.result = 0L
                            }
                        } catch (throwable: Throwable) {
                            HookLog.i(
                                "ERROR direct_channel exception=${throwable.javaClass.simpleName}: " +
                                    "${throwable.message}"
                            )
                        }
                    }
                }
            )

            HookLog.i(
                "EXACT_HOOK_INSTALLED " +
                    "class=$CALLBACK_CLASS " +
                    "method=directInputChannel " +
                    "signature=[interceptKeyBeforeQueueing,interceptKeyBeforeDispatching] " +
                    "mode=direct_channel"
            )
        } catch (throwable: Throwable) {
            // Both hooks share one try block. If the first hook fails, the second is never
            // installed; if the second fails, the first stays installed.
            HookLog.i(
                "EXACT_HOOK_SKIPPED class=$CALLBACK_CLASS " +
                    "method=interceptKeyBeforeQueueing " +
                    "reason=${throwable.javaClass.simpleName}"
            )
        }
    }

    /**
     * Negative device ids are rejected. The source check needs every SOURCE_KEYBOARD bit, so
     * SOURCE_KEYBOARD|SOURCE_DPAD passes. Kotlin's infix and binds tighter than ==.
     */
    private fun KeyEvent.isPhysicalKeyboard(): Boolean {
        if (deviceId < 0) {
            return false
        }

        return source and InputDevice.SOURCE_KEYBOARD == InputDevice.SOURCE_KEYBOARD
    }

    private fun directChannelContext(event: KeyEvent): ChannelContext? {
        if (!event.isPhysicalKeyboard()) {
            return null
        }

        val configuration = ConfigProviderClient.snapshot()
        if (!configuration.masterEnabled ||
            configuration.inputMode != ConfigKeys.INPUT_MODE_DIRECT
        ) {
            return null
        }

        val foregroundPackage = AutoImeController.currentForegroundPackage()
            ?: return null
        if (foregroundPackage !in configuration.whitelist) {
            return null
        }

        return ChannelContext(
            config = configuration,
            foregroundPackage = foregroundPackage
        )
    }
}
