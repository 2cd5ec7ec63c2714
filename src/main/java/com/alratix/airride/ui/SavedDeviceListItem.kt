/*
 * Renders the saved device at index in items. The device is active when its MAC address equals
 * that of activeDevice, and it counts as connected only when it is active and the connection state
 * is AUTHENTICATED. Each per-device callback is bound to the device before all the values are
 * passed to SavedDeviceCard.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.alratix.airride.ble.BleConnectionState
import com.alratix.airride.data.DeviceEntity

@Composable
internal fun LazyItemScope.SavedDeviceListItem(
    items: List<DeviceEntity>,
    index: Int,
    activeDevice: DeviceEntity?,
    connectionState: BleConnectionState,
    onConnect: (DeviceEntity) -> Unit,
    onDisconnect: () -> Unit,
    onDelete: (DeviceEntity) -> Unit,
    onChangePin: (DeviceEntity) -> Unit,
) {
    val device = items[index]
    val isActive = device.macAddress == activeDevice?.macAddress
    // Only the active device counts as connected once it has authenticated
    val isConnected = isActive && connectionState == BleConnectionState.AUTHENTICATED
    // remember, keyed on the callback and the device, keeps the same action object across
    // recompositions until either key changes.
    val connectAction = remember(onConnect, device) { DeviceConnectAction(onConnect, device) }
    val deleteAction = remember(onDelete, device) { DeviceDeleteAction(onDelete, device) }
    val changePinAction = remember(onChangePin, device) { DeviceChangePinAction(onChangePin, device) }
    SavedDeviceCard(
        device,
        isActive,
        isConnected,
        connectAction,
        onDisconnect,
        deleteAction,
        changePinAction,
    )
}
