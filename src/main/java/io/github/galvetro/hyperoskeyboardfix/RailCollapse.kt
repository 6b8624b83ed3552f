package io.github.galvetro.hyperoskeyboardfix

import androidx.compose.runtime.MutableState

// Collapses the navigation rail whenever the layout is compact portrait.
internal suspend fun collapseRail(
    railCollapsed: MutableState<Boolean>,
    portraitCompact: Boolean,
) {
    // Assigned in both directions, so leaving compact portrait expands the rail again.
    railCollapsed.value = portraitCompact
}
