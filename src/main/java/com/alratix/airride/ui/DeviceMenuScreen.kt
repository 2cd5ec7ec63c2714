/*
 * Builds the device menu: a scaffold whose top bar has a back button and a scan action, a
 * scrollable tab row over MenuSection, and AnimatedContent that shows one section at a time. Lists
 * and states come from MainViewModel flows collected as state, while remembered holders for the
 * delete and PIN-change targets are handed to the section content and read back here to show the
 * dialogs. The section functions take a Composer and a changed flag and run their bodies through
 * the compose extension. A PIN change that uses the master password takes two steps: the password
 * goes first, and the PIN follows once the view model reports acceptance.
 */
package com.alratix.airride.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alratix.airride.R
import com.alratix.airride.ble.BleConnectionState
import com.alratix.airride.ble.ScannedDevice
import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.ui.theme.CardBackground
import com.alratix.airride.ui.theme.CardBorder
import com.alratix.airride.ui.theme.DisconnectedRed
import com.alratix.airride.ui.theme.NeonBlue
import com.alratix.airride.ui.theme.NeonCyan
import com.alratix.airride.ui.theme.TextPrimary
import com.alratix.airride.ui.theme.TextSecondary
import com.alratix.airride.ui.theme.deepBlack
import com.alratix.airride.viewmodel.MainViewModel

/**
 * The device menu: saved controllers, scan, appearance, extras and info, one tab each.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceMenuScreen(viewModel: MainViewModel, onNavigateBack: () -> Unit) {
    // collectAsState subscribes to each view model flow; composables that read .value recompose
    // when a new value arrives.
    val savedDevices = viewModel.savedDevices.collectAsState()
    val activeDevice = viewModel.activeDevice.collectAsState()
    val connectionState = viewModel.connectionState.collectAsState()
    val scannedDevices = viewModel.scannedDevices.collectAsState()
    // Starts on DEVICES; its ordinal serves as the tab row's selected index, and the value itself
    // is the AnimatedContent target.
    val currentSection = remember { mutableStateOf(MenuSection.DEVICES) }
    // Holds the device awaiting delete confirmation; the dialog below is shown while it is
    // non-null.
    val showDeleteConfirm = remember { mutableStateOf<DeviceEntity?>(null) }
    // Holds the device whose PIN is being changed; the dialog below shows while it is set and
    // clears it on dismiss or submit.
    val showPinChangeDialog = remember { mutableStateOf<DeviceEntity?>(null) }
    // The picked picture becomes the active controller's background.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val device = activeDevice.value
        // A cancelled picker gives null and nothing is saved, as is any pick made with no active
        // controller. The URI string goes in with the current car name, so only the picture
        // changes.
        if (uri != null && device != null) viewModel.updateCarInfo(device.macAddress, device.carName, uri.toString())
    }

    Scaffold(
        containerColor = deepBlack,
        topBar = {
            TopAppBar(
                title = { Text("Eszközök", color = TextPrimary) },
                navigationIcon = { BackButtonContent(onNavigateBack)() },
                actions = { ScanButtonContent(viewModel, currentSection)(this) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = deepBlack,
                    navigationIconContentColor = TextPrimary,
                    actionIconContentColor = NeonBlue,
                ),
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // An edgePadding of 0 dp starts the first tab at the screen edge.
            ScrollableTabRow(
                selectedTabIndex = currentSection.value.ordinal,
                containerColor = deepBlack,
                edgePadding = 0.dp,
                indicator = { SectionTabIndicator(currentSection)(it) },
                tabs = { DeviceMenuTabs(currentSection)() },
            )
            // The section builder's result is cast to the content lambda type AnimatedContent
            // takes; switching the target state re-runs it with the new MenuSection and animates
            // with TabTransition.
            @Suppress("UNCHECKED_CAST")
            AnimatedContent(
                targetState = currentSection.value,
                transitionSpec = TabTransition,
                label = "menuSection",
                content = DeviceMenuSectionContent(
                    viewModel, savedDevices, activeDevice, connectionState, showDeleteConfirm,
                    showPinChangeDialog, scannedDevices, imagePickerLauncher,
                ) as @Composable AnimatedContentScope.(MenuSection) -> Unit,
            )
        }
    }

    // Shown while a device is pending deletion; the text gives both its name and MAC, so two
    // controllers with the same name can be told apart.
    showDeleteConfirm.value?.let { device ->
        AlertDialog(
            onDismissRequest = DeleteDeviceDismissAction(showDeleteConfirm),
            icon = ComposableSingletonsDeviceMenuScreen.deleteDialogIcon,
            title = { Text("Eszköz törlése") },
            text = { Text("${device.deviceName} (${device.macAddress}) törlése?") },
            confirmButton = {
                TextButton(onClick = DeleteDeviceConfirmAction(viewModel, device, showDeleteConfirm)) {
                    Text("Törlés", color = DisconnectedRed)
                }
            },
            dismissButton = { TextButton(onClick = DeleteDeviceDismissAction(showDeleteConfirm)) { Text("Mégse") } },
        )
    }

    // A PIN typed together with the master password is sent once the controller accepts it.
    val pinAfterMaster = remember { mutableStateOf<String?>(null) }
    val masterAccepted = viewModel.showChangePinAfterMaster.collectAsState()
    // The effect restarts on each change of the flag. It sends only when the flag is true and a
    // PIN is pending, and it clears the PIN before sending, so a later true with nothing pending
    // sends nothing.
    LaunchedEffect(masterAccepted.value) {
        val pin = pinAfterMaster.value
        if (masterAccepted.value && pin != null) {
            pinAfterMaster.value = null
            viewModel.changePin(pin)
        }
    }

    // With the switch on, the PIN is parked and only the master password goes out now; the effect
    // above sends the PIN after acceptance. Without the switch the PIN goes straight to changePin.
    // The dialog closes either way.
    showPinChangeDialog.value?.let { device ->
        DevicePinChangeDialog(
            device = device,
            onDismiss = { showPinChangeDialog.value = null },
            onSubmitNewPin = { pin, useMaster, masterPw ->
                if (useMaster) {
                    pinAfterMaster.value = pin
                    viewModel.authenticateMaster(masterPw)
                } else {
                    viewModel.changePin(pin)
                }
                showPinChangeDialog.value = null
            },
        )
    }
}

/**
 * Per-device PIN dialog: two PIN fields, a mismatch note, and a switch that reveals a master
 * password field; Mentés gives ChangePinSubmitAction the three states and onSubmitNewPin, which
 * the screen reads as PIN, switch state and password.
 */
