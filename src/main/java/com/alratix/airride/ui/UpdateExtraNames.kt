/*
 * Forwards two extra names to the view model's update for the active device, keyed by that
 * device's MAC address.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.State
import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.viewmodel.MainViewModel

internal class UpdateExtraNames(
    private val activeDevice: State<DeviceEntity?>,
    private val viewModel: MainViewModel,
) : (String, String) -> Unit {
    override fun invoke(n1: String, n2: String) {
        // The device is read at each call, not at construction, and a null value skips the update
        // without notice.
        activeDevice.value?.let {
            viewModel.updateExtraNames(it.macAddress, n1, n2)
        }
    }
}
