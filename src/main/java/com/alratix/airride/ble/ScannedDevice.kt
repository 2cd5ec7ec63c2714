package com.alratix.airride.ble

/**
 * A controller found by a scan, with the signal strength of its first sighting.
 */
data class ScannedDevice(
    val name: String,
    val address: String,
    val rssi: Int,
)
