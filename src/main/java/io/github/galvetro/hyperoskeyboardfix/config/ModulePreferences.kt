package io.github.galvetro.hyperoskeyboardfix.config

import android.content.Context
import android.content.SharedPreferences
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro

/**
 * Settings in SharedPreferences ConfigKeys.FILE_NAME. Every change that the hooks read also bumps
 * CONFIG_VERSION.
 */
class ModulePreferences(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(ConfigKeys.FILE_NAME, Context.MODE_PRIVATE)

    fun configVersion(): Long = preferences.getLong(ConfigKeys.CONFIG_VERSION, 0L)

    fun isMasterEnabled(): Boolean = preferences.getBoolean(ConfigKeys.MASTER_ENABLED, true)
    fun setMasterEnabled(value: Boolean) = save { putBoolean(ConfigKeys.MASTER_ENABLED, value) }

    fun inputMode(): String = preferences.getString(ConfigKeys.INPUT_MODE, null) ?: ConfigKeys.INPUT_MODE_DIRECT
    fun setInputMode(value: String) = save { putString(ConfigKeys.INPUT_MODE, value) }

    fun whitelist(): Set<String> = preferences.getStringSet(ConfigKeys.REMOTE_APP_WHITELIST, null).orEmpty().toSet()
    fun setWhitelist(value: Set<String>) = save { putStringSet(ConfigKeys.REMOTE_APP_WHITELIST, value) }

    fun isKeyboardMacrosEnabled(): Boolean = preferences.getBoolean(ConfigKeys.KEYBOARD_MACROS_ENABLED, false)
    fun setKeyboardMacrosEnabled(value: Boolean) = save { putBoolean(ConfigKeys.KEYBOARD_MACROS_ENABLED, value) }

    fun keyboardMacrosJson(): String = preferences.getString(ConfigKeys.KEYBOARD_MACROS_JSON, null) ?: "[]"
    fun keyboardMacros(): List<KeyboardMacro> = KeyboardMacro.decode(keyboardMacrosJson())
    fun setKeyboardMacros(value: List<KeyboardMacro>) =
        save { putString(ConfigKeys.KEYBOARD_MACROS_JSON, KeyboardMacro.encode(value)) }

    fun isAutoImeEnabled(): Boolean = preferences.getBoolean(ConfigKeys.AUTO_IME_ENABLED, false)
    fun setAutoImeEnabled(value: Boolean) = save { putBoolean(ConfigKeys.AUTO_IME_ENABLED, value) }

    fun isAutoImeSwitchOnce(): Boolean = preferences.getBoolean(ConfigKeys.AUTO_IME_SWITCH_ONCE, false)
    fun setAutoImeSwitchOnce(value: Boolean) = save { putBoolean(ConfigKeys.AUTO_IME_SWITCH_ONCE, value) }

    fun autoImeId(): String = preferences.getString(ConfigKeys.AUTO_IME_ID, null).orEmpty()
    fun setAutoImeId(value: String) = save { putString(ConfigKeys.AUTO_IME_ID, value) }

    fun isNotificationsEnabled(): Boolean = preferences.getBoolean(ConfigKeys.NOTIFICATIONS_ENABLED, false)
    fun isNotifyAppOpen(): Boolean = preferences.getBoolean(ConfigKeys.NOTIFY_APP_OPEN, true)
    fun isNotifyAutoIme(): Boolean = preferences.getBoolean(ConfigKeys.NOTIFY_AUTO_IME, true)
    fun isNotifyMacro(): Boolean = preferences.getBoolean(ConfigKeys.NOTIFY_MACRO, true)
    fun notificationTitle(): String = preferences.getString(ConfigKeys.NOTIFICATION_TITLE, null).orEmpty()
    fun isNotificationAutoDismiss(): Boolean = preferences.getBoolean(ConfigKeys.NOTIFICATION_AUTO_DISMISS, true)

    fun setNotificationSettings(
        enabled: Boolean,
        appOpen: Boolean,
        autoIme: Boolean,
        macro: Boolean,
        autoDismiss: Boolean,
        title: String,
    ) = save {
        putBoolean(ConfigKeys.NOTIFICATIONS_ENABLED, enabled)
        putBoolean(ConfigKeys.NOTIFY_APP_OPEN, appOpen)
        putBoolean(ConfigKeys.NOTIFY_AUTO_IME, autoIme)
        putBoolean(ConfigKeys.NOTIFY_MACRO, macro)
        putBoolean(ConfigKeys.NOTIFICATION_AUTO_DISMISS, autoDismiss)
        putString(ConfigKeys.NOTIFICATION_TITLE, title)
    }

    /** Empty until the user picks a language, which leaves the system's one in force. */
    fun languageTag(): String = preferences.getString(ConfigKeys.UI_LANGUAGE, null).orEmpty()
    fun setLanguageTag(value: String) {
        preferences.edit().putString(ConfigKeys.UI_LANGUAGE, value).commit()
    }

    /** Counts this launch; true once, on the third launch, until the prompt has been shown. */
    fun recordLaunchAndShouldShowStarPrompt(): Boolean {
        val launches = preferences.getInt(ConfigKeys.APP_LAUNCH_COUNT, 0) + 1
        val show = launches >= STAR_PROMPT_LAUNCH && !preferences.getBoolean(ConfigKeys.STAR_PROMPT_SHOWN, false)
        preferences.edit().putInt(ConfigKeys.APP_LAUNCH_COUNT, launches)
            .apply { if (show) putBoolean(ConfigKeys.STAR_PROMPT_SHOWN, true) }.commit()
        return show
    }

    /** Clears what the user set but the language and the launch count; the hooks see a new version. */
    fun restoreDefaults() {
        val keep = setOf(ConfigKeys.APP_LAUNCH_COUNT, ConfigKeys.STAR_PROMPT_SHOWN, ConfigKeys.CONFIG_VERSION, ConfigKeys.UI_LANGUAGE)
        save { preferences.all.keys.filter { it !in keep }.forEach(::remove) }
    }

    private fun save(block: SharedPreferences.Editor.() -> Unit) {
        preferences.edit().apply(block).putLong(ConfigKeys.CONFIG_VERSION, configVersion() + 1).commit()
    }

    private companion object {
        const val STAR_PROMPT_LAUNCH = 3
    }
}
