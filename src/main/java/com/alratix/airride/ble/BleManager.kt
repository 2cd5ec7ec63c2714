/*
 * Manages one Bluetooth LE link to a relay controller: it scans, connects over GATT, enables
 * notifications, sends a PIN and then relay commands, and publishes state, last message, relay
 * flags and scan results as StateFlows for the UI. Control runs from connect through the GATT
 * callback: connection, a 400 ms delay, service discovery, then runSetup on a coroutine that
 * enables notifications and calls runAuth. Incoming notifications go to onEsp32Message, which
 * moves the shared state to AUTHENTICATED or CONNECTED, and runAuth watches for that change.
 * Commands sent through writeNR only go out once the state is AUTHENTICATED.
 */
package com.alratix.airride.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.util.Log

import kotlin.coroutines.coroutineContext
import kotlin.text.Charsets

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

class BleManager(private val context: Context) {

    private val TAG      = "BleManager"
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, so a failed
     * setup does not stop the scan timers or reconnect delays.
     */
    private val scope    = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds the single running setup or auth coroutine. Each launcher cancels the previous one
     * first, so two auth loops never write to RX at the same time.
     */
    private var setupJob : Job? = null

    private val btManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    private val btAdapter: BluetoothAdapter? = btManager.adapter
    private var scanner  : android.bluetooth.le.BluetoothLeScanner? = null
    private var gatt     : BluetoothGatt? = null

    private val _state      = MutableStateFlow(BleConnectionState.DISCONNECTED)
    val connectionState: StateFlow<BleConnectionState> = _state.asStateFlow()

    private val _msg        = MutableStateFlow("")
    val statusMessage: StateFlow<String> = _msg.asStateFlow()

    /**
     * Starts as six relays, all off, until the first "R:" status message replaces the list.
     */
    private val _relays     = MutableStateFlow(List(6) { false })
    val relayStates: StateFlow<List<Boolean>> = _relays.asStateFlow()

    private val _scanned    = MutableStateFlow<List<ScannedDevice>>(emptyList())
    val scannedDevices: StateFlow<List<ScannedDevice>> = _scanned.asStateFlow()

    private val _autoMac    = MutableStateFlow<String?>(null)
    val autoConnectedMac: StateFlow<String?> = _autoMac.asStateFlow()

    /**
     * Maps MAC address to a saved PIN, or to null when no PIN is known. While it is non-empty, a
     * disconnect triggers a new auto-scan after 3 s.
     */
    private var autoDevices  : Map<String, String?> = emptyMap()
    // Read by the main screen: null while a connection waits for a PIN from the user.
    var pendingPin           : String?             = null
        private set
    /**
     * Keeps startAutoScan from registering autoScanCb a second time while an auto-scan is already
     * running.
     */
    private var isScanningAuto = false

    @Volatile private var descAck : CompletableDeferred<Boolean>? = null
    @Volatile private var writeAck: CompletableDeferred<Boolean>? = null

