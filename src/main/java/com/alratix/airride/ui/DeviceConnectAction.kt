/*
 * Binds a device to the connect callback as a no-argument action that passes that device.
 */
package com.alratix.airride.ui

import com.alratix.airride.data.DeviceEntity

internal class DeviceConnectAction(
    private val onConnect: (DeviceEntity) -> Unit,
    private val device: DeviceEntity,
) : () -> Unit {
    override fun invoke() {
        onConnect(device)
    }
}
