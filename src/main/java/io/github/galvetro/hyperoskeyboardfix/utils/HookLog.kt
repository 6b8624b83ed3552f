package io.github.galvetro.hyperoskeyboardfix.utils

import de.robv.android.xposed.XposedBridge

/**
 * Hook-side log lines, written to the Xposed log under one tag.
 */
object HookLog {
    fun i(message: String) {
        XposedBridge.log("HyperOSKeyboardFix: $message")
    }
}
