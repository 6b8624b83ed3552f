package io.github.galvetro.hyperoskeyboardfix.hook

import android.content.Context
import android.net.Uri
import android.os.Bundle
import io.github.galvetro.hyperoskeyboardfix.BuildConfig
import io.github.galvetro.hyperoskeyboardfix.config.ConfigKeys
import io.github.galvetro.hyperoskeyboardfix.config.ConfigProvider
import io.github.galvetro.hyperoskeyboardfix.model.KeyboardMacro

/**
 * The hooks' side of the app's ConfigProvider, reached through the system_server context.
 */
object ConfigProviderClient {
    private val uri = Uri.parse("content://${BuildConfig.CONFIG_PROVIDER_AUTHORITY}")

    data class ConfigSnapshot(
        val masterEnabled: Boolean = true,
        val inputMode: String = ConfigKeys.INPUT_MODE_DIRECT,
        val whitelist: Set<String> = emptySet(),
        val keyboardMacros: List<KeyboardMacro> = emptyList(),
        val autoImeEnabled: Boolean = false,
        val autoImeId: String = "",
        val autoImeSwitchOnce: Boolean = false,
        val notificationsEnabled: Boolean = false,
        val notifyAppOpen: Boolean = true,
        val notifyAutoIme: Boolean = true,
        val notifyMacro: Boolean = true,
        val version: Long? = null,
    )

    /** The settings as the provider gives them; the defaults, with nothing whitelisted, when it can't be read. */
    fun snapshot(context: Context? = SystemProcessContext.obtain()): ConfigSnapshot {
        val bundle = call(context, ConfigProvider.METHOD_SNAPSHOT, null) ?: return ConfigSnapshot()
        return ConfigSnapshot(
            masterEnabled = bundle.getBoolean(ConfigKeys.MASTER_ENABLED),
            inputMode = bundle.getString(ConfigKeys.INPUT_MODE).orEmpty(),
            whitelist = bundle.getStringArray(ConfigKeys.REMOTE_APP_WHITELIST).orEmpty().toSet(),
            keyboardMacros = if (bundle.getBoolean(ConfigKeys.KEYBOARD_MACROS_ENABLED)) {
                KeyboardMacro.decode(bundle.getString(ConfigKeys.KEYBOARD_MACROS_JSON).orEmpty())
            } else {
                emptyList()
            },
            autoImeEnabled = bundle.getBoolean(ConfigKeys.AUTO_IME_ENABLED),
            autoImeId = bundle.getString(ConfigKeys.AUTO_IME_ID).orEmpty(),
            autoImeSwitchOnce = bundle.getBoolean(ConfigKeys.AUTO_IME_SWITCH_ONCE),
            notificationsEnabled = bundle.getBoolean(ConfigKeys.NOTIFICATIONS_ENABLED),
            notifyAppOpen = bundle.getBoolean(ConfigKeys.NOTIFY_APP_OPEN),
            notifyAutoIme = bundle.getBoolean(ConfigKeys.NOTIFY_AUTO_IME),
            notifyMacro = bundle.getBoolean(ConfigKeys.NOTIFY_MACRO),
            version = bundle.getLong(ConfigKeys.CONFIG_VERSION),
        )
    }

    /** Hands an event ("app_open", "auto_ime" or "macro") to the provider, which may post a notification. */
    fun notifyEvent(type: String) {
        call(SystemProcessContext.obtain(), ConfigProvider.METHOD_EVENT, type)
    }

    /** Null when there is no context or the provider can't be reached. */
    private fun call(context: Context?, method: String, arg: String?): Bundle? =
        runCatching { context?.contentResolver?.call(uri, method, arg, null) }.getOrNull()
}
