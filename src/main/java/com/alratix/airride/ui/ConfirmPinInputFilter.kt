package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

/**
 * Allows typing only digits, capped at 4 chars, into the PIN confirmation field.
 */
internal class ConfirmPinInputFilter(
    private val newPinConf: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Length is checked before filtering, so "12345" is rejected but "1a2" stores "12".
        if (input.length <= 4) {
            newPinConf.value = input.filter { it.isDigit() }
        }
    }
}
