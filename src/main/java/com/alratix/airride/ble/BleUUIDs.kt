package com.alratix.airride.ble

import java.util.UUID

/**
 * The Nordic UART service: the app writes commands to RX and gets the controller's answers as
 * notifications on TX, switched on through its CCCD.
 */
object BleUUIDs {
    val SERVICE: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    val RX: UUID      = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
    val TX: UUID      = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
    val CCCD: UUID    = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
