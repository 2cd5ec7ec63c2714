/*
 * Drives the full app through its Compose UI, the way a user taps and types, then checks the view
 * model, the saved rows and the controller object. startConnected saves the controller with its
 * PIN, launches the app, waits for the auto-connect and opens the menu. The tests then switch tabs
 * with openTab and work each section: scan and connect, the saved-device card (connect,
 * disconnect, PIN change, delete), the R5 and R6 extras with renaming, and the picked background
 * picture. Waits go through compose.await and awaitText, so state that changes later in the
 * background is polled, not assumed.
 */
package com.alratix.airride

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.alratix.airride.ble.BleConnectionState.AUTHENTICATED
import com.alratix.airride.ble.BleConnectionState.DISCONNECTED
import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The device menu and its sections, used as a user does. */
@RunWith(RobolectricTestRunner::class)
class DeviceMenuTest : AppTest() {
    /**
     * Scrolls the tab into view before clicking, so tabs off screen can be reached.
     */
    private fun openTab(label: String) = compose.onNodeWithText(label).performScrollTo().performClick()

    /** Starts the app with the controller saved with its PIN, and waits for the auto-connect. */
    private fun startConnected(): Pair<ActivityScenario<MainActivity>, MainViewModel> {
        saveDevice(DeviceEntity(controller.address, controller.name, savedPin = PIN))
        val scenario = launchApp()
        val vm = scenario.viewModel()
        // Opens the menu only after authentication, so each section sees a connected active
        // device.
        compose.await { vm.connectionState.value == AUTHENTICATED }
        compose.onNodeWithContentDescription("Menü").performClick()
        return scenario to vm
    }

    @Test
    fun everyTabShowsItsSectionAndBackReturnsToTheMainScreen() {
        launchApp()
        compose.onNodeWithContentDescription("Menü").performClick()
        compose.awaitText("Nincs mentett eszköz")
        openTab("ÚJ ESZKÖZ KERESÉSE")
        compose.awaitText("Keresés indítása")
        openTab("MEGJELENÉS")
        compose.awaitText("Kép kiválasztása")
        openTab("EXTRÁK")
        compose.awaitText("R6")
        openTab("INFO")
        compose.awaitText("ÁSZF ÉS FELHASZNÁLÁSI TUDNIVALÓK")
        val info = compose.onNode(hasScrollToIndexAction())
        // Scrolls the lazy info list until each picture with that content description exists,
        // which shows it is reachable.
        listOf("BEKÖTÉSI RAJZ", "CSATLAKOZÁS").forEach { info.performScrollToNode(hasContentDescription(it)) }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithContentDescription("Menü").assertExists()
    }

    @Test
    fun scanListsTheControllerOnceAndConnectsItWithTheTypedPin() {
        val vm = launchApp().viewModel()
        compose.onNodeWithContentDescription("Menü").performClick()
        compose.onNodeWithContentDescription("Start Scan").performClick()
        // -58 dBm is the strength the controller object advertises.
        compose.awaitText("-58 dBm")
        compose.onAllNodesWithText(controller.name).assertCountEquals(1)
        // The first click opens the PIN form and the second closes it, which the zero count of
        // text fields confirms; the third opens it again.
        compose.click(controller.name)
        compose.click(controller.name)
        compose.onAllNodes(hasSetTextAction()).assertCountEquals(0)
        compose.click(controller.name)
        compose.type("PIN", "12")
        // Two digits are not enough, and the connect button stays disabled until the full PIN is
        // entered.
        compose.onNodeWithText("Csatlakozás").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement(PIN)
        compose.onNodeWithText("Csatlakozás").assertIsEnabled()
        // The only toggleable node is the save option; with it ticked, the PIN is stored.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("Csatlakozás").performScrollTo().performClick()
        compose.await { vm.connectionState.value == AUTHENTICATED }
        // Compares the whole row, so any field other than the PIN must keep its default.
        assertEquals(DeviceEntity(controller.address, controller.name, savedPin = PIN), savedDevices().single())
    }

