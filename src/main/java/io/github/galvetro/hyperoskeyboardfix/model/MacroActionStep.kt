/*
 * Models one macro step as a tagged value in which type decides which of text, keyStep or
 * mouseStep is meaningful, while the others keep their defaults. The factories build each variant.
 * toJson writes the type name plus only that variant's field. fromJson reads it back, returning
 * null rather than throwing for steps it cannot use, so callers can filter out bad entries.
 */
package io.github.galvetro.hyperoskeyboardfix.model

import org.json.JSONObject

data class MacroActionStep(
    val type: MacroActionStepType,
    val text: String = "",
    val keyStep: MacroKeyStep? = null,
    val mouseStep: MacroMouseStep? = null
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("type", type.name)
            when (type) {
                MacroActionStepType.TEXT -> put("text", text)
                // A missing keyStep is written as JSON null, which fromJson later reads as no
                // object and turns into a null step.
                MacroActionStepType.KEY -> put("keyStep", keyStep?.toJson() ?: JSONObject.NULL)
                MacroActionStepType.MOUSE -> put("mouseStep", mouseStep?.toJson() ?: JSONObject.NULL)
            }
        }
    }

    companion object {
        fun text(value: String): MacroActionStep = MacroActionStep(type = MacroActionStepType.TEXT, text = value)

        fun key(value: MacroKeyStep): MacroActionStep = MacroActionStep(type = MacroActionStepType.KEY, keyStep = value)

        fun mouse(value: MacroMouseStep): MacroActionStep =
            MacroActionStep(type = MacroActionStepType.MOUSE, mouseStep = value)

        fun fromJson(value: JSONObject): MacroActionStep? {
            // An unknown or absent type name yields null instead of an exception.
            val type = MacroActionStepType.entries.firstOrNull { it.name == value.optString("type") } ?: return null
            return when (type) {
                MacroActionStepType.TEXT ->
                    value.optString("text").takeIf { it.isNotBlank() }?.let(::text)

                MacroActionStepType.KEY ->
                    value.optJSONObject("keyStep")?.let(MacroKeyStep::fromJson)?.takeIf { it.keyCode != 0 }?.let(::key)

                MacroActionStepType.MOUSE ->
                    value.optJSONObject("mouseStep")?.let(MacroMouseStep::fromJson)?.let(::mouse)
            }
        }
    }
}
