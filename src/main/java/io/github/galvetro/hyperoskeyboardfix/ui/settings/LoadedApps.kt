/*
 * Suspends while loadInstalledApps reads the installed app list through the context's package
 * manager.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import android.content.Context
import io.github.galvetro.hyperoskeyboardfix.model.InstalledApp

internal suspend fun loadedApps(context: Context): List<InstalledApp> = loadInstalledApps(context.packageManager)
