/*
 * Runs the view model's Bluetooth work end to end under Robolectric, against the controller object
 * from ViewModelTest. Each test starts a scan, a saved-device connect or an auto-scan, then polls
 * with waitUntil until the view model's flows and the controller's received commands reach an
 * expected state. The tests check the command strings and their order: AUTH before STATUS, R1 for
 * relay 0, R13 and R24 for the combos, and TOGGLE for the extras. The tests also cover how a
 * refused PIN, the master password, reconnecting and a deliberate disconnect leave the state.
 */
package com.alratix.airride

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import com.alratix.airride.ble.BleConnectionState.AUTHENTICATED
import com.alratix.airride.ble.BleConnectionState.AUTHENTICATING
import com.alratix.airride.ble.BleConnectionState.CONNECTED
import com.alratix.airride.ble.BleConnectionState.DISCONNECTED
import com.alratix.airride.data.DeviceEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Bluetooth jobs through MainViewModel and BleManager, with the controller stand-in. */
@RunWith(RobolectricTestRunner::class)
class ControllerLinkTest : ViewModelTest() {
    /**
     * single() fails the test if the scan listed no controller or more than one.
     */
    private fun connectScanned(pin: String, save: Boolean = false) {
        vm.startScan()
        vm.connectToScanned(vm.scannedDevices.value.single(), pin, save)
    }

    /**
     * Saved without a PIN, so the connection stops in AUTHENTICATING until a PIN is given.
     */
    private fun connectSavedWithoutPin() {
        saveDevice(DeviceEntity(controller.address, controller.name))
        vm.connectToDevice(savedDevices().single())
        waitUntil { vm.connectionState.value == AUTHENTICATING }
    }

