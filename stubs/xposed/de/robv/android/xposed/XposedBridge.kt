// Stand-in for the Xposed framework API: the log, and the hooks that XposedHelpers records, which a
// host stand-in runs around the methods it owns through invokeHooked.
package de.robv.android.xposed

import java.lang.reflect.Member

object XposedBridge {
    private val hooks = mutableMapOf<Member, MutableList<XC_MethodHook>>()

    @JvmStatic
    fun log(text: String) = println("Xposed: $text")

    internal fun hookMethod(method: Member, callback: XC_MethodHook) {
        synchronized(hooks) { hooks.getOrPut(method) { mutableListOf() }.add(callback) }
    }

    /** Runs the hooks recorded for method around original, as the framework does. */
    @JvmStatic
    fun invokeHooked(method: Member, thisObject: Any?, args: Array<Any?>, original: () -> Any?): Any? {
        val callbacks = synchronized(hooks) { hooks[method].orEmpty().toList() }
        val param = XC_MethodHook.MethodHookParam(method, thisObject, args)
        callbacks.forEach { it.beforeHookedMethod(param) }
        if (!param.returnEarly) param.result = original()
        callbacks.forEach { it.afterHookedMethod(param) }
        return param.result
    }
}
