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
		// Master mode wins. The PIN field is ignored while it is shown.
		if (pinDialogShowMaster(showMaster)) {
			if (pinDialogMasterInput(masterInput).isNotEmpty()) {
				onSubmitMaster(pinDialogMasterInput(masterInput))
			}
		} else if (pinDialogPinInput(pinInput).length == 4) {
			onSubmitPin(pinDialogPinInput(pinInput), pinDialogSavePin(savePin))
		}
	}
}
