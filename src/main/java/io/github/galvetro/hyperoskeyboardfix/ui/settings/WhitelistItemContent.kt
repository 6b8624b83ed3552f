/*
 * Renders one row of the whitelist lazy list, taking the checkbox state from the shared selected
 * set. Checking an app moves it to the front of the shared display order and adds it to the
 * selection. Unchecking only removes it from the selection and leaves the order unchanged.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import io.github.galvetro.hyperoskeyboardfix.model.InstalledApp

internal class WhitelistItemContent(
    private val items: List<InstalledApp>,
    private val selectedPackages: MutableState<Set<String>>,
    private val displayOrder: MutableState<List<String>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this throws.
        val app = items[index]
        val checked = selectedPackages.value.contains(app.packageName)
        AppSelectionRow(
            app = app,
            checked = checked,
            onCheckedChange = { selected ->
                if (selected) {
                    // Rebuilds the order as the checked app, then the other selected packages,
                    // then the unselected ones, each keeping its earlier relative order. For
                    // example, with order [x,y,z] and y selected, checking z gives [z,y,x].
                    val currentSelected =
                        displayOrder.value.filter { it in selectedPackages.value && it != app.packageName }
                    val currentUnselected =
                        displayOrder.value.filter { it !in selectedPackages.value && it != app.packageName }
                    displayOrder.value = listOf(app.packageName) + currentSelected + currentUnselected
                    selectedPackages.value = selectedPackages.value + app.packageName
                } else {
                    // displayOrder is not touched here, so the row keeps its current position.
                    selectedPackages.value = selectedPackages.value - app.packageName
                }
            },
            modifier =
                with(scope) { Modifier.animateItem(
                    fadeInSpec = spring(stiffness = 400f),
                    fadeOutSpec = spring(stiffness = 400f),
                    placementSpec = spring(dampingRatio = 0.86f, stiffness = 400f),
                ) },
        )
    }
}
