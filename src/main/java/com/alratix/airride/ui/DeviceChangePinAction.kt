/*
 * Binds a device to the change-PIN callback as a no-argument action that passes that device.
 */
package com.alratix.airride.ui

import com.alratix.airride.data.DeviceEntity

internal class DeviceChangePinAction(
    private val onChangePin: (DeviceEntity) -> Unit,
    private val device: DeviceEntity,
) : () -> Unit {
    override fun invoke() {
        onChangePin(device)
    }
}
