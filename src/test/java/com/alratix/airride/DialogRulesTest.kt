/*
 * Checks the PIN dialog's input filter, its submit action and the change-PIN confirm action
 * directly, with no screen composed. Each action gets plain mutableStateOf holders and callbacks
 * that append a text record to sent, so the tests assert on what was handed on and in what order.
 */
package com.alratix.airride

import androidx.compose.runtime.mutableStateOf
import com.alratix.airride.ui.ChangePinDialogConfirmAction
import com.alratix.airride.ui.PinDialogPinFilter
import com.alratix.airride.ui.PinDialogSubmitAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of the PIN dialog and the change-PIN prompt. */
@RunWith(RobolectricTestRunner::class)
class DialogRulesTest {
    /**
     * Callback records. JUnit makes a new instance for each test, so every test starts with this
     * list empty.
     */
    private val sent = mutableListOf<String>()

    /**
     * The pin callback records the PIN and its second argument; the last state given here is
     * expected back as that argument, as in pin:1234:true.
     */
    private fun submitPinDialog(showMaster: Boolean, master: String, pin: String) = PinDialogSubmitAction(
        { sent += "master:$it" }, { p, save -> sent += "pin:$p:$save" },
        mutableStateOf(showMaster), mutableStateOf(master), mutableStateOf(pin), mutableStateOf(true),
    )()

    @Test
    fun pinFieldKeepsFourDigitsAtMost() {
        val pin = mutableStateOf("")
        PinDialogPinFilter(pin)("1a2b")
        assertEquals("12", pin.value)
        // Five digits are refused whole rather than cut to four, so the earlier 12 remains.
        PinDialogPinFilter(pin)("12345")
        assertEquals("12", pin.value)
    }

    @Test
    fun pinDialogSendsOnlyAFullPinOrANonEmptyMasterPasswordAndMasterModeIgnoresThePin() {
        submitPinDialog(showMaster = false, master = "", pin = "123")
        submitPinDialog(showMaster = true, master = "", pin = "1234")
        assertEquals(emptyList<String>(), sent)
        // In master mode only the password goes out, and the full PIN beside it is not sent.
        submitPinDialog(showMaster = true, master = "pw", pin = "1234")
        submitPinDialog(showMaster = false, master = "pw", pin = "1234")
        assertEquals(listOf("master:pw", "pin:1234:true"), sent)
    }

    @Test
    fun changePinSubmitsOnlyAMatchingFourDigitPin() {
        ChangePinDialogConfirmAction({ sent += it }, mutableStateOf("1234"), mutableStateOf("1243"))()
        ChangePinDialogConfirmAction({ sent += it }, mutableStateOf("123"), mutableStateOf("123"))()
        ChangePinDialogConfirmAction({ sent += it }, mutableStateOf("4321"), mutableStateOf("4321"))()
        assertEquals(listOf("4321"), sent)
    }
}