@Composable
private fun DevicePinChangeDialog(
    device: DeviceEntity,
    onDismiss: () -> Unit,
    onSubmitNewPin: (String, Boolean, String) -> Unit,
) {
    val newPin = remember { mutableStateOf("") }
    val newPinConf = remember { mutableStateOf("") }
    val useMaster = remember { mutableStateOf(false) }
    val masterPw = remember { mutableStateOf("") }
    // Same rule as ChangePinDialog: only a complete 4-character confirmation that differs counts
    // as a mismatch.
    val mismatch = newPinConf.value.length == 4 && newPinConf.value != newPin.value
    // Mentés is enabled only for a 4-character PIN equal to its confirmation and, with the switch
    // on, a non-empty master password: "1234" twice with the switch off enables it, while the
    // switch on with no password keeps it disabled.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = CardBackground,
        title = { Text("PIN módosítása: ${device.deviceName}", color = TextPrimary) },
        text = {
            Column {
                PinField(newPin.value, NewPinInputFilter(newPin), "Új PIN")
                PinField(newPinConf.value, ConfirmPinInputFilter(newPinConf), "Új PIN még egyszer")
                PinMismatchMessage(mismatch)()
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Switch(checked = useMaster.value, onCheckedChange = UseMasterToggle(useMaster))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Mester jelszóval", color = TextSecondary)
                }
                // The field shows only while the switch is on; hiding it keeps the typed password
                // in masterPw.
                AnimatedVisibility(visible = useMaster.value) { MasterPasswordField(masterPw)(this) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = ChangePinSubmitAction(onSubmitNewPin, newPin, useMaster, masterPw),
                enabled = newPin.value.length == 4 && newPin.value == newPinConf.value &&
                    (!useMaster.value || masterPw.value.isNotEmpty()),
            ) { Text("Mentés") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Mégse") } },
    )
}

/**
 * Runs composable content with a composer handed in by hand, as the menu's section classes do.
 */
@Suppress("UNCHECKED_CAST")
internal fun Composer?.compose(content: @Composable () -> Unit) = (content as (Composer?, Int) -> Unit)(this, 0)

/**
 * One 16 dp inset shared by every section's list or column and by the empty-list note.
 */
private val sectionPadding = PaddingValues(16.dp)

/**
 * Saved controllers as a lazy list; each row is built by SavedDeviceListItem from the list and its
 * index, with the active device, the link state and the four callbacks.
 */
internal fun SavedDevicesSection(
    devices: List<DeviceEntity>,
    activeDevice: DeviceEntity?,
    connectionState: BleConnectionState,
    onSelect: (DeviceEntity) -> Unit,
    onDisconnect: () -> Unit,
    onDelete: (DeviceEntity) -> Unit,
    onChangePin: (DeviceEntity) -> Unit,
    composer: Composer?,
    changed: Int,
) = composer.compose {
    // With no devices the note shows, and the empty LazyColumn below is still composed.
    if (devices.isEmpty()) {
        Text("Nincs mentett eszköz", color = TextSecondary, modifier = Modifier.padding(sectionPadding))
    }
    LazyColumn(contentPadding = sectionPadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        items(
            count = devices.size,
            key = LazyItemKey(deviceMacAddressKey, devices),
            contentType = LazyItemContentType(nullContentType, devices),
        ) { index ->
            SavedDeviceListItem(devices, index, activeDevice, connectionState, onSelect, onDisconnect, onDelete, onChangePin)
        }
    }
}

@Composable
internal fun SavedDeviceCard(
    device: DeviceEntity,
    isActive: Boolean,
    isConnected: Boolean,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    onDelete: () -> Unit,
    onChangePin: () -> Unit,
) {
    // Each card opens and closes on its own, starting closed; a click anywhere on the card toggles
    // it.
    val expanded = remember { mutableStateOf(false) }
    // An inactive card has no badge; an active one reads "AKTÍV", with "• CSATLAKOZVA" added while
    // connected.
    val badge = if (!isActive) "" else if (isConnected) "AKTÍV • CSATLAKOZVA" else "AKTÍV"
    DeviceCard(device.deviceName, device.macAddress, badge, isActive, { expanded.value = !expanded.value }) {
        AnimatedVisibility(visible = expanded.value) {
            SavedDeviceCardActions(isConnected, onDisconnect, onConnect, onChangePin, onDelete)
        }
    }
}

/**
 * A controller's card: its name and MAC, a note on the right, and what opens below on a click.
 */
@Composable
private fun DeviceCard(
    name: String,
    address: String,
    note: String,
    highlighted: Boolean,
    onClick: () -> Unit,
    below: @Composable () -> Unit,
) {
    // The whole card is clickable, so taps on parts of below that do not take clicks themselves
    // also reach onClick.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = CardBackground),
        border = BorderStroke(1.dp, if (highlighted) NeonBlue else CardBorder),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name column the spare width, which keeps the note at the
                // right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(name, color = TextPrimary, fontWeight = FontWeight.Bold)
                    Text(address, color = TextSecondary, fontSize = 12.sp)
                }
                Text(note, color = NeonCyan, fontSize = 12.sp)
            }
            below()
        }
    }
}

