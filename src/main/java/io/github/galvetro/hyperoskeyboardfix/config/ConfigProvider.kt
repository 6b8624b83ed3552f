package io.github.galvetro.hyperoskeyboardfix.config

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import io.github.galvetro.hyperoskeyboardfix.R

/**
 * Exported under BuildConfig.CONFIG_PROVIDER_AUTHORITY. The hooks in system_server call it for a
 * snapshot of the settings and hand it the events that it turns into notifications.
 */
class ConfigProvider : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val context = context ?: return null
        val preferences = ModulePreferences(context)
        return when (method) {
            METHOD_SNAPSHOT -> Bundle().apply {
                putLong(ConfigKeys.CONFIG_VERSION, preferences.configVersion())
                putBoolean(ConfigKeys.MASTER_ENABLED, preferences.isMasterEnabled())
                putString(ConfigKeys.INPUT_MODE, preferences.inputMode())
                putStringArray(ConfigKeys.REMOTE_APP_WHITELIST, preferences.whitelist().toTypedArray())
                putBoolean(ConfigKeys.KEYBOARD_MACROS_ENABLED, preferences.isKeyboardMacrosEnabled())
                putString(ConfigKeys.KEYBOARD_MACROS_JSON, preferences.keyboardMacrosJson())
                putBoolean(ConfigKeys.AUTO_IME_ENABLED, preferences.isAutoImeEnabled())
                putString(ConfigKeys.AUTO_IME_ID, preferences.autoImeId())
                putBoolean(ConfigKeys.AUTO_IME_SWITCH_ONCE, preferences.isAutoImeSwitchOnce())
                putBoolean(ConfigKeys.NOTIFICATIONS_ENABLED, preferences.isNotificationsEnabled())
                putBoolean(ConfigKeys.NOTIFY_APP_OPEN, preferences.isNotifyAppOpen())
                putBoolean(ConfigKeys.NOTIFY_AUTO_IME, preferences.isNotifyAutoIme())
                putBoolean(ConfigKeys.NOTIFY_MACRO, preferences.isNotifyMacro())
            }
            METHOD_EVENT -> {
                val (allowed, message) = when (arg) {
                    EVENT_APP_OPEN -> preferences.isNotifyAppOpen() to R.string.notification_app_open_message
                    EVENT_AUTO_IME -> preferences.isNotifyAutoIme() to R.string.notification_auto_ime_message
                    EVENT_MACRO -> preferences.isNotifyMacro() to R.string.notification_macro_message
                    else -> false to 0
                }
                if (allowed && preferences.isNotificationsEnabled()) postNotification(context, context.getString(message))
                null
            }
            else -> null
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        const val METHOD_SNAPSHOT = "snapshot"
        const val METHOD_EVENT = "event"
        const val EVENT_APP_OPEN = "app_open"
        const val EVENT_AUTO_IME = "auto_ime"
        const val EVENT_MACRO = "macro"
        private const val CHANNEL_ID = "events"
        private const val AUTO_DISMISS_MS = 4000L

        /** Posts message under the custom title or the app's name, timed out when auto-dismiss is on. */
        fun postNotification(context: Context, message: String) {
            val preferences = ModulePreferences(context)
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
            val notification = Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(preferences.notificationTitle().ifBlank { context.getString(R.string.app_name) })
                .setContentText(message)
                .setAutoCancel(true)
                .apply { if (preferences.isNotificationAutoDismiss()) setTimeoutAfter(AUTO_DISMISS_MS) }
                .build()
            manager.notify(message.hashCode(), notification)
        }
    }
}
