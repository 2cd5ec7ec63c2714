/*
 * Lays out, inside an animated-visibility scope, a divider, a masked numeric PIN field, a save-PIN
 * checkbox and a full-width connect button. All three inputs are MutableState objects owned by the
 * caller. The field writes them through PinInputChange, the checkbox through SavePinChange, and
 * the button delegates to ConnectClick, which reads those same states when clicked. Because the
 * states are shared, whatever the user typed or ticked here is exactly what onConnect receives.
 */
package com.alratix.airride.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alratix.airride.ble.ScannedDevice
import com.alratix.airride.ui.theme.CardBorder
import com.alratix.airride.ui.theme.deepBlack
import com.alratix.airride.ui.theme.NeonBlue
import com.alratix.airride.ui.theme.TextPrimary
import com.alratix.airride.ui.theme.TextSecondary

// PIN entry, "save PIN" option and connect button shown for the selected device.
@Composable
internal fun AnimatedVisibilityScope.PinConnectContent(
    onConnect: (ScannedDevice, String, Boolean) -> Unit,
    pinInput: MutableState<String>,
    savePin: MutableState<Boolean>,
    selectedDevice: MutableState<ScannedDevice?>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Divíder + PIN mező
        Spacer(Modifier.height(12.dp))
        HorizontalDivider(
            color = CardBorder,
        )
        Spacer(Modifier.height(12.dp))
        // Every edit passes through PinInputChange, which drops input longer than four characters
        // and keeps only digits. Remember keeps one handler instance across recompositions. The
        // number-password keyboard and PasswordVisualTransformation only affect input and display,
        // while pinInput holds the plain digits.
        OutlinedTextField(
            value = pinInput.value,
            onValueChange = remember { PinInputChange(pinInput) },
            label = { Text("PIN") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword,
            ),
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = TextPrimary,
                unfocusedTextColor = TextPrimary,
                focusedBorderColor = NeonBlue,
                unfocusedBorderColor = CardBorder,
                cursorColor = NeonBlue,
            ),
        )
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The box mirrors savePin and updates it through SavePinChange. The flag has no effect
            // on its own until ConnectClick passes it to onConnect.
            Checkbox(
                checked = savePin.value,
                onCheckedChange = remember { SavePinChange(savePin) },
                modifier = Modifier,
                colors = CheckboxDefaults.colors(
                    checkedColor = NeonBlue,
                    checkmarkColor = deepBlack,
                ),
            )
            Text(
                text = "PIN mentése auto-csatlakozáshoz",
                color = TextSecondary,
                fontSize = 12.sp,
            )
        }
        Spacer(Modifier.height(8.dp))
        // Remember is keyed on onConnect, so a new ConnectClick is built only when the caller
        // supplies a different lambda. The button is enabled only at length exactly four. Since
        // PinInputChange stores digits only, "123" leaves it disabled and "1234" enables it.
        Button(
            onClick = remember(onConnect) { ConnectClick(selectedDevice, onConnect, pinInput, savePin) },
            modifier = Modifier.fillMaxWidth(),
            enabled = pinInput.value.length == 4,
            colors = ButtonDefaults.buttonColors(
                containerColor = NeonBlue,
                contentColor = deepBlack,
            ),
        ) {
            Text(
                text = "Csatlakozás",
                modifier = Modifier,
            )
        }
    }
}
