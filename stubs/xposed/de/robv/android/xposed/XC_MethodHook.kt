// Stand-in for the Xposed framework API: a callback run around a hooked method. Setting result
// before the method skips it.
package de.robv.android.xposed

import java.lang.reflect.Member

abstract class XC_MethodHook {
    open fun beforeHookedMethod(param: MethodHookParam) = Unit

    open fun afterHookedMethod(param: MethodHookParam) = Unit

    class MethodHookParam(
        @JvmField val method: Member,
        @JvmField val thisObject: Any?,
        @JvmField val args: Array<Any?>,
    ) {
        var returnEarly = false
            private set
        var result: Any? = null
            set(value) {
                field = value
                returnEarly = true
            }
    }
}
