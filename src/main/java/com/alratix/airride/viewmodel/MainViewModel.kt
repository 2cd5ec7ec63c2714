/*
 * Sits between the UI, a BLE manager and the Room device table, re-exposing the manager's flows
 * and adding the saved-device list, the active device, a simulated ride-height state and dialog
 * flags. Two collectors started in init react to the manager: status strings trigger saving a PIN
 * to Room and a status request, and an auto-connect MAC selects the matching saved device. PIN
 * saving is two-step: a caller stores the candidate PIN in a field, then the matching status
 * message writes it to Room for the active device, so the active device must be set first. Relay
 * commands go to the manager and also start or stop per-relay coroutines that move frontHeight or
 * rearHeight toward 1 or 0.
 */
package com.alratix.airride.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alratix.airride.ble.BleConnectionState
import com.alratix.airride.ble.BleManager
import com.alratix.airride.ble.ScannedDevice
import com.alratix.airride.data.AppDatabase
import com.alratix.airride.data.DeviceDao
import com.alratix.airride.data.DeviceEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

class MainViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        /**
         * At 0.008 per frame a full 0 to 1 travel takes 125 frames, and 125 × 16 ms is 2000 ms
         * plus scheduling time.
         */
        private const val ANIM_STEP_PER_FRAME = 0.008f   // ~2 sec to travel from 0 → 1
        private const val ANIM_FRAME_MS       = 16L
    }

    val bleManager = BleManager(app.applicationContext)
    private val dao: DeviceDao = AppDatabase.getDatabase(app).deviceDao()

    // ── BLE state exposed to UI ───────────────────────────────────────────────
    val connectionState: StateFlow<BleConnectionState> = bleManager.connectionState
    val statusMessage: StateFlow<String> = bleManager.statusMessage
    val relayStates: StateFlow<List<Boolean>> = bleManager.relayStates
    val scannedDevices: StateFlow<List<ScannedDevice>> = bleManager.scannedDevices

    // ── Database ──────────────────────────────────────────────────────────────
    val savedDevices: StateFlow<List<DeviceEntity>> = dao.getAllDevices()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ── Active device ─────────────────────────────────────────────────────────
    private val _activeDevice = MutableStateFlow<DeviceEntity?>(null)
    /**
     * Updated in memory by the save and update methods below, so the UI sees the new PIN, names or
     * background without re-reading Room.
     */
    val activeDevice = _activeDevice.asStateFlow()

    // ── Smooth car state ──────────────────────────────────────────────────────
    private val _carState = MutableStateFlow(CarState())
    val carState = _carState.asStateFlow()

    /**
     * One slot per relay index 0 to 3, holding that relay's running height animation.
     */
    private val animJobs = arrayOfNulls<Job>(4)

    // ── PIN dialog ────────────────────────────────────────────────────────────
    private val _showPinDialog = MutableStateFlow(false)
    val showPinDialog = _showPinDialog.asStateFlow()

    // ── Change PIN prompt — shown after master auth succeeds ─────────────────
    private val _showChangePinAfterMaster = MutableStateFlow(false)
    val showChangePinAfterMaster = _showChangePinAfterMaster.asStateFlow()

    // Holds the PIN the user just set so we can save after MCU confirms
    private var pendingNewPin: String? = null
    // Holds PIN being saved after AUTH_OK
    private var pinToSaveAfterAuth: String? = null

    init {
        // Save PIN after MCU confirms
        viewModelScope.launch {
            // StateFlow does not re-emit a value equal to the current one, so the same message
            // arriving twice in a row reaches this collector only once.
            statusMessage.collect { msg ->
                when {
                    msg == "PIN_CHANGED" -> {
                        // Without a pending PIN from changePin the message is ignored.
                        val newPin = pendingNewPin ?: return@collect
                        savePinToDb(newPin)
                        pendingNewPin = null
                    }
                    // pinToSaveAfterAuth is null when authenticate was called with save false, so
                    // only the status request runs.
                    msg == "AUTH_OK" -> {
                        pinToSaveAfterAuth?.let { pin ->
                            savePinToDb(pin)
                            pinToSaveAfterAuth = null
                        }
                        // After normal auth, immediately request current relay states
                        bleManager.requestStatus()
                    }
                    msg == "MASTER_AUTH_OK" -> {
                        // Show change-PIN prompt and request current relay states
                        _showChangePinAfterMaster.value = true
                        bleManager.requestStatus()
                    }
                }
            }
        }

        // Auto-select device when MCU responds to auto-connect
        viewModelScope.launch {
            bleManager.autoConnectedMac.collect { mac ->
                if (mac != null) {
                    // Reads one fresh snapshot from the DAO rather than savedDevices, whose shared
                    // value stays an empty list while nothing subscribes.
                    val saved = dao.getAllDevices().first()
                    val match = saved.find { it.macAddress == mac }
                    // An unknown MAC leaves the active device unchanged.
                    if (match != null) _activeDevice.value = match
                }
            }
        }
    }

    // ── Save PIN to Room ──────────────────────────────────────────────────────
    private suspend fun savePinToDb(pin: String) {
        // With no active device the PIN is dropped and the pending field is still cleared by the
        // caller.
        val device = _activeDevice.value ?: return
        dao.updatePin(device.macAddress, pin)
        _activeDevice.value = device.copy(savedPin = pin)
    }

    // ── Scanning ──────────────────────────────────────────────────────────────
    fun startScan() = bleManager.startScan()
    fun stopScan()  = bleManager.stopScan()

    // ── Auto-scan using ALL saved devices ────────────────────────────────────
    fun startAutoScan() {
        viewModelScope.launch {
            val all = dao.getAllDevices().first()
            // Maps each saved MAC to its PIN, which may be null; if a MAC appeared twice, the
            // later row would win.
            val macs = all.associate { it.macAddress to it.savedPin }
            bleManager.startAutoScan(macs)
        }
    }

    // ── Connection helpers ────────────────────────────────────────────────────
    fun connectToDevice(device: DeviceEntity) {
        // Set before connecting so that a later AUTH_OK or PIN_CHANGED saves to this device.
        _activeDevice.value = device
        bleManager.connect(device.macAddress, device.savedPin)
    }

    fun connectToScanned(scanned: ScannedDevice, pin: String, savePin: Boolean) {
        viewModelScope.launch {
            val entity = DeviceEntity(
                macAddress = scanned.address,
                deviceName = scanned.name,
                savedPin   = if (savePin) pin else null
            )
            dao.insertDevice(entity)
            _activeDevice.value = entity
            bleManager.connect(scanned.address, pin)
        }
    }

    fun disconnect() = bleManager.disconnect()

    // ── Authentication ────────────────────────────────────────────────────────
    fun authenticate(pin: String, save: Boolean = false) {
        // Reset on every call, so a PIN from an earlier unsaved attempt is never written.
        pinToSaveAfterAuth = if (save) pin else null
        bleManager.authenticate(pin)
        _showPinDialog.value = false
    }

    fun authenticateMaster(masterPw: String) {
        bleManager.sendMasterAuth(masterPw)
        _showPinDialog.value = false
    }

    // ── Change PIN ────────────────────────────────────────────────────────────
    // newPin  — desired new PIN
    fun changePin(newPin: String) {
        // Stored before sending so the PIN_CHANGED reply in init finds it.
        pendingNewPin = newPin
        bleManager.changePin(newPin)
        _showChangePinAfterMaster.value = false   // dismiss prompt immediately
    }

    fun showPinDialog()         { _showPinDialog.value = true }
    fun hidePinDialog()         { _showPinDialog.value = false }
    fun hideChangePinDialog()   { _showChangePinAfterMaster.value = false }

    // ── Relay control ─────────────────────────────────────────────────────────
    fun relayOn(index: Int) { bleManager.setRelay(index, true); startHeightAnim(index) }
    fun relayOff(index: Int) {
        bleManager.setRelay(index, false)
        // Stops the animation where it is; the height keeps its current value and does not return.
        animJobs[index]?.cancel()
        animJobs[index] = null
    }

    private fun startHeightAnim(index: Int) {
        // Indices map as 0 front up, 1 front down, 2 rear up, 3 rear down.
        val isFront = (index == 0 || index == 1)
        val isUp    = (index == 0 || index == 2)
        // Cancel opposite-direction job for same axle
        val oppIndex = index xor 1        // 0↔1, 2↔3
        animJobs[oppIndex]?.cancel(); animJobs[oppIndex] = null

        animJobs[index]?.cancel()
        animJobs[index] = viewModelScope.launch {
            while (isActive) {
                // Reads the latest state every frame so that a front and a rear job running
                // together each keep the other's value; viewModelScope runs on the main thread, so
                // these read-then-write steps do not interleave.
                val cur  = _carState.value
                val h    = if (isFront) cur.frontHeight else cur.rearHeight
                val newH = when {
                    // Example: h 0.996 plus 0.008 gives 1.004, clamped to 1, and the loop then
                    // ends.
                    isUp  -> (h + ANIM_STEP_PER_FRAME).coerceAtMost(1f)
                    else  -> (h - ANIM_STEP_PER_FRAME).coerceAtLeast(0f)
                }
                _carState.value = if (isFront) cur.copy(frontHeight = newH)
                                  else         cur.copy(rearHeight  = newH)
                // Ends the loop at the bound; the finished Job stays in its slot until cancelled
                // or replaced.
                if (if (isUp) newH >= 1f else newH <= 0f) break
                delay(ANIM_FRAME_MS)
            }
        }
    }

    fun relayComboOn(combo: String) {
        bleManager.setRelayCombo(combo, true)
        // Combo 13 animates relays 0 and 2, raising both axles, and 24 animates 1 and 3, lowering
        // both; other combo strings are sent without animation.
        when (combo) {
            "13" -> { startHeightAnim(0); startHeightAnim(2) }
            "24" -> { startHeightAnim(1); startHeightAnim(3) }
        }
    }
    fun relayComboOff(combo: String) {
        bleManager.setRelayCombo(combo, false)
        // Clears both jobs the matching combo started, leaving heights where they stopped.
        when (combo) {
            "13" -> { animJobs[0]?.cancel(); animJobs[0]=null; animJobs[2]?.cancel(); animJobs[2]=null }
            "24" -> { animJobs[1]?.cancel(); animJobs[1]=null; animJobs[3]?.cancel(); animJobs[3]=null }
        }
    }

    // ── Delete device ─────────────────────────────────────────────────────────
    fun deleteDevice(device: DeviceEntity) {
        viewModelScope.launch { dao.deleteDevice(device) }
    }

    // ── Car info ──────────────────────────────────────────────────────────────
    fun updateCarInfo(mac: String, carName: String, bgUri: String) {
        viewModelScope.launch {
            dao.updateCarInfo(mac, carName, bgUri)
            // Only refreshes the in-memory copy when the edited MAC is the active device.
            _activeDevice.value?.let { d ->
                if (d.macAddress == mac) _activeDevice.value = d.copy(carName = carName, bgUri = bgUri)
            }
        }
    }

    /**
     * Sent straight to the manager with no height animation.
     */
    fun toggleExtra(relayIndex: Int) = bleManager.toggleRelay(relayIndex)

    // ── Extra button names ────────────────────────────────────────────────────
    fun updateExtraNames(mac: String, name1: String, name2: String) {
        viewModelScope.launch {
            dao.updateExtraNames(mac, name1, name2)
            // Same rule as updateCarInfo: other devices change only in Room.
            _activeDevice.value?.let { d ->
                if (d.macAddress == mac)
                    _activeDevice.value = d.copy(extraName1 = name1, extraName2 = name2)
            }
        }
    }

    /**
     * Releases the BLE manager when the view model is discarded.
     */
    override fun onCleared() { super.onCleared(); bleManager.cleanup() }
}
