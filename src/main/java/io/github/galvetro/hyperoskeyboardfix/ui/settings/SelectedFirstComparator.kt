/*
 * Sorts apps whose package is in the saved set ahead of the rest.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.runtime.MutableState
import io.github.galvetro.hyperoskeyboardfix.model.InstalledApp

internal class SelectedFirstComparator(
    private val savedPackages: MutableState<Set<String>>,
) : Comparator<InstalledApp> {
    /**
     * The arguments are swapped so that true sorts first: if a is saved and b is not, this gives
     * false.compareTo(true), which is -1.
     */
    override fun compare(
        a: InstalledApp,
        b: InstalledApp,
    ): Int = savedPackages.value.contains(b.packageName).compareTo(savedPackages.value.contains(a.packageName))
}
