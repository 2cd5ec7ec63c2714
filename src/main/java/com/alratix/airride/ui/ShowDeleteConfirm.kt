/*
 * Records the chosen device in the shared nullable delete-confirmation state; this class only sets
 * it and never resets it to null.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState
import com.alratix.airride.data.DeviceEntity

internal class ShowDeleteConfirm(
    private val showDeleteConfirm: MutableState<DeviceEntity?>,
) : (DeviceEntity) -> Unit {
    override fun invoke(device: DeviceEntity) {
        showDeleteConfirm.value = device
    }
}