/**
 * Scan list: a start button with the raw connection state name, then one card per found
 * controller. Selection is a single remembered device, so at most one card is open, and the PIN
 * text and save switch are shared by whichever card is open.
 */
internal fun ScanSection(
    devices: List<ScannedDevice>,
    connectionState: BleConnectionState,
    isScanning: Boolean,
    onStartScan: () -> Unit,
    onConnect: (ScannedDevice, String, Boolean) -> Unit,
    composer: Composer?,
    changed: Int,
) = composer.compose {
    val selectedDevice = remember { mutableStateOf<ScannedDevice?>(null) }
    val pinInput = remember { mutableStateOf("") }
    val savePin = remember { mutableStateOf(false) }
    LazyColumn(contentPadding = sectionPadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            // Disabled while a scan runs, with its label switched to the running text.
            Button(
                onClick = onStartScan,
                enabled = !isScanning,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = NeonBlue, contentColor = deepBlack),
            ) { Text(if (isScanning) "Keresés…" else "Keresés indítása") }
            Text(connectionState.name, color = TextSecondary, fontSize = 12.sp)
        }
        // Cards are keyed by address, so an open card follows its device when the list changes;
        // addresses must be unique, as LazyColumn rejects repeated keys.
        items(devices, key = { it.address }) { device ->
            val isSelected = selectedDevice.value?.address == device.address
            // The note is the signal strength, for example "-67 dBm"; selection is matched by
            // address, so a device reported again stays open.
            DeviceCard(device.name, device.address, "${device.rssi} dBm", isSelected, DeviceSelectAction(isSelected, device, selectedDevice)) {
                AnimatedVisibility(visible = isSelected) {
                    PinConnectContent(onConnect, pinInput, savePin, selectedDevice)
                }
            }
        }
    }
}

internal fun AppearanceSection(
    activeDevice: DeviceEntity?,
    onPickImage: () -> Unit,
    onClearImage: () -> Unit,
    composer: Composer?,
    changed: Int,
) = composer.compose {
    Column(modifier = Modifier.padding(sectionPadding), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // With no active controller the heading says so, and the picker button is disabled.
        Text(
            text = activeDevice?.let { "Háttérkép: ${it.deviceName}" } ?: "Nincs aktív eszköz",
            color = TextPrimary,
        )
        Button(
            onClick = onPickImage,
            enabled = activeDevice != null,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = NeonBlue, contentColor = deepBlack),
        ) { Text("Kép kiválasztása") }
        // Clearing works only for an active controller with a picture set; with no controller
        // bgUri is null, and isNullOrEmpty keeps the button disabled.
        OutlinedButton(
            onClick = onClearImage,
            enabled = !activeDevice?.bgUri.isNullOrEmpty(),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Kép törlése") }
    }
}