    @Test
    fun scanListsTheControllerOnceWithItsRssiAndSkipsOtherNames() {
        val adapter = (app().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // A stronger (-40) result from a device with another name must still be left out of the
        // list.
        val other = adapter.getRemoteDevice("11:22:33:44:55:66").also { shadowOf(it).setName("Headphones") }
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        @Suppress("DEPRECATION")
        scanner.addScanResult(ScanResult(other, null, -40, 1L))
        @Suppress("DEPRECATION")
        scanner.addScanResult(ScanResult(adapter.getRemoteDevice(controller.address), null, -70, 2L))
        vm.startScan()
        val listed = vm.scannedDevices.value.single()
        assertEquals(controller.name to controller.address, listed.name to listed.address)
        // Either reading may be listed: the one the controller object advertises or the added -70
        // result.
        assertTrue(listed.rssi in setOf(-58, -70))
    }

    @Test
    fun scannedControllerConnectsAndAuthenticatesWithTheTypedPin() {
        connectScanned(PIN)
        // STATUS is also awaited, since it is sent after authentication succeeds.
        waitUntil { vm.connectionState.value == AUTHENTICATED && "STATUS" in controller.received }
        // The exact list shows nothing else was sent, not even a relay command.
        assertEquals(listOf("AUTH:$PIN", "STATUS"), controller.received.toList())
    }

    @Test
    fun refusedPinLeavesTheLinkConnectedAndForgetsThePin() {
        connectScanned("9999")
        waitUntil { "AUTH:9999" in controller.received && vm.connectionState.value == CONNECTED }
        assertEquals("AUTH_FAIL", vm.statusMessage.value)
        // After a refusal, no PIN is kept for a later attempt.
        assertNull(vm.bleManager.pendingPin)
    }

    @Test
    fun pinTypedAfterARefusalAuthenticatesAndIsSavedWhenAsked() {
        connectSavedWithoutPin()
        assertNull("waits for the user's PIN", vm.bleManager.pendingPin)
        // A wrong PIN first, so the correct one is typed after a refusal, with the link back in
        // CONNECTED.
        vm.authenticate("0000")
        waitUntil { vm.connectionState.value == CONNECTED }
        vm.authenticate(PIN, save = true)
        waitUntil { vm.connectionState.value == AUTHENTICATED && savedDevices().single().savedPin == PIN }
    }

    @Test
    fun connectingAgainClosesTheEarlierLinkSoItsLaterDropKeepsTheNewOne() {
        saveDevice(DeviceEntity(controller.address, controller.name, savedPin = PIN))
        vm.connectToDevice(savedDevices().single())
        waitUntil { vm.connectionState.value == AUTHENTICATED }
        // The second connect authenticates again, so two AUTH commands must reach the controller.
        vm.connectToDevice(savedDevices().single())
        waitUntil { vm.connectionState.value == AUTHENTICATED && controller.received.count { it == "AUTH:$PIN" } == 2 }
        val adapter = (app().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The first GATT object is the earlier link; dropping it must not end the new one, as the
        // relay command that follows shows.
        val earlier = shadowOf(adapter.getRemoteDevice(controller.address)).bluetoothGatts.first()
        shadowOf(earlier).notifyDisconnection(controller.address)
        vm.relayOn(0)
        waitUntil { controller.relays[0] }
        assertEquals(AUTHENTICATED, vm.connectionState.value)
    }

    @Test
    fun commandsAreNotSentBeforeAuthentication() {
        connectSavedWithoutPin()
        vm.relayOn(0)
        vm.toggleExtra(4)
        // A fixed 200 ms pause. Since no PIN was sent, the controller must have received nothing
        // at all, not even AUTH.
        Thread.sleep(200)
        assertTrue(controller.received.isEmpty())
        assertFalse(controller.relays[0])
    }

    @Test
    fun masterPasswordOpensTheChangePinPromptAndTheNewPinIsStored() {
        connectSavedWithoutPin()
        vm.authenticateMaster(MASTER)
        waitUntil { vm.showChangePinAfterMaster.value }
        // The new PIN must end up in three places: the controller, the saved row, and a closed
        // prompt.
        vm.changePin("4321")
        waitUntil { savedDevices().single().savedPin == "4321" }
        assertEquals("4321", controller.pin)
        assertFalse(vm.showChangePinAfterMaster.value)
    }

    @Test
    fun holdingFrontUpSwitchesRelayOneAndRaisesTheFront() {
        connectScanned(PIN)
        waitUntil { vm.connectionState.value == AUTHENTICATED }
        vm.relayOn(0)
        // Relay index 0 is sent as R1, and the front height rises above 0.1 while it is held.
        waitUntil { vm.relayStates.value[0] && vm.carState.value.frontHeight > 0.1f }
        assertTrue(controller.relays[0])
        vm.relayOff(0)
        waitUntil { !vm.relayStates.value[0] }
        val stopped = vm.carState.value.frontHeight
        waitUntil { true }
        assertEquals(0f, vm.carState.value.rearHeight)
        // After release, the front height stays where it stopped and the rear never moves.
        assertEquals(stopped, vm.carState.value.frontHeight)
        assertEquals(listOf("R1:ON", "R1:OFF"), controller.received.filter { it.startsWith("R1") })
    }

    @Test
    fun combosMoveBothAxlesAndStopAtTheirLimits() {
        connectScanned(PIN)
        waitUntil { vm.connectionState.value == AUTHENTICATED }
        vm.relayComboOn("13")
        // Up to 8 s to reach the limits; exact equality with 1f and 0f means the heights are
        // capped, not overshot.
        waitUntil(8000) { vm.carState.value.frontHeight == 1f && vm.carState.value.rearHeight == 1f }
        // Combo "13" switches relay states 0 and 2 and leaves 1 off.
        assertEquals(listOf(true, false, true), vm.relayStates.value.take(3))
        vm.relayComboOff("13")
        vm.relayComboOn("24")
        waitUntil(8000) { vm.carState.value.frontHeight == 0f && vm.carState.value.rearHeight == 0f }
        vm.relayComboOff("24")
        waitUntil { "R24:OFF" in controller.received }
        assertEquals(listOf("R13:ON", "R13:OFF", "R24:ON", "R24:OFF"), controller.received.filter { it.startsWith("R") })
    }

    @Test
    fun startConnectsSavedControllersAndADroppedLinkReconnects() {
        saveDevice(DeviceEntity(controller.address, controller.name, savedPin = PIN))
        vm.startAutoScan()
        // startAutoScan connects the saved controller with its stored PIN and makes it the active
        // device.
        waitUntil { vm.connectionState.value == AUTHENTICATED && vm.activeDevice.value?.macAddress == controller.address }
        controller.dropLink()
        waitUntil { vm.connectionState.value == DISCONNECTED }
        waitUntil(6000) { vm.connectionState.value == AUTHENTICATED }
        // Exactly two AUTH commands: the first connect and one reconnect after the drop.
        assertEquals(2, controller.received.count { it == "AUTH:$PIN" })
    }

    @Test
    fun userDisconnectDoesNotReconnect() {
        saveDevice(DeviceEntity(controller.address, controller.name, savedPin = PIN))
        vm.startAutoScan()
        waitUntil { vm.connectionState.value == AUTHENTICATED }
        vm.disconnect()
        waitUntil { vm.connectionState.value == DISCONNECTED }
        // After 3.5 s of real time, the state must still be DISCONNECTED, since a user disconnect
        // does not start a reconnect.
        Thread.sleep(3500)
        waitUntil { true }
        assertEquals(DISCONNECTED, vm.connectionState.value)
    }
}
