/*
 * Filters the new-PIN field: input longer than four characters leaves the state unchanged, and
 * shorter input keeps only its digits, so "1a2" becomes "12".
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class ChangePinDialogNewPinFilter(
	private val newPin: MutableState<String>
) : (String) -> Unit {
	override fun invoke(it: String) {
		if (it.length <= 4) {
			newPin.value = it.filter { ch -> ch.isDigit() }
		}
	}
}
