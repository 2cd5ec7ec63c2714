/*
 * Link stages; the device menu's scan section prints the current one by name.
 */
package com.alratix.airride.ble

enum class BleConnectionState {
    DISCONNECTED,
    SCANNING,
    CONNECTING,
    CONNECTED,
    AUTHENTICATING,
    AUTHENTICATED,
    ERROR,
}