internal fun ExtrasSection(
    activeDevice: DeviceEntity?,
    relayStates: List<Boolean>?,
    isAuthenticated: Boolean,
    onToggle: (Int) -> Unit,
    onSaveNames: (String, String) -> Unit,
    composer: Composer?,
    changed: Int,
) = composer.compose {
    val mac = activeDevice?.macAddress
    // Keyed by MAC: switching the active controller restarts the names from its stored values and
    // closes editing; with no controller both names are empty.
    val name1 = remember(mac) { mutableStateOf(activeDevice?.extraName1.orEmpty()) }
    val name2 = remember(mac) { mutableStateOf(activeDevice?.extraName2.orEmpty()) }
    val editing1 = remember(mac) { mutableStateOf(false) }
    val editing2 = remember(mac) { mutableStateOf(false) }
    // R5 and R6 are relays 4 and 5.
    val r5on = relayStates?.getOrNull(4) ?: false
    // getOrNull keeps a short or null list from throwing: with only four states, both extras read
    // as off.
    val r6on = relayStates?.getOrNull(5) ?: false
    @Suppress("UNCHECKED_CAST")
    LazyColumn(contentPadding = sectionPadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Each item gets both names, its own first, plus its own edit flag; the cast fits the
        // builder's result to the item content type.
        item(content = ExtrasSectionR5Item(r5on, isAuthenticated, activeDevice, onToggle, name1, onSaveNames, name2, editing1)
            as @Composable LazyItemScope.() -> Unit)
        item(content = ExtrasSectionR6Item(r6on, isAuthenticated, activeDevice, onToggle, name2, onSaveNames, name1, editing2)
            as @Composable LazyItemScope.() -> Unit)
    }
}

@Suppress("UNCHECKED_CAST")
internal fun ExtraToggleCard(
    relayLabel: String,
    deviceName: String,
    isOn: Boolean,
    isConnected: Boolean,
    isEditing: Boolean,
    onToggle: () -> Unit,
    onStartEditing: () -> Unit,
    onNameChange: (String) -> Unit,
    onNameSave: () -> Unit,
    composer: Composer?,
    changed: Int,
) = composer.compose {
    // The border lights up in NeonBlue while the relay is on.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = CardBackground),
        border = BorderStroke(1.dp, if (isOn) NeonBlue else CardBorder),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(relayLabel, color = NeonCyan, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.width(12.dp))
                // While editing, a text field with a save icon replaces the name and its edit
                // button.
                if (isEditing) {
                    OutlinedTextField(
                        value = deviceName,
                        onValueChange = onNameChange,
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                        trailingIcon = ExtraToggleCardButtonContent(onNameSave) as @Composable () -> Unit,
                    )
                } else {
                    Text(deviceName, color = TextPrimary, modifier = Modifier.weight(1f))
                    IconButton(onClick = onStartEditing, content = ComposableSingletonsDeviceMenuScreen.editNameIcon)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Toggling is allowed only while isConnected is true; the button's colours follow the
            // relay's current state.
            Button(
                onClick = onToggle,
                enabled = isConnected,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isOn) NeonBlue else CardBorder,
                    contentColor = if (isOn) deepBlack else TextPrimary,
                ),
                content = ExtraToggleCardLabelContent(isOn) as @Composable RowScope.() -> Unit,
            )
        }
    }
}

/**
 * The fixed info items: terms card, wiring diagram and connection picture, in that order.
 */
internal fun InfoSection(composer: Composer?, changed: Int) = composer.compose {
    LazyColumn(contentPadding = sectionPadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item(content = ComposableSingletonsDeviceMenuScreen.termsCardItem)
        item(content = ComposableSingletonsDeviceMenuScreen.wiringDiagramItem)
        item(content = ComposableSingletonsDeviceMenuScreen.connLogoItem)
    }
}

@Composable
internal fun WiringDiagramCard() = PictureCard("BEKÖTÉSI RAJZ", R.drawable.wiring_diagram)

@Composable
internal fun ConnLogoCard() = PictureCard("CSATLAKOZÁS", R.drawable.conn_logo)

/**
 * Shared card for the info pictures; the title also serves as the picture's description for screen
 * readers.
 */
@Composable
private fun PictureCard(title: String, picture: Int) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = CardBackground),
        border = BorderStroke(1.dp, CardBorder),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = NeonCyan, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(12.dp))
            // Image's default Fit scaling keeps the picture's proportions inside the full-width,
            // 160 dp box.
            Image(painter = painterResource(picture), contentDescription = title, modifier = Modifier.fillMaxWidth().height(160.dp))
        }
    }
}
