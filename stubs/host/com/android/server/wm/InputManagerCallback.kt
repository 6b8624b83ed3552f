// Stand-in for system_server's InputManagerCallback (the real one needs a running window manager).
// The host loads it with its system_server class loader; both methods run through the hooks that
// the module recorded. Without a hook result, queueing passes every key to the user (1) and dispatching
// lets the system take keys held with meta or ctrl as shortcuts (-1), as its policy would.
package com.android.server.wm

import android.os.IBinder
import android.view.KeyEvent
import de.robv.android.xposed.XposedBridge

class InputManagerCallback {
    fun interceptKeyBeforeQueueing(event: KeyEvent, policyFlags: Int): Int =
        XposedBridge.invokeHooked(
            javaClass.getDeclaredMethod("interceptKeyBeforeQueueing", KeyEvent::class.java, Int::class.javaPrimitiveType),
            this,
            arrayOf(event, policyFlags),
        ) { 1 } as Int

    fun interceptKeyBeforeDispatching(focusedToken: IBinder?, event: KeyEvent, policyFlags: Int): Long =
        XposedBridge.invokeHooked(
            javaClass.getDeclaredMethod("interceptKeyBeforeDispatching", IBinder::class.java, KeyEvent::class.java, Int::class.javaPrimitiveType),
            this,
            arrayOf(focusedToken, event, policyFlags),
        ) { if (event.isMetaPressed || event.isCtrlPressed) -1L else 0L } as Long
}
