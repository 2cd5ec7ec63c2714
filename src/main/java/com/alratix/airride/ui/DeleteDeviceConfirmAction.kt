/*
 * Confirm action for the device-deletion dialog. It asks the view model to delete the captured
 * device, then clears the shared pending-device state.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.viewmodel.MainViewModel

internal class DeleteDeviceConfirmAction(
    private val viewModel: MainViewModel,
    private val device: DeviceEntity,
    private val showDeleteConfirm: MutableState<DeviceEntity?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteDevice(device)
        // This runs after the delete request, so the state stops holding the removed device.
        showDeleteConfirm.value = null
    }
}
