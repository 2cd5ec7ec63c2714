/*
 * Confirms a new PIN by calling onSubmit only when the new PIN has exactly four characters and
 * equals the confirmation; any other case does nothing.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class ChangePinDialogConfirmAction(
	private val onSubmit: (String) -> Unit,
	private val newPin: MutableState<String>,
	private val confirmPin: MutableState<String>
) : () -> Unit {
	override fun invoke() {
		if (newPin.value.length != 4) return
		if (newPin.value != confirmPin.value) return
		onSubmit(newPin.value)
	}
}
