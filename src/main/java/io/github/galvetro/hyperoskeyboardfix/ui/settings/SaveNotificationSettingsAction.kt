/*
 * Bundles the notification setting states and the preferences store into a no-argument callback,
 * so a UI action can trigger the save without holding each state itself.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableState
import io.github.galvetro.hyperoskeyboardfix.config.ModulePreferences

internal class SaveNotificationSettingsAction(
    private val preferences: ModulePreferences,
    private val notificationsEnabled: MutableState<Boolean>,
    private val notifyAppOpen: MutableState<Boolean>,
    private val notifyAutoIme: MutableState<Boolean>,
    private val notifyMacro: MutableState<Boolean>,
    private val notificationAutoDismiss: MutableState<Boolean>,
    private val notificationTitle: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Passes the state holders rather than their values, so each invocation works with
        // whatever the user has set at that moment.
        saveNotificationSettings(
            preferences,
            notificationsEnabled,
            notifyAppOpen,
            notifyAutoIme,
            notifyMacro,
            notificationAutoDismiss,
            notificationTitle,
        )
    }
}
