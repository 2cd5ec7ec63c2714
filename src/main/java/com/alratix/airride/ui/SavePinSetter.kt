/*
 * Sets savePin to the checkbox's new value, replacing it rather than flipping it.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class SavePinSetter(
	private val savePin: MutableState<Boolean>
) : (Boolean) -> Unit {
	override fun invoke(checked: Boolean) {
		savePin.value = checked
	}
}
