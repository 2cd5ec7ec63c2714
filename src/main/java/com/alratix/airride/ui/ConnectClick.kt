/*
 * Wraps the connect action as a click callback that reads the selected device, PIN text and save
 * flag from shared state at click time.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState
import com.alratix.airride.ble.ScannedDevice

internal class ConnectClick(
    private val selectedDevice: MutableState<ScannedDevice?>,
    private val onConnect: (ScannedDevice, String, Boolean) -> Unit,
    private val pinInput: MutableState<String>,
    private val savePin: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With no device selected the click does nothing.
        selectedDevice.value?.let { device ->
            onConnect(
                device,
                pinInput.value,
                savePin.value,
            )
        }
    }
}
