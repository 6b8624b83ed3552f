package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.view.KeyEvent

/**
 * Keys that only modify another key: pressed alone they never become a trigger.
 */
internal val MODIFIER_KEYS = setOf(
    KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT,
    KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_CTRL_RIGHT,
    KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_ALT_RIGHT,
    KeyEvent.KEYCODE_META_LEFT, KeyEvent.KEYCODE_META_RIGHT,
    KeyEvent.KEYCODE_FUNCTION, KeyEvent.KEYCODE_SYM,
)

/**
 * Keeps the shift, ctrl, alt and meta bits, without their left and right variants or lock states,
 * so a trigger matches whichever side was pressed. The settings side and the macro executor both
 * compare triggers through it.
 */
fun normalizeMeta(metaState: Int): Int =
    metaState and (KeyEvent.META_SHIFT_ON or KeyEvent.META_CTRL_ON or KeyEvent.META_ALT_ON or KeyEvent.META_META_ON)
