/*
 * Draws the controller's main screen from the view model's flows: a background, a header with the
 * device name and link state, the car picture, and the axle and combo buttons that send relay
 * commands while held. Every button is enabled only in the AUTHENTICATED state, so nothing is sent
 * during connection or PIN entry. A launched effect watches the state and status message and opens
 * the PIN dialog when the link needs a PIN; the PIN and change-PIN dialogs are drawn after the
 * main box, so they cover it. The combo pill and the carbon-fibre pattern are internal, so other
 * screens can reuse them.
 */
package com.alratix.airride.ui

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alratix.airride.ble.BleConnectionState
import com.alratix.airride.ui.components.ArrowButton
import com.alratix.airride.ui.components.ArrowDirection
import com.alratix.airride.ui.components.CarView
import com.alratix.airride.ui.components.ComboButton
import com.alratix.airride.ui.theme.DisconnectedRed
import com.alratix.airride.ui.theme.NeonCyan
import com.alratix.airride.ui.theme.TextPrimary
import com.alratix.airride.ui.theme.TextSecondary
import com.alratix.airride.ui.theme.authOrange
import com.alratix.airride.ui.theme.deepBlack
import com.alratix.airride.viewmodel.MainViewModel

/**
 * The main screen: the car picture, the height and combo buttons, the connection status and the
 * PIN dialogs. Height commands reach the controller only while the link is authenticated.
 */
@Composable
fun MainScreen(viewModel: MainViewModel, onOpenMenu: () -> Unit) {
    val connectionState by viewModel.connectionState.collectAsState()
    val statusMessage by viewModel.statusMessage.collectAsState()
    val activeDevice by viewModel.activeDevice.collectAsState()
    val carState by viewModel.carState.collectAsState()
    val showPinDialog by viewModel.showPinDialog.collectAsState()
    val showChangePin by viewModel.showChangePinAfterMaster.collectAsState()
    // The one gate for all height and combo buttons; every other state, CONNECTED included, leaves
    // them disabled.
    val isAuthenticated = connectionState == BleConnectionState.AUTHENTICATED

    // A connection waits for a PIN when its setup reached AUTHENTICATING with none to send, or
    // when the controller refused the one it got.
    LaunchedEffect(connectionState, statusMessage) {
        // The effect restarts on every change of either key. For example, a saved controller with
        // no stored PIN reaches AUTHENTICATING with pendingPin null, and the dialog opens.
        val noPin = connectionState == BleConnectionState.AUTHENTICATING && viewModel.bleManager.pendingPin == null
        // A refused PIN brings the link back to CONNECTED with the failure in the status message,
        // as ControllerLinkTest checks for AUTH_FAIL.
        val refused = connectionState == BleConnectionState.CONNECTED &&
            (statusMessage == "AUTH_FAIL" || statusMessage == "MASTER_AUTH_FAIL")
        if (noPin || refused) viewModel.showPinDialog()
    }

    Box(modifier = Modifier.fillMaxSize().background(deepBlack)) {
        // A null device or an empty URI both count as having no picture.
        val bgUri = activeDevice?.bgUri.orEmpty()
        if (bgUri.isNotEmpty()) {
            // If the URI cannot be opened or decoded, BackgroundImage draws nothing, and only the
            // deep black box colour shows, not the fallback pattern.
            BackgroundImage(bgUri)
        } else {
            Canvas(modifier = Modifier.fillMaxSize(), onDraw = CarbonFiberDrawer)
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = activeDevice?.deviceName ?: "Nincs aktív eszköz",
                        color = TextPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The label is the raw enum name, and stateColor picks its colour.
                    AssistChip(
                        onClick = EmptyMainScreenAction,
                        label = { Text(connectionState.name) },
                        colors = AssistChipDefaults.assistChipColors(labelColor = stateColor(connectionState)),
                    )
                }
                IconButton(onClick = onOpenMenu) {
                    Icon(Icons.Default.Menu, contentDescription = "Menü", tint = TextPrimary)
                }
            }
            // Two equal weighted spacers share the free height, which keeps the car and its ground
            // line centred between the header and the buttons.
            Spacer(modifier = Modifier.weight(1f))
            CarView(
                frontHeight = carState.frontHeight,
                rearHeight = carState.rearHeight,
                modifier = Modifier.fillMaxWidth().height(200.dp),
            )
            Canvas(modifier = Modifier.fillMaxWidth().height(40.dp), onDraw = GroundLineDrawer)
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The up relay index is 0, so the front axle uses relays 0 (up) and 1 (down); the
                // rear, started at 2, uses 2 and 3.
                HeightButtons("Első", 0, isAuthenticated, viewModel)
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // In ControllerLinkTest, combo "13" switches relay states 0 and 2, the up
                    // relays of both axles, and "24" lowers both. Off is sent on release, so a
                    // combo runs only while held.
                    ComboActionButton("MIND FEL", isAuthenticated, { viewModel.relayComboOn("13") }, { viewModel.relayComboOff("13") })
                    Spacer(modifier = Modifier.height(24.dp))
                    ComboActionButton("MIND LE", isAuthenticated, { viewModel.relayComboOn("24") }, { viewModel.relayComboOff("24") })
                }
                HeightButtons("Hátsó", 2, isAuthenticated, viewModel)
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

    // Dismissing the dialog removes it from composition, so its remembered inputs are lost and a
    // reopened dialog starts empty.
    if (showPinDialog) {
        PinDialog(
            onDismiss = viewModel::hidePinDialog,
            onSubmitPin = viewModel::authenticate,
            onSubmitMaster = viewModel::authenticateMaster,
        )
    }
    if (showChangePin) {
        ChangePinDialog(onDismiss = viewModel::hideChangePinDialog, onSubmit = viewModel::changePin)
    }
}

