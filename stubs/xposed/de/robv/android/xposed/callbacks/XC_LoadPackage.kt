// Stand-in for the Xposed framework API: what the framework hands the module when it loads a package.
package de.robv.android.xposed.callbacks

object XC_LoadPackage {
    class LoadPackageParam(
        @JvmField val packageName: String,
        @JvmField val classLoader: ClassLoader,
    )
}
