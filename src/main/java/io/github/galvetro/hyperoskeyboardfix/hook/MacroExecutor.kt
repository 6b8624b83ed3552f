package io.github.galvetro.hyperoskeyboardfix.hook

import android.content.Context
import android.hardware.input.InputManager
import android.os.SystemClock
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import de.robv.android.xposed.XposedHelpers
import io.github.galvetro.hyperoskeyboardfix.config.ConfigKeys
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroActionStepType
import io.github.galvetro.hyperoskeyboardfix.model.MacroKeyStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseAction
import io.github.galvetro.hyperoskeyboardfix.model.MacroMouseStep
import io.github.galvetro.hyperoskeyboardfix.model.MacroRepeatMode
import io.github.galvetro.hyperoskeyboardfix.ui.settings.normalizeMeta
import io.github.galvetro.hyperoskeyboardfix.utils.HookLog
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/**
 * Runs keyboard macros in system_server. handle() sees every key of the direct channel on the
 * input thread: a trigger is consumed, with its auto-repeats and key-up, and its macro runs on a
 * thread of its own. Each key event that a macro injects is let through by consumeInjectedEvent
 * once in each of the two hooks, queueing and dispatching.
 */
object MacroExecutor {
    private const val INJECT_INPUT_EVENT_MODE_ASYNC = 0
    private const val SCROLL_MOVES = 10
    private const val HOOKS_PER_EVENT = 2

    private class Run(val macro: KeyboardMacro) {
        @Volatile
        var stopped = false
    }

    /** Injected key events not yet seen by the hooks, by signature. */
    private val injected = ConcurrentHashMap<String, Int>()
    /** The run that each trigger key held down belongs to. */
    private val heldTriggers = ConcurrentHashMap<Int, Run>()
    private val running = ConcurrentHashMap<String, Run>()

    fun handle(event: KeyEvent, foregroundPackage: String, macros: List<KeyboardMacro>): Boolean {
        when {
            event.action == KeyEvent.ACTION_UP -> {
                val run = heldTriggers.remove(event.keyCode) ?: return false
                if (run.macro.repeatMode == MacroRepeatMode.WHILE_HELD) run.stopped = true
                return true
            }
            event.action != KeyEvent.ACTION_DOWN -> return false
            event.repeatCount > 0 -> return heldTriggers.containsKey(event.keyCode)
        }
        val meta = normalizeMeta(event.metaState)
        val macro = macros.firstOrNull {
            it.enabled && it.triggerKeyCode == event.keyCode && normalizeMeta(it.triggerMetaState) == meta &&
                it.appliesTo(foregroundPackage)
        } ?: return false
        val active = running[macro.id]
        if (active == null) {
            val run = Run(macro)
            running[macro.id] = run
            heldTriggers[event.keyCode] = run
            thread(name = "HyperOSKeyboardFix-macro", isDaemon = true) { execute(run) }
        } else {
            // A second press stops a toggled macro; while any other run goes on, it is swallowed.
            if (macro.repeatMode == MacroRepeatMode.TOGGLE) active.stopped = true
            heldTriggers[event.keyCode] = active
        }
        return true
    }

    fun consumeInjectedEvent(event: KeyEvent): Boolean {
        var found = false
        injected.computeIfPresent(signature(event)) { _, count ->
            found = true
            (count - 1).takeIf { it > 0 }
        }
        return found
    }

    private fun signature(event: KeyEvent) = "${event.action}:${event.keyCode}:${event.downTime}:${event.eventTime}"

    private fun execute(run: Run) {
        try {
            val context = SystemProcessContext.obtain() ?: return
            val config = ConfigProviderClient.snapshot(context)
            if (config.notificationsEnabled && config.notifyMacro) ConfigProviderClient.notifyEvent("macro")
            val macro = run.macro
            val actions = macro.effectiveActions()
            val continuous = macro.repeatMode == MacroRepeatMode.WHILE_HELD || macro.repeatMode == MacroRepeatMode.TOGGLE
            var iteration = 0
            while (actions.isNotEmpty()) {
                actions.forEach {
                    // A held or toggled run may miss the key that ends it, so it ends once the macro no longer applies.
                    if (continuous && !applies(context, macro)) return
                    perform(context, it)
                }
                iteration++
                val again = when (macro.repeatMode) {
                    MacroRepeatMode.ONCE -> false
                    MacroRepeatMode.FIXED -> iteration < macro.repeatCount
                    MacroRepeatMode.WHILE_HELD, MacroRepeatMode.TOGGLE -> !run.stopped
                }
                if (!again) break
                Thread.sleep(macro.repeatIntervalMs)
                if (run.stopped) break
            }
        } catch (throwable: Throwable) {
            HookLog.i("ERROR macro exception=${throwable.javaClass.simpleName}: ${throwable.message}")
        } finally {
            running.remove(run.macro.id, run)
        }
    }

