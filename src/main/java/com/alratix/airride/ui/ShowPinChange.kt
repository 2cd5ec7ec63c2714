/*
 * Records the chosen device in the shared nullable PIN-change dialog state; this class only sets
 * it and never resets it to null.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState
import com.alratix.airride.data.DeviceEntity

internal class ShowPinChange(
    private val showPinChangeDialog: MutableState<DeviceEntity?>,
) : (DeviceEntity) -> Unit {
    override fun invoke(device: DeviceEntity) {
        showPinChangeDialog.value = device
    }
}