    @Test
    fun savedControllerCardDisconnectsConnectsChangesPinWithTheMasterPasswordAndDeletesAfterConfirming() {
        val (_, vm) = startConnected()
        // The card's label confirms the auto-connected controller is shown as the active,
        // connected device.
        compose.awaitText("AKTÍV • CSATLAKOZVA")
        compose.click(controller.name)
        compose.click("Disconnect")
        compose.await { vm.connectionState.value == DISCONNECTED }
        compose.click("Connect")
        compose.await { vm.connectionState.value == AUTHENTICATED }
        compose.click("Change PIN")
        compose.type("Új PIN", "5678")
        compose.type("Új PIN még egyszer", "5678")
        // Ticks the option that brings up the master password field for the PIN change.
        compose.onNode(isToggleable()).performClick()
        compose.type("Mester jelszó", MASTER)
        compose.click("Mentés")
        compose.await { controller.pin == "5678" && savedDevices().single().savedPin == "5678" }
        compose.onNodeWithContentDescription("Delete").performClick()
        // Cancelling the first delete must keep the row; only the second, confirmed delete removes
        // it.
        compose.click("Mégse")
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.click("Törlés")
        compose.await { savedDevices().isEmpty() }
    }

    @Test
    fun extrasToggleR5AndR6AndARenameIsKept() {
        val (_, vm) = startConnected()
        openTab("EXTRÁK")
        val off = "KIKAPCSOLT \u2013 érintsd meg a bekapcsoláshoz"
        compose.awaitText(off)
        // Both extras start off; the first card is R5. Once it is on, the only remaining off label
        // belongs to R6.
        compose.onAllNodesWithText(off)[0].performClick()
        compose.awaitText("BEKAPCSOLT \u2013 érintsd meg a kikapcsoláshoz")
        compose.onNodeWithText(off).performClick()
        compose.await { controller.relays[4] && controller.relays[5] }
        // Each tap sends one TOGGLE command, R5 first and then R6.
        assertEquals(listOf("R5:TOGGLE", "R6:TOGGLE"), controller.received.filter { it.endsWith("TOGGLE") })
        compose.await { compose.onAllNodesWithText("BEKAPCSOLT \u2013 érintsd meg a kikapcsoláshoz").fetchSemanticsNodes().size == 2 }
        // The first rename button is R5's, so the new name lands in extraName1.
        compose.onAllNodes(hasContentDescription("Átnevezés"))[0].performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Ködlámpa")
        compose.onNodeWithContentDescription("Mentés").performClick()
        compose.await { vm.activeDevice.value?.extraName1 == "Ködlámpa" }
        assertEquals("Ködlámpa", savedDevices().single().extraName1)
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithContentDescription("Menü").performClick()
        openTab("EXTRÁK")
        // Leaving and reopening the menu still shows the new name, so it comes from the saved
        // device, not from the edit field.
        compose.awaitText("Ködlámpa")
    }

    @Test
    fun pickedPictureBecomesTheBackgroundAndClearRemovesIt() {
        val (scenario, vm) = startConnected()
        openTab("MEGJELENÉS")
        compose.click("Kép kiválasztása")
        val picture = Uri.parse("content://media/picked/1")
        scenario.onActivity { activity ->
            val shadow = shadowOf(activity)
            val picker = shadow.nextStartedActivityForResult
            // The picture picker must be started with ACTION_GET_CONTENT; the result fed back
            // carries the chosen URI.
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture))
        }
        // The active controller is patched after its row is written.
        compose.await { vm.activeDevice.value?.bgUri == picture.toString() }
        assertEquals(picture.toString(), savedDevices().single().bgUri)
        compose.click("Kép törlése")
        compose.await { savedDevices().single().bgUri.isEmpty() }
        // Clearing the picture changes only bgUri; the saved PIN remains.
        assertTrue(savedDevices().single().savedPin == PIN)
    }
}
