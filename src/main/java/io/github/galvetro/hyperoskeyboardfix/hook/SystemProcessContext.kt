/*
 * Obtains a Context in the current process by reflection on ActivityThread, returning null instead
 * of throwing on any failure.
 */
package io.github.galvetro.hyperoskeyboardfix.hook

import android.content.Context

import de.robv.android.xposed.XposedHelpers

object SystemProcessContext {
    fun obtain(): Context? {
        return runCatching {
            val activityThreadClass = XposedHelpers.findClass("android.app.ActivityThread", null)
            val application = XposedHelpers.callStaticMethod(
                activityThreadClass,
                "currentApplication"
            ) as? Context

            // Prefers the application's context, then the application itself, then the
            // ActivityThread system context when no application exists.
            application?.applicationContext ?: application
                ?: XposedHelpers.callStaticMethod(
                    activityThreadClass,
                    "currentActivityThread"
                )?.let { activityThread ->
                    XposedHelpers.callMethod(activityThread, "getSystemContext") as? Context
                }
        }.getOrNull()
    }
}
