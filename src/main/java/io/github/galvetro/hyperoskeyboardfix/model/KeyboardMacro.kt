/*
 * Defines a keyboard macro: a trigger key code and meta state, the app packages it is scoped to,
 * what it plays back, and its repeat settings, along with conversion to and from JSON. toJson
 * writes every field, and encode joins a list of macros into one JSON array string. decode and
 * fromJson read that back, using defaults for missing or unknown values and clamping ranges.
 * effectiveActions bridges the older single-type fields (text, steps, mouseSteps) and the newer
 * actions list, and toJson saves its result.
 */
package io.github.galvetro.hyperoskeyboardfix.model

import org.json.JSONArray
import org.json.JSONObject

data class KeyboardMacro(
    val id: String,
    val name: String,
    val packageName: String?,
    val packageNames: Set<String> = packageName?.let { setOf(it) }.orEmpty(),
    val triggerKeyCode: Int,
    val triggerMetaState: Int,
    val actionType: MacroActionType,
    val text: String,
    val steps: List<MacroKeyStep>,
    val mouseSteps: List<MacroMouseStep> = emptyList(),
    val mouseBackgroundFile: String? = null,
    val actions: List<MacroActionStep> = emptyList(),
    val repeatMode: MacroRepeatMode,
    val repeatCount: Int,
    val repeatIntervalMs: Long,
    val enabled: Boolean
) {
    // An empty packageNames set means the macro applies to every package.
    fun appliesTo(packageName: String): Boolean = packageNames.isEmpty() || packageName in packageNames

    // A non-empty actions list wins; otherwise one is built from actionType. For example, TEXT
    // with text "hi" gives one text step, while blank text gives an empty list.
    fun effectiveActions(): List<MacroActionStep> {
        if (actions.isNotEmpty()) return actions
        return when (actionType) {
            MacroActionType.TEXT -> text.takeIf { it.isNotBlank() }?.let { listOf(MacroActionStep.text(it)) }.orEmpty()
            MacroActionType.SEQUENCE -> steps.map { MacroActionStep.key(it) }
            MacroActionType.MOUSE -> mouseSteps.map { MacroActionStep.mouse(it) }
        }
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("name", name)
            // JSONObject.NULL keeps the key present with an explicit null, which optNullableString
            // reads back as null.
            put("packageName", packageName ?: JSONObject.NULL)
            put("packageNames", JSONArray().apply {
                // Sorting makes the same set always serialize in the same order.
                packageNames.sorted().forEach { put(it) }
            })
            put("triggerKeyCode", triggerKeyCode)
            put("triggerMetaState", triggerMetaState)
            put("actionType", actionType.name)
            put("text", text)
            put("repeatMode", repeatMode.name)
            put("repeatCount", repeatCount)
            put("repeatIntervalMs", repeatIntervalMs)
            put("enabled", enabled)
            put("steps", JSONArray().apply {
                steps.forEach { put(it.toJson()) }
            })
            put("mouseSteps", JSONArray().apply {
                mouseSteps.forEach { put(it.toJson()) }
            })
            put("mouseBackgroundFile", mouseBackgroundFile ?: JSONObject.NULL)
            put("actions", JSONArray().apply {
                // Writes effectiveActions rather than actions, so a macro that only uses the older
                // fields is saved with derived actions as well.
                effectiveActions().forEach { put(it.toJson()) }
            })
        }
    }

    companion object {
        fun encode(items: List<KeyboardMacro>): String {
            return JSONArray().apply {
                items.forEach { put(it.toJson()) }
            }.toString()
        }

        fun decode(json: String): List<KeyboardMacro> {
            // Any exception inside, whether the text is not a JSON array or fromJson throws on one
            // entry, yields an empty list. Entries that are not objects are skipped by the
            // continue.
            return runCatching {
                val array = JSONArray(json)
                buildList {
                    for (index in 0 until array.length()) {
                        add(fromJson(array.optJSONObject(index) ?: continue))
                    }
                }
            }.getOrDefault(emptyList())
        }

        fun fromJson(value: JSONObject): KeyboardMacro {
            val legacyPackageName = value.optNullableString("packageName")
            val packageNames = value.optJSONArray("packageNames")?.let { array ->
                buildSet {
                    for (index in 0 until array.length()) {
                        array.optString(index).takeIf { it.isNotBlank() }?.let(::add)
                    }
                }
            }.orEmpty().ifEmpty { legacyPackageName?.let { setOf(it) }.orEmpty() }
            return KeyboardMacro(
                id = value.optString("id"),
                name = value.optString("name"),
                packageName = legacyPackageName,
                packageNames = packageNames,
                triggerKeyCode = value.optInt("triggerKeyCode"),
                triggerMetaState = value.optInt("triggerMetaState"),
                actionType = enumValueOrDefault(value.optString("actionType"), MacroActionType.SEQUENCE),
                text = value.optString("text"),
                steps = value.optJSONArray("steps")?.let { array ->
                    buildList {
                        for (index in 0 until array.length()) {
                            // Steps whose keyCode is 0 are dropped.
                            array.optJSONObject(index)?.let { MacroKeyStep.fromJson(it) }?.takeIf { it.keyCode != 0 }?.let(::add)
                        }
                    }
                }.orEmpty(),
                mouseSteps = value.optJSONArray("mouseSteps")?.let { array ->
                    buildList {
                        for (index in 0 until array.length()) {
                            array.optJSONObject(index)?.let { MacroMouseStep.fromJson(it) }?.let(::add)
                        }
                    }
                }.orEmpty(),
                // Only a plain file name is accepted, never a path
                mouseBackgroundFile = value.takeUnless { it.isNull("mouseBackgroundFile") }
                    ?.optString("mouseBackgroundFile")
                    ?.takeIf { it.isNotBlank() && '/' !in it && '\\' !in it },
                actions = value.optJSONArray("actions")?.let { array ->
                    buildList {
                        for (index in 0 until array.length()) {
                            array.optJSONObject(index)?.let { MacroActionStep.fromJson(it) }?.let(::add)
                        }
                    }
                }.orEmpty(),
                repeatMode = enumValueOrDefault(value.optString("repeatMode"), MacroRepeatMode.ONCE),
                repeatCount = value.optInt("repeatCount", 1).coerceIn(1, 100),
                repeatIntervalMs = value.optLong("repeatIntervalMs", 80L).coerceIn(0L, 10_000L),
                enabled = value.optBoolean("enabled", true)
            )
        }

        /**
         * Matches the exact, case-sensitive constant name. An unknown or empty name returns the
         * default, so "text" falls back instead of matching TEXT.
         */
        private inline fun <reified T : Enum<T>> enumValueOrDefault(name: String, default: T): T {
            return enumValues<T>().firstOrNull { it.name == name } ?: default
        }

        private fun JSONObject.optNullableString(key: String): String? {
            if (isNull(key)) return null
            // Blank values and the literal text "null" are also treated as absent.
            return optString(key).takeUnless { it.isBlank() || it == "null" }
        }
    }
}
