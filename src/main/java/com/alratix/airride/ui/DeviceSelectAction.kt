package com.alratix.airride.ui

import androidx.compose.runtime.MutableState
import com.alratix.airride.ble.ScannedDevice

// Toggles the selection: clicking the selected device clears it, otherwise selects it.
internal class DeviceSelectAction(
    private val isSelected: Boolean,
    private val device: ScannedDevice,
    private val selectedDevice: MutableState<ScannedDevice?>,
) : () -> Unit {
    override fun invoke() {
        // isSelected is the value given at construction; the current selectedDevice value is never
        // read here.
        selectedDevice.value = if (isSelected) null else device
    }
}