/**
 * Every other state, such as AUTHENTICATING or CONNECTED, falls to the orange branch.
 */
private fun stateColor(state: BleConnectionState): Color = when (state) {
    BleConnectionState.AUTHENTICATED -> NeonCyan
    BleConnectionState.DISCONNECTED, BleConnectionState.ERROR -> DisconnectedRed
    else -> authOrange
}

/**
 * One axle's up and down buttons: relay [upRelay] raises it, the next one lowers it.
 */
@Composable
private fun HeightButtons(axle: String, upRelay: Int, isEnabled: Boolean, viewModel: MainViewModel) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(axle, color = TextSecondary, fontSize = 12.sp)
        // Builds the two buttons from pairs, so the down relay is always one above the up relay.
        listOf(ArrowDirection.UP to upRelay, ArrowDirection.DOWN to upRelay + 1).forEach { (direction, relay) ->
            ArrowButton(
                direction = direction,
                modifier = Modifier.semantics { contentDescription = "$axle ${if (direction == ArrowDirection.UP) "fel" else "le"}" },
                isEnabled = isEnabled,
                onPress = { viewModel.relayOn(relay) },
                onRelease = { viewModel.relayOff(relay) },
            )
        }
    }
}

/**
 * A combo pill with its label; it shows when it is held and dims while disabled.
 */
@Composable
internal fun ComboActionButton(label: String, isEnabled: Boolean, onPress: () -> Unit, onRelease: () -> Unit) {
    // Remembered, so the pressed look survives recomposition; the handler is rebuilt on each
    // composition with the current flag and callbacks.
    val pressed = remember { mutableStateOf(false) }
    val handler = ComboActionButtonPressHandler(isEnabled, onPress, onRelease, pressed)
    // Dims the whole pill to 35 percent opacity while the link is not authenticated.
    Box(modifier = Modifier.alpha(if (isEnabled) 1f else 0.35f), contentAlignment = Alignment.Center) {
        ComboButton(label = label)
        // On top of the pill, so the press reaches the handler, which knows the enabled state.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(if (pressed.value) Color.White.copy(alpha = 0.3f) else Color.Transparent, RoundedCornerShape(50))
                .pointerInput(isEnabled, onPress, onRelease) {
                    detectTapGestures(onPress = { with(handler) { handlePress(it) } })
                },
            contentAlignment = Alignment.Center,
        ) {
            // Switches to dark text while pressed, so the label stays readable on the white
            // highlight.
            Text(label, color = if (pressed.value) deepBlack else TextPrimary, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun BackgroundImage(bgUri: String) {
    val context = LocalContext.current
    // Decodes once per URI and keeps the result across recompositions. runCatching turns any
    // exception from parsing or opening into null, and a null stream or undecodable data also
    // gives null.
    val bitmap = remember(bgUri) {
        runCatching {
            context.contentResolver.openInputStream(Uri.parse(bgUri))?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Háttérkép",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * A woven carbon-fibre pattern: tiles whose light half lies across or along, alternating.
 */
internal fun drawCarbonFiber(canvas: DrawScope) = with(canvas) {
    // Fills the whole area dark first, so only the lighter strips need drawing on top.
    drawRect(Color(0xFF0B0D10))
    // Tile size in pixels depends on density; at density 2, cell is 16 px and half is 8 px.
    val cell = 8.dp.toPx()
    val half = cell / 2f
    val light = Color(0xFF1B1F25)
    var row = 0
    var y = 0f
    // The loops run while the start of a tile is inside the area, so the last row and column may
    // reach past the edge. With a width of 100 px and a 16 px cell, tiles start at 0, 16, …, 96:
    // seven tiles.
    while (y < size.height) {
        var col = 0
        var x = 0f
        while (x < size.width) {
            // Alternates like a chessboard: even tiles get a flat strip across their top half, odd
            // tiles an upright strip down their left half, which gives the woven look.
            if ((row + col) % 2 == 0) {
                drawRect(light, topLeft = Offset(x, y), size = Size(cell, half))
            } else {
                drawRect(light, topLeft = Offset(x, y), size = Size(half, cell))
            }
            col++
            x += cell
        }
        row++
        y += cell
    }
}
