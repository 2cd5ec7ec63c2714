/*
 * Hosts the whole app in one activity: a saveable flag picks between the main screen and the
 * device menu, and both get the same MainViewModel. After the UI is set, it asks for the Bluetooth
 * permissions on each creation, and only a result with every permission granted starts the view
 * model's automatic scan.
 */
package com.alratix.airride

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.alratix.airride.ui.DeviceMenuScreen
import com.alratix.airride.ui.MainScreen
import com.alratix.airride.ui.theme.CardBackground
import com.alratix.airride.ui.theme.NeonBlue
import com.alratix.airride.ui.theme.deepBlack
import com.alratix.airride.viewmodel.MainViewModel

class MainActivity : ComponentActivity() {

    /**
     * viewModels() keeps this MainViewModel across configuration changes, so both screens and the
     * permission callback share its state.
     */
    private val viewModel: MainViewModel by viewModels()

    // Saved controllers are looked for once the Bluetooth permissions are granted.
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it }) viewModel.startAutoScan()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Dark, so that the text of fields and dialogs stays readable on the dark cards.
            MaterialTheme(colorScheme = darkColorScheme(primary = NeonBlue, background = deepBlack, surface = CardBackground)) {
                // Saveable, so the open screen survives rotation; it starts on the main screen.
                var showMenu by rememberSaveable { mutableStateOf(false) }
                if (showMenu) {
                    DeviceMenuScreen(viewModel, onNavigateBack = { showMenu = false })
                } else {
                    MainScreen(viewModel, onOpenMenu = { showMenu = true })
                }
            }
        }
        // Runs on every onCreate, including after a rotation. Android 12 (S) and later need the
        // scan and connect permissions; older versions need fine location to scan for BLE devices.
        permissionRequest.launch(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            } else {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        )
    }
}