    private fun applies(context: Context, macro: KeyboardMacro): Boolean {
        val config = ConfigProviderClient.snapshot(context)
        val foregroundPackage = AutoImeController.currentForegroundPackage() ?: return false
        return config.masterEnabled && config.inputMode == ConfigKeys.INPUT_MODE_DIRECT &&
            foregroundPackage in config.whitelist && macro.appliesTo(foregroundPackage)
    }

    private fun perform(context: Context, step: MacroActionStep) {
        when (step.type) {
            MacroActionStepType.TEXT -> typeText(context, step.text)
            MacroActionStepType.KEY -> step.keyStep?.let { pressKey(context, it) }
            MacroActionStepType.MOUSE -> step.mouseStep?.let { mouse(context, it) }
        }
    }

    /** Characters without keys on the virtual keyboard go as one ACTION_MULTIPLE event. */
    private fun typeText(context: Context, text: String) {
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())
        if (events == null) {
            inject(context, KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0))
            return
        }
        events.forEach { inject(context, KeyEvent.changeTimeRepeat(it, SystemClock.uptimeMillis(), 0)) }
    }

    private fun pressKey(context: Context, step: MacroKeyStep) {
        val downTime = SystemClock.uptimeMillis()
        inject(context, keyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, step))
        Thread.sleep(step.holdDurationMs)
        inject(context, keyEvent(downTime, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, step))
        Thread.sleep(step.delayAfterMs)
    }

    private fun keyEvent(downTime: Long, eventTime: Long, action: Int, step: MacroKeyStep) = KeyEvent(
        downTime, eventTime, action, step.keyCode, 0, step.metaState,
        KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD,
    )

    /** Clicks press a mouse button at the spot; scrolls swipe a finger over distanceFraction of the screen. */
    private fun mouse(context: Context, step: MacroMouseStep) {
        val metrics = context.resources.displayMetrics
        val x = step.xFraction * metrics.widthPixels
        val y = step.yFraction * metrics.heightPixels
        val downTime = SystemClock.uptimeMillis()
        when (step.action) {
            MacroMouseAction.LEFT_CLICK, MacroMouseAction.RIGHT_CLICK -> {
                val button = if (step.action == MacroMouseAction.LEFT_CLICK) MotionEvent.BUTTON_PRIMARY else MotionEvent.BUTTON_SECONDARY
                inject(context, motion(downTime, MotionEvent.ACTION_DOWN, x, y, button, InputDevice.SOURCE_MOUSE))
                Thread.sleep(step.holdDurationMs)
                inject(context, motion(downTime, MotionEvent.ACTION_UP, x, y, 0, InputDevice.SOURCE_MOUSE))
            }
            MacroMouseAction.SCROLL_UP, MacroMouseAction.SCROLL_DOWN -> {
                // Scrolling up brings earlier content into view, so the finger moves down.
                val direction = if (step.action == MacroMouseAction.SCROLL_UP) 1 else -1
                val endY = (y + direction * step.distanceFraction * metrics.heightPixels).coerceIn(0f, metrics.heightPixels.toFloat())
                inject(context, motion(downTime, MotionEvent.ACTION_DOWN, x, y, 0, InputDevice.SOURCE_TOUCHSCREEN))
                for (move in 1..SCROLL_MOVES) {
                    Thread.sleep(step.gestureDurationMs / SCROLL_MOVES)
                    inject(context, motion(downTime, MotionEvent.ACTION_MOVE, x, y + (endY - y) * move / SCROLL_MOVES, 0, InputDevice.SOURCE_TOUCHSCREEN))
                }
                inject(context, motion(downTime, MotionEvent.ACTION_UP, x, endY, 0, InputDevice.SOURCE_TOUCHSCREEN))
            }
        }
        Thread.sleep(step.delayAfterMs)
    }

    private fun motion(downTime: Long, action: Int, x: Float, y: Float, buttonState: Int, source: Int): MotionEvent {
        val properties = MotionEvent.PointerProperties().apply {
            id = 0
            toolType = if (source == InputDevice.SOURCE_MOUSE) MotionEvent.TOOL_TYPE_MOUSE else MotionEvent.TOOL_TYPE_FINGER
        }
        val coords = MotionEvent.PointerCoords().apply {
            this.x = x
            this.y = y
            pressure = 1f
            size = 1f
        }
        return MotionEvent.obtain(
            downTime, SystemClock.uptimeMillis(), action, 1, arrayOf(properties), arrayOf(coords),
            0, buttonState, 1f, 1f, 0, 0, source, 0,
        )
    }

    private fun inject(context: Context, event: InputEvent) {
        if (event is KeyEvent) injected.merge(signature(event), HOOKS_PER_EVENT, Int::plus)
        XposedHelpers.callMethod(
            context.getSystemService(InputManager::class.java),
            "injectInputEvent",
            event,
            INJECT_INPUT_EVENT_MODE_ASYNC,
        )
    }
}
