/*
 * Exposes the view model's connect call for a scanned device as a function value, passing device,
 * PIN and remember flag through unchanged.
 */
package com.alratix.airride.ui

import com.alratix.airride.ble.ScannedDevice
import com.alratix.airride.viewmodel.MainViewModel

internal class ConnectScanned(
    private val viewModel: MainViewModel,
) : (ScannedDevice, String, Boolean) -> Unit {
    override fun invoke(device: ScannedDevice, pin: String, remember: Boolean) {
        viewModel.connectToScanned(device, pin, remember)
    }
}
