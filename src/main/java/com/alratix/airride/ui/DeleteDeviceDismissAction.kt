/*
 * Dismiss action for the device-deletion dialog; it sets the pending device to null and deletes
 * nothing.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

import com.alratix.airride.data.DeviceEntity

internal class DeleteDeviceDismissAction(
    private val showDeleteConfirm: MutableState<DeviceEntity?>,
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = null
    }
}
