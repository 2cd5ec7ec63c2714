package com.alratix.airride.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.alratix.airride.ui.theme.DisconnectedRed

/**
 * Red warning line shown when the two new-PIN fields don't match.
 */
internal class PinMismatchMessage(
    private val mismatch: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = if (mismatch) {
        Text("Nem egyeznek!", color = DisconnectedRed)
    } else {
        Unit
    }
}
