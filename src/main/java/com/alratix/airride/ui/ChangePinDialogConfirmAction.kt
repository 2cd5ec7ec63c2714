package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class ChangePinDialogConfirmAction(
	private val onSubmit: (String) -> Unit,
	private val newPin: MutableState<String>,
	private val confirmPin: MutableState<String>
) : () -> Unit {
	override fun invoke() {
		// Submit only a complete four-character PIN.
		if (changePinDialogNewPin(newPin).length != 4) return
		// A mismatched confirmation does nothing; both fields keep their text.
		if (changePinDialogNewPin(newPin) != changePinDialogConfirmPin(confirmPin)) return
		onSubmit(changePinDialogNewPin(newPin))
	}
}
