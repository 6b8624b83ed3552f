/*
 * Orders installed apps by a base comparator first and looks at labels only when that comparator
 * returns zero.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import io.github.galvetro.hyperoskeyboardfix.model.InstalledApp
import java.util.Locale

internal class LabelThenByComparator(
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
        // Lowercasing in the default locale makes the label order ignore case, so "apple" sorts
        // before "Zoo".
        val labelA = a.label.lowercase(Locale.getDefault())
        val labelB = b.label.lowercase(Locale.getDefault())
        return compareValues(labelA, labelB)
    }
}
