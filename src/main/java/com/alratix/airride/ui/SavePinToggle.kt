/*
 * Flips savePin on each call, whatever its current value is.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class SavePinToggle(
	private val savePin: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		savePin.value = !savePin.value
	}
}
