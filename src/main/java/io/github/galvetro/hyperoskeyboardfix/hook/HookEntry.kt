package io.github.galvetro.hyperoskeyboardfix.hook

import de.robv.android.xposed.IXposedHookLoadPackage
import de.robv.android.xposed.callbacks.XC_LoadPackage
import kotlin.concurrent.thread

/**
 * The module's entry, named in assets/xposed_init. It acts only in system_server (package
 * "android"), whose context exists only some time after the package loads.
 */
class HookEntry : IXposedHookLoadPackage {
    override fun handleLoadPackage(lpparam: XC_LoadPackage.LoadPackageParam) {
        if (lpparam.packageName != "android") return
        DirectInputChannelHook.install(lpparam.classLoader)
        thread(name = "HyperOSKeyboardFix-start", isDaemon = true) {
            var context = SystemProcessContext.obtain()
            while (context == null) {
                Thread.sleep(CONTEXT_POLL_MS)
                context = SystemProcessContext.obtain()
            }
            AutoImeController.initialize(context)
        }
    }

    private companion object {
        const val CONTEXT_POLL_MS = 500L
    }
}
