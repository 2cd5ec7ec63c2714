/*
 * Checkbox callback that copies the new checked value into the shared savePin state.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class SavePinChange(
    private val savePin: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        savePin.value = value
    }
}
