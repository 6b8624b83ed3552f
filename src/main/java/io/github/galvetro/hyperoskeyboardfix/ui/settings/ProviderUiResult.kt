/*
 * Pairs a success flag with a version number that may be null.
 */
package io.github.galvetro.hyperoskeyboardfix.ui.settings

internal data class ProviderUiResult(
    val success: Boolean,
    val version: Long?,
)
