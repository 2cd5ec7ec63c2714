/*
 * Binds a device to the delete callback as a no-argument action that passes that device.
 */
package com.alratix.airride.ui

import com.alratix.airride.data.DeviceEntity

internal class DeviceDeleteAction(
    private val onDelete: (DeviceEntity) -> Unit,
    private val device: DeviceEntity,
) : () -> Unit {
    override fun invoke() {
        onDelete(device)
    }
}
