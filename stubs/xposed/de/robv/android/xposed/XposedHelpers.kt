// Stand-in for the Xposed framework API: reflection helpers that do real reflection, and
// findAndHookMethod, which records the hook with XposedBridge.
package de.robv.android.xposed

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object XposedHelpers {
    @JvmStatic
    fun findClass(className: String, classLoader: ClassLoader?): Class<*> =
        Class.forName(className, false, classLoader ?: XposedHelpers::class.java.classLoader)

    @JvmStatic
    fun findAndHookMethod(clazz: Class<*>, methodName: String, vararg parameterTypesAndCallback: Any?) {
        val callback = parameterTypesAndCallback.last() as XC_MethodHook
        // Parameter types given as class name strings fail this cast, whereas the real
        // XposedHelpers also accepts names.
        val types = parameterTypesAndCallback.dropLast(1).map { it as Class<*> }.toTypedArray()
        XposedBridge.hookMethod(clazz.getDeclaredMethod(methodName, *types), callback)
    }

    @JvmStatic
    fun callStaticMethod(clazz: Class<*>, methodName: String, vararg args: Any?): Any? =
        invoke(findMethod(clazz, methodName, args), null, args)

    @JvmStatic
    fun callMethod(obj: Any, methodName: String, vararg args: Any?): Any? =
        invoke(findMethod(obj.javaClass, methodName, args), obj, args)

    @JvmStatic
    fun getObjectField(obj: Any, fieldName: String): Any? {
        var type: Class<*>? = obj.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == fieldName }?.let {
                it.isAccessible = true
                return it.get(obj)
            }
            type = type.superclass
        }
        throw NoSuchFieldError(fieldName)
    }

    private fun invoke(method: Method, obj: Any?, args: Array<out Any?>): Any? =
        try {
            method.invoke(obj, *args)
        } catch (e: InvocationTargetException) {
            // Rethrows the target's own exception, where Xposed's callMethod wraps it in
            // InvocationTargetError.
            throw e.cause ?: e
        }

    private fun findMethod(clazz: Class<*>, name: String, args: Array<out Any?>): Method {
        val candidates = generateSequence(clazz) { it.superclass }.flatMap { it.declaredMethods.asSequence() } +
            clazz.methods.asSequence()
        return candidates.firstOrNull { method ->
            method.name == name && method.parameterTypes.size == args.size &&
                method.parameterTypes.indices.all { accepts(method.parameterTypes[it], args[it]) }
        }?.apply { isAccessible = true } ?: throw NoSuchMethodError("${clazz.name}#$name")
    }

    private fun accepts(type: Class<*>, arg: Any?): Boolean = when {
        arg == null -> !type.isPrimitive
        type.isPrimitive -> type.kotlin.javaObjectType.isInstance(arg)
        else -> type.isInstance(arg)
    }
}
