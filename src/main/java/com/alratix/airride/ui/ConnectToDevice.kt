/*
 * Exposes the view model's connect call for a stored device as a one-argument function value that
 * passes the entity through.
 */
package com.alratix.airride.ui

import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.viewmodel.MainViewModel

internal class ConnectToDevice(
    private val viewModel: MainViewModel,
) : (DeviceEntity) -> Unit {
    override fun invoke(device: DeviceEntity) {
        viewModel.connectToDevice(device)
    }
}
