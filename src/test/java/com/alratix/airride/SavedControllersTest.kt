/*
 * Exercises MainViewModel's saving, deleting and updating of controller rows, checked by reading
 * the Room table directly. The view model is made as the activity makes it. Each test first
 * connects to the one scanned simulated controller and waits for AUTHENTICATED.
 */
package com.alratix.airride

import com.alratix.airride.ble.BleConnectionState.AUTHENTICATED
import com.alratix.airride.data.DeviceEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Saved controllers in the Room database, written and read through MainViewModel. */
@RunWith(RobolectricTestRunner::class)
class SavedControllersTest : ViewModelTest() {
    private fun connectScanned(save: Boolean) {
        vm.startScan()
        // single() holds because the simulated controller is the only device advertising.
        vm.connectToScanned(vm.scannedDevices.value.single(), PIN, save)
        waitUntil { vm.connectionState.value == AUTHENTICATED }
    }

    @Test
    fun scannedControllerIsStoredWithItsPinOnlyWhenAskedAndDeletedOnRequest() {
        connectScanned(save = false)
        // A row is stored even without saving, with only its PIN left null. The second connect
        // replaces that same row.
        assertNull(savedDevices().single().savedPin)
        connectScanned(save = true)
        assertEquals(DeviceEntity(controller.address, controller.name, savedPin = PIN), savedDevices().single())
        vm.deleteDevice(savedDevices().single())
        waitUntil { savedDevices().isEmpty() }
    }

    @Test
    fun pinChangedWithoutAPendingPinStoresNothing() {
        connectScanned(save = true)
        // Waits for a status reply to reach statusMessage, then sends SET_PIN straight through the
        // BLE manager and not through the change-PIN prompt.
        waitUntil { vm.statusMessage.value.startsWith("R:") }
        vm.bleManager.changePin("7777")
        waitUntil { controller.pin == "7777" && vm.statusMessage.value == "PIN_CHANGED" }
        waitUntil { true }
        // The controller now holds 7777, yet the row keeps the PIN saved at connect time.
        assertEquals(PIN, savedDevices().single().savedPin)
    }

    @Test
    fun namesAndPictureOfAnotherControllerUpdateItsRowButNotTheActiveOne() {
        connectScanned(save = true)
        saveDevice(DeviceEntity("AA:BB:CC:DD:EE:FF", "Other"))
        vm.updateExtraNames("AA:BB:CC:DD:EE:FF", "Fog", "Horn")
        vm.updateCarInfo("AA:BB:CC:DD:EE:FF", "Golf", "file:///pic.png")
        waitUntil { savedDevices().any { it.bgUri == "file:///pic.png" && it.extraName2 == "Horn" } }
        // Changes to the other row must leave activeDevice equal to the row saved at connect, with
        // no names or picture.
        assertEquals(DeviceEntity(controller.address, controller.name, savedPin = PIN), vm.activeDevice.value)
        vm.updateExtraNames(controller.address, "Lights", "Pump")
        waitUntil { vm.activeDevice.value?.extraName1 == "Lights" }
        assertEquals("Lights", savedDevices().single { it.macAddress == controller.address }.extraName1)
    }
}
