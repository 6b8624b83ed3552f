/*
 * Collects back-gesture events and drops each one without reacting.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

import androidx.activity.BackEventCompat
import kotlinx.coroutines.flow.FlowCollector

internal object BackEventCollector : FlowCollector<BackEventCompat> {
    override suspend fun emit(value: BackEventCompat) = Unit
}
