/*
 * Records a trigger key from key presses: on a key-down whose code is not in MODIFIER_KEYS, it
 * stores the key code and the meta state after normalizeMeta.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.KeyEvent

internal class TriggerKeyListener(
    private val triggerKeyCode: MutableIntState,
    private val triggerMetaState: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        if (nativeEvent.action == android.view.KeyEvent.ACTION_DOWN && nativeEvent.keyCode !in MODIFIER_KEYS) {
            triggerKeyCode.intValue = nativeEvent.keyCode
            triggerMetaState.intValue = normalizeMeta(nativeEvent.metaState)
        }
        // True is returned for every event, including key-ups and modifier presses, so each is
        // reported as consumed.
        return true
    }
}
