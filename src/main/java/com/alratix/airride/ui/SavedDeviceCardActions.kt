/*
 * Draws the action section of a saved-device card: a divider framed by 12 dp spacers, then a row
 * holding a connect-or-disconnect button, a Change PIN button and a delete icon button.
 * isConnected alone picks which of the first two appears. Each button only forwards its click to
 * the matching callback and holds no state.
 */
package com.alratix.airride.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.BluetoothDisabled
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.alratix.airride.ui.theme.authOrange
import com.alratix.airride.ui.theme.CardBorder
import com.alratix.airride.ui.theme.deepBlack
import com.alratix.airride.ui.theme.DisconnectedRed
import com.alratix.airride.ui.theme.NeonBlue

@Composable
internal fun AnimatedVisibilityScope.SavedDeviceCardActions(
    isConnected: Boolean,
    onDisconnect: () -> Unit,
    onConnect: () -> Unit,
    onChangePin: () -> Unit,
    onDelete: () -> Unit,
) {
    Column {
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalDivider(color = CardBorder)
        Spacer(modifier = Modifier.height(12.dp))
        // spacedBy(8.dp) puts space only between neighbouring children, so the three buttons get
        // two gaps of 8 dp, 16 dp in all.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // When isConnected is true, only Disconnect is shown, and otherwise only Connect, so
            // the row always holds exactly one of the two.
            if (isConnected) {
                // weight(1f) here and on the Change PIN button makes the two buttons share equally
                // whatever width is left once the gaps and the delete icon button are measured.
                OutlinedButton(
                    onClick = onDisconnect,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = DisconnectedRed),
                    border = BorderStroke(1.dp, DisconnectedRed),
                ) {
                    // The icon has no content description because the Text label beside it already
                    // names the action for accessibility services.
                    Icon(Icons.Default.BluetoothDisabled, contentDescription = null, modifier = Modifier.size(ButtonDefaults.IconSize))
                    Spacer(modifier = Modifier.size(ButtonDefaults.IconSpacing))
                    Text("Disconnect")
                }
            } else {
                // Connect is a filled button in NeonBlue with deepBlack content, while Disconnect
                // and Change PIN are outlined with a 1 dp border in their own color.
                Button(
                    onClick = onConnect,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = NeonBlue,
                        contentColor = deepBlack,
                    ),
                ) {
                    Icon(Icons.Default.Bluetooth, contentDescription = null, modifier = Modifier.size(ButtonDefaults.IconSize))
                    Spacer(modifier = Modifier.size(ButtonDefaults.IconSpacing))
                    Text("Connect")
                }
            }
            OutlinedButton(
                onClick = onChangePin,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = authOrange),
                border = BorderStroke(1.dp, authOrange),
            ) {
                Icon(Icons.Default.Key, contentDescription = null, modifier = Modifier.size(ButtonDefaults.IconSize))
                Spacer(modifier = Modifier.size(ButtonDefaults.IconSpacing))
                Text("Change PIN")
            }
            // The delete button has no text label, so its icon carries the Delete description, and
            // it has no weight, so it keeps its default size.
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = "Delete")
            }
        }
    }
}
