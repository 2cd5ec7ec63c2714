/*
 * Filters PIN entry: input longer than four characters leaves pinInput unchanged, and shorter
 * input keeps only its digits.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class PinDialogPinFilter(
	private val pinInput: MutableState<String>
) : (String) -> Unit {
	override fun invoke(it: String) {
		if (it.length <= 4) {
			pinInput.value = it.filter { ch -> ch.isDigit() }
		}
	}
}
