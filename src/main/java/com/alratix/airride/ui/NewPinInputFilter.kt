/*
 * Change filter for the new-PIN field that accepts at most four characters and keeps only digits.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class NewPinInputFilter(
    private val newPin: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Input longer than four characters is dropped whole, and the old value stays. Shorter
        // input is stripped of non-digits, so "1a2" becomes "12".
        if (input.length <= 4) {
            newPin.value = input.filter { it.isDigit() }
        }
    }
}
