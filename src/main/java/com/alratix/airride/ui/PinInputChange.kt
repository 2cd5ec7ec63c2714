package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

// Accepts at most 4 characters and keeps only the digits.
internal class PinInputChange(
    private val pinInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Length is checked before filtering, so "1a2b" stores "12" while any five-character input
        // leaves the PIN unchanged.
        if (it.length <= 4) pinInput.value = it.filter { it.isDigit() }
    }
}
