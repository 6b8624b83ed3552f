/*
 * Tests KeyboardMacro's encode and decode round trip, how decode reads legacy, unknown and
 * out-of-range fields, how effectiveActions chooses between the actions list and the actionType
 * and text fields, and that input decode cannot read gives an empty list.
 */
package io.github.galvetro.hyperoskeyboardfix.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The macro file format that share writes and import reads. */
class KeyboardMacroTest {
    /**
     * Sets text, key and mouse action steps, two package names, a fixed repeat and a disabled
     * state, so the round trip has a value to lose in many fields.
     */
    private val macro = KeyboardMacro(
        id = "m1",
        name = "Copy",
        packageName = null,
        packageNames = setOf("com.b", "com.a"),
        triggerKeyCode = 131,
        triggerMetaState = 4096,
        actionType = MacroActionType.TEXT,
        text = "hello",
        steps = emptyList(),
        actions = listOf(
            MacroActionStep.text("hi"),
            MacroActionStep.key(MacroKeyStep(31, 4096, 20, 60)),
            MacroActionStep.mouse(MacroMouseStep(MacroMouseAction.SCROLL_DOWN, 0.25f, 0.75f)),
        ),
        repeatMode = MacroRepeatMode.FIXED,
        repeatCount = 3,
        repeatIntervalMs = 200,
        enabled = false,
    )

    @Test
    fun encodeThenDecodeKeepsTheMacro() {
        // Compares whole macros, so any field changed by encode then decode fails the test.
        assertEquals(listOf(macro), KeyboardMacro.decode(KeyboardMacro.encode(listOf(macro))))
    }

    @Test
    fun legacyPackageNameAndClampedValues() {
        // The trailing 7 is not an object; single() passing shows that decode skips it.
        val read = KeyboardMacro.decode(
            """[{"id":"x","packageName":"com.legacy","repeatCount":500,"repeatIntervalMs":20000,
               "repeatMode":"nope","actionType":"SEQUENCE",
               "steps":[{"keyCode":0},{"keyCode":29,"delayAfterMs":20000,"holdDurationMs":-5}],
               "mouseSteps":[{"xFraction":2,"holdDurationMs":0,"distanceFraction":0}],
               "mouseBackgroundFile":"../x.png"}, 7]"""
        ).single()
        // A lone legacy packageName becomes a one-element packageNames set.
        assertEquals(setOf("com.legacy"), read.packageNames)
        assertTrue(read.appliesTo("com.legacy") && !read.appliesTo("com.other"))
        // 500 is cut to 100, and below, 20000 ms to 10_000 ms.
        assertEquals(100, read.repeatCount)
        assertEquals(10_000L, read.repeatIntervalMs)
        // An unknown repeatMode falls back to ONCE.
        assertEquals(MacroRepeatMode.ONCE, read.repeatMode)
        // The step with keyCode 0 is dropped; delay 20000 becomes 10_000, and hold -5 becomes 0.
        assertEquals(listOf(MacroKeyStep(29, 0, 10_000L, 0L)), read.steps)
        // xFraction 2 becomes 1, hold 0 becomes 10, distance 0 becomes 0.01, and the fields not
        // given read as 0.5 and 300.
        assertEquals(MacroMouseStep(MacroMouseAction.LEFT_CLICK, 1f, 0.5f, 10L, 300L, 0.01f), read.mouseSteps.single())
        // A file value holding a path ("../x.png") reads as null.
        assertEquals(null, read.mouseBackgroundFile)
        // A missing enabled field reads as true.
        assertTrue(read.enabled)
    }

    @Test
    fun actionsWinOverActionType() {
        val read = KeyboardMacro.decode(
            """[{"actionType":"TEXT","text":"ignored","actions":[{"type":"KEY","keyStep":{"keyCode":0}},
               {"type":"TEXT","text":"kept"},{"type":"OTHER"}]}]"""
        ).single()
        // A non-empty actions list wins over actionType and text; the keyCode 0 key step and the
        // unknown "OTHER" type are dropped.
        assertEquals(listOf(MacroActionStep.text("kept")), read.effectiveActions())
        val fallback = read.copy(actions = emptyList())
        assertEquals(listOf(MacroActionStep.text("ignored")), fallback.effectiveActions())
        // Blank text gives no steps at all.
        assertEquals(emptyList<MacroActionStep>(), fallback.copy(text = " ").effectiveActions())
    }

    @Test
    fun unreadableInputGivesNothing() {
        assertEquals(emptyList<KeyboardMacro>(), KeyboardMacro.decode("not json"))
        // A single JSON object, not an array, also gives an empty list.
        assertEquals(emptyList<KeyboardMacro>(), KeyboardMacro.decode("""{"id":"x"}"""))
    }
}
