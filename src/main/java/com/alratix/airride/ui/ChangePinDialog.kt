/*
 * Dialog that takes a new PIN twice: both entries live in remembered state, each field's edits go
 * through its own helper, a note flags a finished but different confirmation, and Mentés hands
 * both states with onSubmit to ChangePinDialogConfirmAction. PinField is the masked number field
 * that the device menu's PIN dialog reuses.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.alratix.airride.ui.theme.CardBackground
import com.alratix.airride.ui.theme.TextPrimary

/**
 * Shown after the master password was accepted: a new 4-digit PIN, typed twice.
 */
@Composable
fun ChangePinDialog(onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    // Plain remember, so the typed digits are lost if the dialog is recreated, for example on
    // rotation.
    val newPin = remember { mutableStateOf("") }
    val confirmPin = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = CardBackground,
        title = { Text("Új PIN", color = TextPrimary) },
        text = {
            Column {
                PinField(newPin.value, ChangePinDialogNewPinFilter(newPin), "Új PIN")
                PinField(confirmPin.value, ChangePinDialogConfirmPinFilter(confirmPin), "Új PIN még egyszer")
                // The note waits for a 4-character confirmation: "123" shows nothing, while "1235"
                // against "1234" shows it.
                PinMismatchMessage(
                    confirmPin.value.length == 4 &&
                        confirmPin.value != newPin.value
                )()
            }
        },
        confirmButton = { TextButton(onClick = ChangePinDialogConfirmAction(onSubmit, newPin, confirmPin)) { Text("Mentés") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Mégse") } },
    )
}

/**
 * A masked field for a 4-digit PIN, with the number keyboard.
 */
@Composable
internal fun PinField(value: String, onValueChange: (String) -> Unit, label: String) {
    // NumberPassword opens a digit keyboard and the transformation masks what is typed; neither
    // limits the length, which rests on onValueChange.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        visualTransformation = PasswordVisualTransformation(),
    )
}
