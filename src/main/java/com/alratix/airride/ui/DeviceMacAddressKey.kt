/*
 * Maps a device to its MAC address, for use as a list key.
 */
package com.alratix.airride.ui

import com.alratix.airride.data.DeviceEntity

internal val deviceMacAddressKey: (DeviceEntity) -> String = { device -> device.macAddress }
