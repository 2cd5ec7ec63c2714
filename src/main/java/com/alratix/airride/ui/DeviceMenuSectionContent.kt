/*
 * Draws the body of one device-menu section as the content lambda of an animated transition,
 * choosing what to show from a MenuSection value. The constructor captures the view model, several
 * State holders and the image picker launcher. Most branches read the current values of those
 * states and pass them to a section composable, together with callback objects built around the
 * view model or the launcher. Every branch opens and closes its own replaceable group on the
 * composer, so the groups stay balanced whichever section is shown. The DEVICES branch does not
 * open dialogs itself; it only writes the chosen device into showDeleteConfirm or
 * showPinChangeDialog.
 */
package com.alratix.airride.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.alratix.airride.ble.BleConnectionState
import com.alratix.airride.ble.ScannedDevice
import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.viewmodel.MainViewModel

/**
 * Implements Function4 directly, so an instance can be passed where a composable taking an
 * AnimatedContentScope and a MenuSection is expected; the composer and changed arguments come from
 * the caller.
 */
internal class DeviceMenuSectionContent(
    private val viewModel: MainViewModel,
    private val savedDevices: State<List<DeviceEntity>>,
    private val activeDevice: State<DeviceEntity?>,
    private val connectionState: State<BleConnectionState>,
    private val showDeleteConfirm: MutableState<DeviceEntity?>,
    private val showPinChangeDialog: MutableState<DeviceEntity?>,
    private val scannedDevices: State<List<ScannedDevice>>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : Function4<AnimatedContentScope, MenuSection, Composer?, Int, Unit> {
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        section: MenuSection,
        composer: Composer?,
        changed: Int,
    ) {
        // Tracing is reported only while a trace is in progress; the matching end call is at the
        // bottom of this method, after the section's group has closed.
        if (isTraceInProgress()) {
            traceEventStart(
                -104283735, changed, -1, "com.alratix.airride.ui.DeviceMenuScreen.<anonymous>.<anonymous>.<anonymous> (DeviceMenuScreen.kt:195)"
            )
        }
        when (section) {
            MenuSection.DEVICES -> {
                // The composer is dereferenced with !! at the start of each branch, so a null
                // composer throws a NullPointerException here before anything is drawn.
                composer!!.startReplaceableGroup(1808377206)
                // The dialog callbacks are remembered once so they keep their identity across recompositions
                composer.startReplaceableGroup(1808377587)
                // No key is checked, so the lambda created on first composition keeps the
                // showDeleteConfirm it captured then, even if a later instance of this class holds
                // a different state.
                var onDelete = composer.rememberedValue()
                if (onDelete === Composer.Empty) {
                    onDelete = { device: DeviceEntity -> showDeleteConfirm.value = device }
                    composer.updateRememberedValue(onDelete)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(1808377657)
                var onChangePin = composer.rememberedValue()
                if (onChangePin === Composer.Empty) {
                    onChangePin = { device: DeviceEntity -> showPinChangeDialog.value = device }
                    composer.updateRememberedValue(onChangePin)
                }
                composer.endReplaceableGroup()
                // Reading .value on each State here ties this section's recomposition to changes
                // in the saved devices, the active device and the connection state.
                SavedDevicesSection(
                    devices = savedDevices.value,
                    activeDevice = activeDevice.value,
                    connectionState = connectionState.value,
                    onSelect = ConnectToDevice(viewModel),
                    onDisconnect = Disconnect(viewModel),
                    onDelete = onDelete as (DeviceEntity) -> Unit,
                    onChangePin = onChangePin as (DeviceEntity) -> Unit,
                    composer = composer,
                    changed = 1769480,
                )
                composer.endReplaceableGroup()
            }
            MenuSection.SCAN -> {
                composer!!.startReplaceableGroup(1808377748)
                ScanSection(
                    devices = scannedDevices.value,
                    connectionState = connectionState.value,
                    isScanning = connectionState.value == BleConnectionState.SCANNING,
                    onStartScan = StartScan(viewModel),
                    onConnect = ConnectScanned(viewModel),
                    composer = composer,
                    changed = 8,
                )
                composer.endReplaceableGroup()
            }
            MenuSection.APPEARANCE -> {
                composer!!.startReplaceableGroup(1808378278)
                AppearanceSection(
                    activeDevice = activeDevice.value,
                    onPickImage = PickImage(imagePickerLauncher),
                    onClearImage = UpdateCarInfo(activeDevice, viewModel),
                    composer = composer,
                    changed = 0,
                )
                composer.endReplaceableGroup()
            }
            MenuSection.EXTRAS -> {
                composer!!.startReplaceableGroup(1808378740)
                // relayStates is collected from the view model with null as the initial value, so
                // ExtrasSection receives null until the first emission arrives.
                val relayStates by (@Composable { viewModel.relayStates.collectAsState(null) } as (Composer, Int) -> State<List<Boolean>?>)(composer, 0)
                ExtrasSection(
                    activeDevice = activeDevice.value,
                    relayStates = relayStates,
                    isAuthenticated = connectionState.value == BleConnectionState.AUTHENTICATED,
                    onToggle = ToggleExtra(viewModel),
                    onSaveNames = UpdateExtraNames(activeDevice, viewModel),
                    composer = composer,
                    changed = 64,
                )
                composer.endReplaceableGroup()
            }
            MenuSection.INFO -> {
                composer!!.startReplaceableGroup(1808379385)
                InfoSection(composer, 0)
                composer.endReplaceableGroup()
            }
            else -> {
                // A section not matched above still opens and closes a group, which keeps the
                // group structure balanced while drawing nothing.
                composer!!.startReplaceableGroup(1808379416)
                composer.endReplaceableGroup()
            }
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
