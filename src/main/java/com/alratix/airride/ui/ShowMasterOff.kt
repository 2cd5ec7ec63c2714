/*
 * Sets showMaster to false, which sends submission back to the PIN path.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class ShowMasterOff(
	private val showMaster: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		showMaster.value = false
	}
}
