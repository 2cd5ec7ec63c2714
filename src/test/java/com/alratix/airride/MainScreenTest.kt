/*
 * Drives MainActivity through its Compose UI against the simulated controller, as a user would.
 * Each test stores a row for the controller and launches the app. It then types, clicks or holds
 * buttons, and waits for the controller's relays or received commands, the saved rows or the view
 * model's car state to change. Held time is played out by advancing the main looper's clock with
 * idleFor.
 */
package com.alratix.airride

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import com.alratix.airride.data.DeviceEntity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen, its PIN dialog and change-PIN prompt, used as a user does. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {
    /**
     * Stores a row under the simulated controller's address and name. A null pin makes the app ask
     * for one, and bgUri feeds the background picture test.
     */
    private fun saved(pin: String? = null, bgUri: String = "") =
        saveDevice(DeviceEntity(controller.address, controller.name, savedPin = pin, bgUri = bgUri))

    @Test
    fun pinDialogAuthenticatesWithTheRightPinAndReopensAfterAWrongOne() {
        saved(pin = null)
        launchApp()
        compose.awaitText("PIN megadása")
        compose.type("PIN", "0000")
        compose.click("OK")
        // The wrong PIN must reach the controller as AUTH:0000, and its AUTH_FAIL reply is
        // expected to bring the dialog back.
        compose.await { "AUTH:0000" in controller.received }
        compose.awaitText("PIN megadása")
        compose.type("PIN", PIN)
        compose.click("PIN mentése")
        compose.click("OK")
        compose.awaitText("AUTHENTICATED")
        compose.await { savedDevices().single().savedPin == PIN }
    }

    @Test
    fun masterPasswordOpensTheChangePinPromptAndTheNewPinBecomesTheControllers() {
        saved(pin = null)
        launchApp()
        compose.awaitText("PIN megadása")
        compose.click("Mester jelszó használata")
        compose.type("Mester jelszó", MASTER)
        compose.click("OK")
        // The controller answers a correct master password with MASTER_AUTH_OK, and the change-PIN
        // prompt is expected after it.
        compose.awaitText("Új PIN")
        compose.type("Új PIN", "4321")
        compose.type("Új PIN még egyszer", "4321")
        compose.click("Mentés")
        // The controller's PIN changes only through a SET_PIN command, so this proves the new PIN
        // was both sent and saved.
        compose.await { controller.pin == "4321" && savedDevices().single().savedPin == "4321" }
    }

    @Test
    fun holdingFrontUpSwitchesRelayOneWhileHeldAndRaisesTheCarsFront() {
        saved(pin = PIN)
        val vm = launchApp().viewModel()
        compose.awaitText("AUTHENTICATED")
        val button = compose.onNodeWithContentDescription("Első fel")
        button.performTouchInput { down(center) }
        compose.await { controller.relays[0] }
        // Half a second of held time on the main looper's clock. The front must rise above 0.1
        // during it, while the rear stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        button.performTouchInput { up() }
        compose.await { !controller.relays[0] }
        assertTrue(vm.carState.value.frontHeight > 0.1f)
        assertEquals(0f, vm.carState.value.rearHeight)
    }

    @Test
    fun aHeldArrowStopsRaisingTheCarWhenTheLinkDrops() {
        saved(pin = PIN)
        val scenario = launchApp()
        val vm = scenario.viewModel()
        compose.awaitText("AUTHENTICATED")
        compose.onNodeWithContentDescription("Első fel").performTouchInput { down(center) }
        compose.await { controller.relays[0] }
        controller.dropLink()
        compose.awaitText("DISCONNECTED")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Once the link loss has settled, a further 500 ms of holding must leave the front height
        // where it is.
        val stopped = vm.carState.value.frontHeight
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(stopped, vm.carState.value.frontHeight)
        // Ends the app, and with it the reconnect that the dropped link scheduled.
        scenario.close()
    }

    @Test
    fun bothDownLowersBothAxles() {
        saved(pin = PIN)
        val vm = launchApp().viewModel()
        compose.awaitText("AUTHENTICATED")
        // Raises both axles for 400 ms, then lowers them for 2500 ms, longer than the raise, so
        // both heights are expected to end at 0.
        listOf("MIND FEL" to 400L, "MIND LE" to 2500L).forEach { (combo, holdMs) ->
            val button = compose.onNodeWithText(combo)
            button.performTouchInput { down(center) }
            // MIND FEL drives relays 1 and 3 (R13) and MIND LE drives relays 2 and 4 (R24), so
            // index 0 or 1 shows each combo switching on.
            compose.await { controller.relays[if (combo == "MIND FEL") 0 else 1] }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
            if (combo == "MIND FEL") assertTrue(vm.carState.value.let { it.frontHeight > 0.1f && it.rearHeight > 0.1f })
            button.performTouchInput { up() }
        }
        // The controller answers on its own thread, so the last release is awaited before the
        // command list is read.
        compose.await { "R24:OFF" in controller.received }
        // The received list holds only the app's commands and not the R: replies, so this expects
        // each relay command exactly once and in this order.
        assertEquals(listOf("R13:ON", "R13:OFF", "R24:ON", "R24:OFF"), controller.received.filter { it.startsWith("R") })
        assertEquals(0f, vm.carState.value.frontHeight)
        assertEquals(0f, vm.carState.value.rearHeight)
    }

    @Test
    fun activeControllersPictureIsShownBehindTheScreen() {
        val picture = File.createTempFile("background", ".png")
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture.outputStream())
        saved(pin = PIN, bgUri = Uri.fromFile(picture).toString())
        val vm = launchApp().viewModel()
        compose.await { compose.onAllNodes(hasContentDescription("Háttérkép")).fetchSemanticsNodes().isNotEmpty() }
        // Blank car info for the active controller clears its picture, so the background node must
        // disappear.
        vm.updateCarInfo(controller.address, "", "")
        compose.await { compose.onAllNodes(hasContentDescription("Háttérkép")).fetchSemanticsNodes().isEmpty() }
    }
}
