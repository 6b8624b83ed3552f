// Stand-in for the Xposed framework API (not served by the registries): only the members that the
// module calls, compiled for the app but not part of it. The framework hands the module its calls.
package de.robv.android.xposed

import de.robv.android.xposed.callbacks.XC_LoadPackage

interface IXposedHookLoadPackage {
    fun handleLoadPackage(lpparam: XC_LoadPackage.LoadPackageParam)
}
