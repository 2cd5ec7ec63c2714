package com.alratix.airride

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.alratix.airride.stubs.SimulatedController
import com.alratix.airride.viewmodel.MainViewModel
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** The app as a user starts it: MainActivity, with its own view model. */
fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

fun ActivityScenario<MainActivity>.viewModel(): MainViewModel {
    var vm: MainViewModel? = null
    onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
    return vm!!
}

/** Waits for [done], letting the main looper run the view model's work as it goes. */
fun ComposeTestRule.await(timeoutMs: Long = 6000, done: () -> Boolean) = waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idle()
    done()
}

fun ComposeTestRule.awaitText(text: String) = await { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.type(label: String, text: String) = onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

fun ComposeTestRule.click(text: String) = onNodeWithText(text).performClick()

/** A user's session with the app, with a fresh controller in range. */
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    protected lateinit var controller: SimulatedController

    @Before
    fun setUp() {
        controller = freshWorld()
    }
}
