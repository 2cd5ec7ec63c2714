/*
 * Stand-in for the air-ride controller, a Bluetooth LE device that cannot be had here. It is not
 * the controller's firmware: it plugs into Robolectric's Bluetooth shadows, so that BleManager's
 * own calls (scan, connectGatt, discoverServices, setCharacteristicNotification, writeDescriptor,
 * writeCharacteristic, disconnect) reach it unchanged, and its answers come back through the
 * app's BluetoothGattCallback, on a thread of its own as from a phone's Bluetooth stack. It speaks
 * the text protocol of the Nordic UART service that the app uses and computes every answer from
 * its own state: its PIN, its master password and six relays.
 */
package com.alratix.airride.stubs

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.SystemClock
import com.alratix.airride.ble.BleUUIDs
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf

class SimulatedController(
    @Volatile var pin: String,
    private val masterPassword: String,
    val name: String = "Acme Air Ride 01",
    val address: String = "24:6F:28:AA:10:01",
    private val rssi: Int = -58,
) {
    /** Relays 1..6 as indexes 0..5. */
    val relays = BooleanArray(6)

    /** Every command the app wrote, in order. */
    val received = CopyOnWriteArrayList<String>()

    private val stack = Executors.newSingleThreadExecutor { Thread(it, "controller-stand-in").apply { isDaemon = true } }
    private val tx = BluetoothGattCharacteristic(
        BleUUIDs.TX,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ,
    ).apply { addDescriptor(BluetoothGattDescriptor(BleUUIDs.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE)) }
    private val rx = BluetoothGattCharacteristic(
        BleUUIDs.RX,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    )
    private val service = BluetoothGattService(BleUUIDs.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(rx)
        addCharacteristic(tx)
    }
    @Volatile private var gatt: BluetoothGatt? = null
    @Volatile private var app: BluetoothGattCallback? = null
    @Volatile private var authenticated = false

    /** Switches the phone's Bluetooth on and advertises, so that every scan finds the controller. */
    fun bringInRange(context: Context) {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { accept(it) }
        @Suppress("DEPRECATION")
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()))
    }

    /** Drops the link from the controller's side, as when it loses power or range. */
    fun dropLink() = stack.execute { gatt?.let { shadowOf(it).notifyDisconnection(address) } }

    // Runs inside connectGatt: the controller takes the new link and reports it connected.
    private fun accept(g: BluetoothGatt) {
        val shadow = shadowOf(g)
        app = shadow.gattCallback
        shadow.setGattCallback(relay)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(tx)
        gatt = g
        authenticated = false
        stack.execute { shadow.notifyConnection(address) }
    }

    // Receives the shadow's callbacks and hands them on to the app from the controller's thread.
    private val relay = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) =
            post { it.onConnectionStateChange(g, status, newState) }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = post { it.onServicesDiscovered(g, status) }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
            post { it.onDescriptorWrite(g, d, status) }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            // Read now: the app's next write reuses the same characteristic object.
            @Suppress("DEPRECATION")
            val command = c.value?.toString(Charsets.UTF_8)
            post { it.onCharacteristicWrite(g, c, status) }
            if (c.uuid == BleUUIDs.RX && command != null) stack.execute { answer(command) }
        }
    }

    private fun post(call: (BluetoothGattCallback) -> Unit) {
        val callback = app ?: return
        stack.execute { call(callback) }
    }

    private fun answer(command: String) {
        received += command
        val reply = when {
            command.startsWith("AUTH_MASTER:") -> {
                authenticated = command.removePrefix("AUTH_MASTER:") == masterPassword
                if (authenticated) "MASTER_AUTH_OK" else "MASTER_AUTH_FAIL"
            }
            command.startsWith("AUTH:") -> {
                authenticated = command.removePrefix("AUTH:") == pin
                if (authenticated) "AUTH_OK" else "AUTH_FAIL"
            }
            !authenticated -> null
            command.startsWith("SET_PIN:") -> {
                pin = command.removePrefix("SET_PIN:")
                "PIN_CHANGED"
            }
            command == "STATUS" -> status()
            else -> switchRelays(command)
        }
        reply?.let { notifyApp(it) }
    }

    // R<n>:ON|OFF|TOGGLE, or R<digits>:ON|OFF for several relays at once (R13 = relays 1 and 3).
    private fun switchRelays(command: String): String? {
        val (digits, action) = Regex("R([1-6]+):(ON|OFF|TOGGLE)").matchEntire(command)?.destructured ?: return null
        for (digit in digits) {
            val i = digit - '1'
            relays[i] = when (action) {
                "ON" -> true
                "OFF" -> false
                else -> !relays[i]
            }
        }
        return status()
    }

    private fun status() = "R:" + relays.joinToString("") { if (it) "1" else "0" }

    private fun notifyApp(text: String) {
        val g = gatt ?: return
        app?.onCharacteristicChanged(g, tx, text.toByteArray(Charsets.UTF_8))
    }
}