    private val gattCb = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    Log.d(TAG, "GATT csatlakozva – service discovery indul 400ms múlva")
                    _state.value = BleConnectionState.CONNECTED
                    // Service discovery is deferred 400 ms on the scope instead of being called
                    // inside the callback.
                    scope.launch {
                        delay(400)
                        g.discoverServices()
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    Log.d(TAG, "GATT lecsatlakozva (status=$status)")
                    // Any pending setup or auth is stopped before the handle is closed, so it does
                    // not write to a closed GATT.
                    cancelSetup()
                    _state.value  = BleConnectionState.DISCONNECTED
                    _msg.value    = "DISCONNECTED"
                    g.close()
                    gatt = null
                    // After a link drop with auto-connect targets, scanning restarts after 3 s
                    // with the stored map, because startAutoScan uses autoDevices as its default.
                    // disconnect() clears that map first, so a disconnect the user asked for does
                    // not rescan.
                    if (autoDevices.isNotEmpty()) scope.launch { delay(3000); startAutoScan() }
                }
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "Service discovery FAIL: $status")
                _state.value = BleConnectionState.ERROR
                return
            }
            Log.d(TAG, "Szolgáltatások (${g.services.size} db):")
            g.services.forEach { svc ->
                Log.d(TAG, "  ${svc.uuid}")
                svc.characteristics.forEach { ch ->
                    Log.d(TAG, "    ${ch.uuid}  props=${ch.properties}")
                }
            }
            // Discovery can be reported more than once, so the older setup is cancelled before a
            // new one starts.
            setupJob?.cancel()
            setupJob = scope.launch { runSetup(g) }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            Log.d(TAG, "onDescriptorWrite: status=$status")
            // Any status other than GATT_SUCCESS completes the wait with false, which runSetup
            // only logs.
            descAck?.complete(status == BluetoothGatt.GATT_SUCCESS)
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            Log.d(TAG, "onCharacteristicWrite: status=$status uuid=${c.uuid}")
            // Completes whichever writeAck is current. runAuth and sendMasterAuth each replace it
            // before their write.
            writeAck?.complete(status == BluetoothGatt.GATT_SUCCESS)
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            // Both overloads are overridden. On API 33 and later the platform delivers the value
            // through the ByteArray overload below, and older versions use this one.
            @Suppress("DEPRECATION")
            c.getStringValue(0)?.let { onEsp32Message(it) }
        }

        override fun onCharacteristicChanged(
            g: BluetoothGatt,
            c: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            onEsp32Message(value.toString(Charsets.UTF_8))
        }
    }

    /**
     * Setup order: look up the service, find TX, enable notifications locally, write the CCCD and
     * wait for it, then authenticate. A missing service or TX ends in ERROR. A missing CCCD only
     * produces a warning.
     */
    private suspend fun runSetup(g: BluetoothGatt) {
        Log.d(TAG, "═══ Setup start ═══")

        val svc = g.getService(BleUUIDs.SERVICE)
        if (svc == null) {
            Log.e(TAG, "!!! Nordic UART Service NEM TALÁLHATÓ (${BleUUIDs.SERVICE})")
            Log.e(TAG, "!!! Megoldás: töröld az eszközt a Bluetooth párosítások közül, majd próbáld újra!")
            _state.value = BleConnectionState.ERROR
            return
        }
        Log.d(TAG, "✓ Service megtalálva")

        val tx = svc.getCharacteristic(BleUUIDs.TX)
        if (tx == null) {
            Log.e(TAG, "!!! TX karakterisztika NEM TALÁLHATÓ (${BleUUIDs.TX})")
            _state.value = BleConnectionState.ERROR
            return
        }
        Log.d(TAG, "✓ TX karakterisztika megtalálva")

        val notifyOk = g.setCharacteristicNotification(tx, true)
        Log.d(TAG, "setCharacteristicNotification: $notifyOk")

        val cccd = tx.getDescriptor(BleUUIDs.CCCD)
        if (cccd == null) {
            Log.w(TAG, "Nincs CCCD descriptor – értesítések nem biztos hogy működnek")
        } else {
            Log.d(TAG, "CCCD descriptor írása...")
            descAck = CompletableDeferred()
            // API 33 returns a BluetoothStatusCodes int, while older versions return a boolean
            // after the value has been put on the descriptor. Both branches end up as writeSent.
            val writeSent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val r = g.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                Log.d(TAG, "writeDescriptor (API33) result=$r")
                r == BluetoothStatusCodes.SUCCESS
            } else {
                @Suppress("DEPRECATION")
                cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                val r = g.writeDescriptor(cccd)
                Log.d(TAG, "writeDescriptor (<33) result=$r")
                r
            }
            if (writeSent) {
                // Setup goes on whether the ack is true, false or absent after 6 s. The result is
                // only logged.
                val ack = withTimeoutOrNull(6000) { descAck!!.await() }
                Log.d(TAG, "CCCD write ACK: $ack (null = timeout)")
            } else {
                Log.w(TAG, "CCCD write nem lett elküldve!")
            }
        }

        // A pause of 400 ms after the descriptor write, before the first auth write goes to the
        // device.
        delay(400)
        _state.value = BleConnectionState.AUTHENTICATING
        val pin = pendingPin
        if (pin != null) {
            runAuth(g, svc, pin)
        } else {
            Log.d(TAG, "Nincs mentett PIN – UI kéri be")
            // Without a PIN the state stays AUTHENTICATING and the UI must call authenticate,
            // which starts runAuth itself.
            return
        }
        Log.d(TAG, "═══ Setup end ═══")
    }

    // Sends "AUTH:<pin>" to RX and waits for the device's answer, retrying up to 10 times.
    private suspend fun runAuth(g: BluetoothGatt, svc: BluetoothGattService, pin: String) {
        val rx = svc.getCharacteristic(BleUUIDs.RX)
        if (rx == null) {
            Log.e(TAG, "RX karakterisztika NEM TALÁLHATÓ (${BleUUIDs.RX})")
            _state.value = BleConnectionState.ERROR
            return
        }

        // For example, PIN "1234" is sent as the UTF-8 bytes of "AUTH:1234".
        val payload  = "AUTH:$pin".toByteArray(Charsets.UTF_8)
        var attempt  = 0

        // The loop ends once a notification or disconnect moves the state away from
        // AUTHENTICATING, or when the setup job is cancelled.
        while (_state.value == BleConnectionState.AUTHENTICATING && coroutineContext.isActive) {
            attempt++
            Log.d(TAG, "Auth kísérlet #$attempt")
            writeAck = CompletableDeferred()

            val sent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val r = g.writeCharacteristic(rx, payload, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                Log.d(TAG, "writeChar (API33) result=$r")
                r == BluetoothStatusCodes.SUCCESS
            } else {
                @Suppress("DEPRECATION") run {
                    rx.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    rx.value = payload
                    @Suppress("DEPRECATION")
                    val r = g.writeCharacteristic(rx)
                    Log.d(TAG, "writeChar (<33) result=$r")
                    r
                }
            }

            if (!sent) {
                Log.w(TAG, "writeCharacteristic visszautasítva – 2s után újra")
                delay(2000)
                // The delay comes before the limit check, so ten refused writes take about 20 s
                // before the state becomes ERROR.
                if (attempt >= 10) { _state.value = BleConnectionState.ERROR; return }
                continue
            }

            // A missing callback after 5 s counts as a failed ack. One such attempt costs 5 s plus
            // the 2 s delay, so ten in a row take about 70 s.
            val ack = withTimeoutOrNull(5000) { writeAck!!.await() } ?: false
            Log.d(TAG, "Write ACK: $ack")

            if (!ack) {
                Log.w(TAG, "Write ACK nem jött meg – 2s után újra")
                delay(2000)
                if (attempt >= 10) { _state.value = BleConnectionState.ERROR; return }
                continue
            }

            Log.d(TAG, "Write OK! Várom az AUTH_OK értesítést...")
            val result = withTimeoutOrNull(5000) {
                // StateFlow.first also checks the current value, so an AUTH_OK that came in before
                // this wait began is still seen. The wait otherwise suspends until onEsp32Message
                // or the connection callback changes the state.
                _state.first { it == BleConnectionState.AUTHENTICATED
                           || it == BleConnectionState.CONNECTED
                           || it == BleConnectionState.DISCONNECTED
                           || it == BleConnectionState.ERROR }
            }
            Log.d(TAG, "Auth eredmény: $result")

            when (result) {
                BleConnectionState.AUTHENTICATED -> { Log.d(TAG, "✓ Auth sikeres!"); return }
                // CONNECTED here means onEsp32Message handled AUTH_FAIL and cleared pendingPin, so
                // the loop stops and the user is left to enter a new PIN.
                BleConnectionState.CONNECTED     -> { Log.d(TAG, "✗ Helytelen PIN"); return }
                BleConnectionState.DISCONNECTED,
                BleConnectionState.ERROR         -> return
                null -> Log.w(TAG, "AUTH_OK timeout ($attempt. kísérlet) – újra küldjük")
                else -> {}
            }
            if (attempt >= 10) { Log.e(TAG, "Auth sikertelen 10 kísérlet után!"); _state.value = BleConnectionState.ERROR; return }
            // After a timeout for the device's answer, the same payload is sent again after 500
            // ms.
            delay(500)
        }
    }

    private fun onEsp32Message(msg: String) {
        Log.d(TAG, "← ESP32: '$msg'")
        // Every notification, including relay status, becomes the last status message shown.
        _msg.value = msg
        when {
            msg == "AUTH_OK" || msg == "MASTER_AUTH_OK" -> _state.value = BleConnectionState.AUTHENTICATED
            msg == "AUTH_FAIL" || msg == "MASTER_AUTH_FAIL" -> {
                pendingPin = null
                _state.value = BleConnectionState.CONNECTED
            }
            msg.startsWith("R:") && msg.length >= 4 -> {
                // Each character after "R:" becomes one relay flag. For example, "R:101100" gives
                // on, off, on, on, off, off. The list length follows the message length.
                _relays.value = msg.drop(2).map { it == '1' }
            }
        }
    }

    /**
     * Write-without-response: no ack is awaited and the write result is not checked. The command
     * is dropped silently unless the link is authenticated and RX is found.
     */
    private fun writeNR(cmd: String) {
        if (_state.value != BleConnectionState.AUTHENTICATED) return
        val g  = gatt  ?: return
        val sv = g.getService(BleUUIDs.SERVICE) ?: return
        val rx = sv.getCharacteristic(BleUUIDs.RX) ?: return
        val bytes = cmd.toByteArray(Charsets.UTF_8)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            g.writeCharacteristic(rx, bytes, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
        } else {
            @Suppress("DEPRECATION") run {
                rx.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                rx.value = bytes
                g.writeCharacteristic(rx)
            }
        }
        Log.d(TAG, "→ NR: '$cmd'")
    }

    /**
     * The PIN is stored first, so without a GATT handle it is still picked up by the next
     * runSetup.
     */
    fun authenticate(pin: String) {
        pendingPin = pin
        val g  = gatt ?: return
        val sv = g.getService(BleUUIDs.SERVICE) ?: return
        setupJob?.cancel()
        // After a refused PIN the state is CONNECTED; runAuth only sends while AUTHENTICATING.
        _state.value = BleConnectionState.AUTHENTICATING
        setupJob = scope.launch { runAuth(g, sv, pin) }
    }

    /**
     * The state is not changed here. The outcome comes back as MASTER_AUTH_OK or MASTER_AUTH_FAIL
     * through onEsp32Message, and the job ends after the write ack or after 4 s.
     */
    fun sendMasterAuth(masterPw: String) {
        val g  = gatt ?: return
        val sv = g.getService(BleUUIDs.SERVICE) ?: return
        val rx = sv.getCharacteristic(BleUUIDs.RX) ?: return
        val payload = "AUTH_MASTER:$masterPw".toByteArray(Charsets.UTF_8)
        setupJob?.cancel()
        setupJob = scope.launch {
            writeAck = CompletableDeferred()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                g.writeCharacteristic(rx, payload, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
            } else {
                @Suppress("DEPRECATION") run {
                    rx.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    rx.value = payload
                    @Suppress("DEPRECATION") g.writeCharacteristic(rx)
                }
            }
            withTimeoutOrNull(4000) { writeAck!!.await() }
        }
    }

    fun changePin(newPin: String) = writeNR("SET_PIN:$newPin")

    /**
     * The index starts at zero and the wire number at one. For example, setRelay(0, true) sends
     * "R1:ON".
     */
    fun setRelay(index: Int, on: Boolean) = writeNR("R${index + 1}:${if (on) "ON" else "OFF"}")

    /**
     * The combo string is inserted as given. For example, setRelayCombo("12", false) sends
     * "R12:OFF".
     */
    fun setRelayCombo(combo: String, on: Boolean) = writeNR("R$combo:${if (on) "ON" else "OFF"}")

    /**
     * For example, toggleRelay(2) sends "R3:TOGGLE".
     */
    fun toggleRelay(index: Int) = writeNR("R${index + 1}:TOGGLE")

    fun requestStatus() = writeNR("STATUS")

    fun startScan() {
        val adapter = btAdapter ?: return
        if (!adapter.isEnabled) return
        scanner = adapter.bluetoothLeScanner
        // Each manual scan starts with an empty list. Results are collected by scanCb, and the
        // scan ends after 10 s.
        _scanned.value = emptyList()
        _state.value = BleConnectionState.SCANNING
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scanner?.startScan(null, settings, scanCb)
        // The timed stop only resets the state if it is still SCANNING, so a connection started in
        // the meantime keeps its state.
        scope.launch { delay(10_000); stopScan() }
    }

    fun startAutoScan(devices: Map<String, String?> = autoDevices) {
        autoDevices = devices
        if (devices.isEmpty()) return
        val adapter = btAdapter ?: return
        if (!adapter.isEnabled || isScanningAuto) return
        isScanningAuto = true
        scanner = adapter.bluetoothLeScanner
        _state.value = BleConnectionState.SCANNING
        // Balanced mode is used because this scan runs until a known device is seen, while the
        // manual scan uses low latency for 10 s.
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build()
        scanner?.startScan(null, settings, autoScanCb)
        Log.d(TAG, "Auto-scan indult: ${devices.keys}")
    }

    fun stopScan() {
        scanner?.stopScan(scanCb)
        scanner?.stopScan(autoScanCb)
        isScanningAuto = false
        // Only a state still showing SCANNING is reset. A connection that is in progress or
        // already set up keeps its state.
        if (_state.value == BleConnectionState.SCANNING)
            _state.value = BleConnectionState.DISCONNECTED
    }

    fun connect(mac: String, pin: String? = null) {
        // The previous attempt's setup and acks are cancelled before the new PIN replaces
        // pendingPin.
        cancelSetup()
        pendingPin = pin
        _state.value = BleConnectionState.CONNECTING
        val device: BluetoothDevice? = btAdapter?.getRemoteDevice(mac)
        if (device == null) { _state.value = BleConnectionState.ERROR; return }
        // Direct connection with autoConnect false over the LE transport. The GATT handle is kept
        // until a disconnect callback, cleanup or the next connect clears it.
        gatt?.close()
        gatt = device.connectGatt(context, false, gattCb, BluetoothDevice.TRANSPORT_LE)
        Log.d(TAG, "Csatlakozás: $mac | PIN: ${if (pin != null) "mentett" else "nincs"}")
    }

    private fun cancelSetup() {
        setupJob?.cancel()
        // Cancelling the deferreds ends any await that is still waiting, instead of leaving it to
        // run out its timeout.
        descAck?.cancel()
        writeAck?.cancel()
    }

    fun disconnect() {
        cancelSetup()
        gatt?.disconnect()
        // Clearing the auto-connect map here stops the disconnect callback from starting a new
        // auto-scan.
        autoDevices = emptyMap()
        pendingPin  = null
        _autoMac.value = null
    }

    fun cleanup() {
        cancelSetup()
        stopScan()
        gatt?.close()
        gatt = null
        // Cancelling the scope ends every pending coroutine, including delayed scan stops and
        // rescans. Later launches on this instance do not run.
        scope.cancel()
    }

    @SuppressLint("MissingPermission")
    private val scanCb = object : ScanCallback() {
        override fun onScanResult(type: Int, result: ScanResult) {
            val name = result.device.name ?: return
            if (!name.startsWith("Acme Air Ride")) return
            // A new list is built and assigned, so StateFlow emits the change. Devices already
            // listed under the same address are skipped.
            val current = _scanned.value.toMutableList()
            if (current.any { it.address == result.device.address }) return
            current.add(ScannedDevice(name, result.device.address, result.rssi))
            _scanned.value = current
        }
        override fun onScanFailed(errorCode: Int) { _state.value = BleConnectionState.ERROR }
    }

    private val autoScanCb = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(type: Int, result: ScanResult) {
            val mac = result.device.address
            // The SCANNING check makes only the first match connect, because stopScan and connect
            // move the state away from SCANNING. Later results for the same or another listed
            // device are ignored.
            if (mac in autoDevices && _state.value == BleConnectionState.SCANNING) {
                stopScan()
                _autoMac.value = mac
                // The saved PIN for that MAC is passed on, and it may be null. In that case
                // runSetup stops at AUTHENTICATING and waits for the UI.
                connect(mac, autoDevices[mac])
            }
        }
        override fun onScanFailed(errorCode: Int) { isScanningAuto = false; _state.value = BleConnectionState.ERROR }
    }

    /**
     * False when the device has no Bluetooth adapter.
     */
    val isBluetoothEnabled: Boolean get() = btAdapter?.isEnabled == true
}
