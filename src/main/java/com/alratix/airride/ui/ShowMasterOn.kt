/*
 * Sets showMaster to true, so PinDialogSubmitAction submits the master input.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class ShowMasterOn(
	private val showMaster: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		showMaster.value = true
	}
}
