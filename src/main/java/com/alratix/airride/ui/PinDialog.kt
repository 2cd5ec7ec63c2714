/*
 * Shows one dialog with two modes, a PIN form with a save checkbox and a master password form, and
 * switches between them on a flag. Each input keeps its own remembered state, so switching modes
 * back and forth does not clear what was typed. On OK, everything goes to PinDialogSubmitAction:
 * both callbacks, the mode flag and the three inputs. MainScreen wires the callbacks to
 * authenticate and authenticateMaster. Cancel and a tap outside both call onDismiss.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.alratix.airride.ui.theme.CardBackground
import com.alratix.airride.ui.theme.TextPrimary
import com.alratix.airride.ui.theme.TextSecondary

/**
 * Asks for the controller's 4-digit PIN (optionally saved) or, instead, the master password.
 */
@Composable
fun PinDialog(
    onDismiss: () -> Unit,
    onSubmitPin: (String, Boolean) -> Unit,
    onSubmitMaster: (String) -> Unit,
) {
    // All four states live only as long as the dialog is composed; closing it resets them.
    val pinInput = remember { mutableStateOf("") }
    val savePin = remember { mutableStateOf(false) }
    val showMaster = remember { mutableStateOf(false) }
    val masterInput = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = CardBackground,
        title = { Text(if (showMaster.value) "Mester jelszó" else "PIN megadása", color = TextPrimary) },
        text = {
            Column {
                // The title and the body both read this flag, so they change together.
                if (showMaster.value) {
                    OutlinedTextField(
                        value = masterInput.value,
                        onValueChange = MasterInputUpdater(masterInput),
                        label = { Text("Mester jelszó") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                    )
                    // Returns to the PIN form; the master text stays in masterInput.
                    TextButton(onClick = ShowMasterOff(showMaster)) { Text("PIN használata") }
                } else {
                    // Edits go through PinDialogPinFilter rather than straight into the state.
                    PinField(pinInput.value, PinDialogPinFilter(pinInput), "PIN")
                    // The whole row is clickable, so tapping the label toggles the option just
                    // like the checkbox.
                    Row(
                        modifier = Modifier.clickable(onClick = SavePinToggle(savePin)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(checked = savePin.value, onCheckedChange = SavePinSetter(savePin))
                        Text("PIN mentése", color = TextSecondary)
                    }
                    TextButton(onClick = ShowMasterOn(showMaster)) { Text("Mester jelszó használata") }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = PinDialogSubmitAction(onSubmitMaster, onSubmitPin, showMaster, masterInput, pinInput, savePin)) {
                Text("OK")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Mégse") } },
    )
}
