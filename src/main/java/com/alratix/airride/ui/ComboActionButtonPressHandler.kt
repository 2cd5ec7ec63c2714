package com.alratix.airride.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ComboActionButtonPressHandler(
	private val isEnabled: Boolean,
	private val onPress: () -> Unit,
	private val onRelease: () -> Unit,
	private val pressed: MutableState<Boolean>
) {
	suspend fun PressGestureScope.handlePress(offset: Offset) {
		// When disabled, neither callback runs and the pressed flag is left alone.
		if (!isEnabled) return
		pressed.value = true
		onPress()
		// Returns on release or cancellation; the finally block also runs when the gesture block
		// restarts or leaves composition mid-press, so the steps below run in every case.
		try {
			tryAwaitRelease()
		} finally {
			pressed.value = false
			onRelease()
		}
	}
}
