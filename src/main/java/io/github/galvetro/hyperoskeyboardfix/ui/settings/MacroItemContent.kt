/*
 * Draws one lazy-list row for the package at the given index: a checkbox showing whether that
 * package is in the draft selection, then its name. The whole row is clickable and toggles the
 * package through DraftSelectionToggle.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class MacroItemContent(
    private val items: List<String>,
    private val draftSelection: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val packageName = items[index]
        // The toggle is kept across recompositions and rebuilt only when the state or package
        // changes.
        val onToggle = remember(draftSelection, packageName) {
            DraftSelectionToggle(packageName, draftSelection)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With onCheckedChange null the checkbox only displays the state, so a tap anywhere
            // runs just the row's toggle.
            Checkbox(
                checked = packageName in draftSelection.value,
                onCheckedChange = null
            )
            Text(text = packageName)
        }
    }
}
