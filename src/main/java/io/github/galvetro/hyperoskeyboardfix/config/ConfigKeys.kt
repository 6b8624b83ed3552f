/*
 * String constants shared by the configuration code: the preferences file name, the keys stored in
 * it, and fixed values that some of those keys take. Readers and writers that use these constants
 * always spell the keys the same way. Only values that exactly equal these strings match.
 */
package io.github.galvetro.hyperoskeyboardfix.config

object ConfigKeys {
    const val FILE_NAME = "hyperos_keyboard_preferences"

    const val CONFIG_VERSION = "config_version"
    const val REMOTE_APP_WHITELIST = "remote_app_whitelist"
    const val MASTER_ENABLED = "master_enabled"
    /**
     * The stored value is compared against the two constants below. DirectInputChannelHook acts
     * only when it equals INPUT_MODE_DIRECT.
     */
    const val INPUT_MODE = "input_mode"
    const val INPUT_MODE_DIRECT = "direct"
    const val INPUT_MODE_COMPATIBILITY = "compatibility"

    const val ALL_SHORTCUTS_ENABLED = "all_shortcuts_enabled"
    const val KEYBOARD_MACROS_ENABLED = "keyboard_macros_enabled"
    const val KEYBOARD_MACROS_JSON = "keyboard_macros_json"
    const val AUTO_IME_ENABLED = "auto_ime_enabled"
    const val AUTO_IME_ID = "auto_ime_id"
    const val AUTO_IME_SWITCH_ONCE = "auto_ime_switch_once"
    const val NOTIFICATIONS_ENABLED = "notifications_enabled"
    const val NOTIFY_APP_OPEN = "notify_app_open"
    const val NOTIFY_AUTO_IME = "notify_auto_ime"
    const val NOTIFY_MACRO = "notify_macro"
    const val NOTIFICATION_TITLE = "notification_title"
    const val NOTIFICATION_AUTO_DISMISS = "notification_auto_dismiss"

    const val UI_LANGUAGE = "ui_language"
    const val APP_LAUNCH_COUNT = "app_launch_count"
    const val STAR_PROMPT_SHOWN = "star_prompt_shown"

    const val LANGUAGE_SIMPLIFIED_CHINESE = "zh-CN"
    const val LANGUAGE_TRADITIONAL_CHINESE = "zh-TW"
    const val LANGUAGE_ENGLISH = "en"
}
