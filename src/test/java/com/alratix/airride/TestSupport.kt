package com.alratix.airride

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.alratix.airride.data.AppDatabase
import com.alratix.airride.data.DeviceEntity
import com.alratix.airride.stubs.SimulatedController
import com.alratix.airride.viewmodel.MainViewModel
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

const val PIN = "1234"
const val MASTER = "master-pw"

fun app(): Application = ApplicationProvider.getApplicationContext()

/** Clears the saved controllers, puts a fresh controller in range and grants the permissions. */
fun freshWorld(): SimulatedController {
    thread { AppDatabase.getDatabase(app()).clearAllTables() }.join()
    shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    return SimulatedController(PIN, MASTER).also { it.bringInRange(app()) }
}

fun savedDevices(): List<DeviceEntity> = runBlocking { AppDatabase.getDatabase(app()).deviceDao().getAllDevices().first() }

fun saveDevice(device: DeviceEntity) = runBlocking { AppDatabase.getDatabase(app()).deviceDao().insertDevice(device) }

/** Lets the main looper's clock and real time (the Bluetooth threads) run until [done] holds. */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "not reached within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(5)
    }
}

/** The app's view model, made as the activity makes it, with a fresh controller in range. */
abstract class ViewModelTest {
    private val store = ViewModelStore()
    protected lateinit var controller: SimulatedController
    protected lateinit var vm: MainViewModel

    @Before
    fun setUp() {
        controller = freshWorld()
        vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app()))[MainViewModel::class.java]
    }

    @After
    fun tearDown() = store.clear()
}
