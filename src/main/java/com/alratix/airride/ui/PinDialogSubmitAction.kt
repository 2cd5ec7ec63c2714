/*
 * Submits for whichever mode is active. When showMaster is true, a non-empty master input goes to
 * onSubmitMaster. Otherwise, a PIN of exactly four characters goes to onSubmitPin together with
 * the savePin flag, and any other input is ignored.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class PinDialogSubmitAction(
	private val onSubmitMaster: (String) -> Unit,
	private val onSubmitPin: (String, Boolean) -> Unit,
	private val showMaster: MutableState<Boolean>,
	private val masterInput: MutableState<String>,
	private val pinInput: MutableState<String>,
	private val savePin: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		if (showMaster.value) {
			if (masterInput.value.isNotEmpty()) {
				onSubmitMaster(masterInput.value)
			}
		} else if (pinInput.value.length == 4) {
			onSubmitPin(pinInput.value, savePin.value)
		}
	}
}
