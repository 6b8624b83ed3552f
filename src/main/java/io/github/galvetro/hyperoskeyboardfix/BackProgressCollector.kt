package io.github.galvetro.hyperoskeyboardfix

import androidx.activity.BackEventCompat
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.flow.FlowCollector

// Keeps system back progress in sync with the active page transition.
internal class BackProgressCollector(
    private val backProgress: Animatable<Float, AnimationVector1D>,
) : FlowCollector<BackEventCompat> {
    override suspend fun emit(value: BackEventCompat) {
        // snapTo jumps without animating, so the transition tracks each gesture event directly.
        // Progress runs from 0f to 1f.
        backProgress.snapTo(value.progress)
    }
}
