/*
 * Describes one mouse action in a macro, with its position as x and y fractions, hold and gesture
 * timings, a distance fraction and a pause afterwards. It converts to and from JSON, clamping
 * every read value into range.
 */
package io.github.galvetro.hyperoskeyboardfix.model

import org.json.JSONObject

data class MacroMouseStep(
    val action: MacroMouseAction,
    val xFraction: Float,
    val yFraction: Float,
    val holdDurationMs: Long = 40L,
    val gestureDurationMs: Long = 300L,
    val distanceFraction: Float = 0.18f,
    val delayAfterMs: Long = 50L
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("action", action.name)
            // Floats are stored as Double in JSON, and fromJson narrows them back to Float.
            put("xFraction", xFraction.toDouble())
            put("yFraction", yFraction.toDouble())
            put("holdDurationMs", holdDurationMs)
            put("gestureDurationMs", gestureDurationMs)
            put("distanceFraction", distanceFraction.toDouble())
            put("delayAfterMs", delayAfterMs)
        }
    }

    companion object {
        fun fromJson(value: JSONObject): MacroMouseStep {
            return MacroMouseStep(
                action = MacroMouseAction.entries.firstOrNull { it.name == value.optString("action") }
                    ?: MacroMouseAction.LEFT_CLICK,
                xFraction = value.optDouble("xFraction", 0.5).toFloat().coerceIn(0f, 1f),
                yFraction = value.optDouble("yFraction", 0.5).toFloat().coerceIn(0f, 1f),
                holdDurationMs = value.optLong("holdDurationMs", 40L)
                    .coerceIn(10L, 10_000L),
                gestureDurationMs = value.optLong("gestureDurationMs", 300L)
                    .coerceIn(10L, 10_000L),
                distanceFraction = value.optDouble("distanceFraction", 0.18)
                    .toFloat()
                    .coerceIn(0.01f, 1f),
                delayAfterMs = value.optLong("delayAfterMs", 50L).coerceIn(0L, 10_000L)
            )
        }
    }
}
