/*
 * Orders apps by a base comparator and, only on a tie, by package name using case-sensitive string
 * order. This settles ties that the base comparator leaves.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import io.github.galvetro.hyperoskeyboardfix.model.InstalledApp

internal class PackageNameThenByComparator(
    private val baseComparator: Comparator<InstalledApp>,
) : Comparator<InstalledApp> {
    override fun compare(
        a: InstalledApp,
        b: InstalledApp,
    ): Int {
        val result = baseComparator.compare(a, b)
        if (result != 0) {
            return result
        }
        return compareValues(a.packageName, b.packageName)
    }
}
