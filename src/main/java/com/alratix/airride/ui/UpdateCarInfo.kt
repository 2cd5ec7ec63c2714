/*
 * Sends the active device's MAC address and current car name to the view model's car-info update,
 * with an empty string as the third argument.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.State
import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.viewmodel.MainViewModel

internal class UpdateCarInfo(
    private val activeDevice: State<DeviceEntity?>,
    private val viewModel: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        // When no device is active, no call is made.
        activeDevice.value?.let {
            viewModel.updateCarInfo(it.macAddress, it.carName, "")
        }
    }
}
