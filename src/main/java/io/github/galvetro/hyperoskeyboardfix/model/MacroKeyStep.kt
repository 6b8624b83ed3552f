/*
 * Describes one key press in a macro, with its meta state, hold time and pause afterwards, and
 * converts it to and from JSON.
 */
package io.github.galvetro.hyperoskeyboardfix.model

import org.json.JSONObject

data class MacroKeyStep(
    val keyCode: Int,
    val metaState: Int,
    val delayAfterMs: Long,
    val holdDurationMs: Long = 40L
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("keyCode", keyCode)
            put("metaState", metaState)
            put("delayAfterMs", delayAfterMs)
            put("holdDurationMs", holdDurationMs)
        }
    }

    companion object {
        /**
         * Missing delay defaults to 50 ms and missing hold to 40 ms, each clamped to 0..10000, so
         * 20000 reads as 10000. Missing keyCode and metaState read as 0.
         */
        fun fromJson(value: JSONObject): MacroKeyStep {
            return MacroKeyStep(
                keyCode = value.optInt("keyCode"),
                metaState = value.optInt("metaState"),
                delayAfterMs = value.optLong("delayAfterMs", 50L).coerceIn(0L, 10_000L),
                holdDurationMs = value.optLong("holdDurationMs", 40L).coerceIn(0L, 10_000L)
            )
        }
    }
}
