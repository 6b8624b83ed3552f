/*
 * Holds one app's label, package name, icon and system-app flag.
 */
package io.github.galvetro.hyperoskeyboardfix.model

import android.graphics.drawable.Drawable

data class InstalledApp(
    val label: String,
    val packageName: String,
    val icon: Drawable,
    val isSystemApp: Boolean
)
