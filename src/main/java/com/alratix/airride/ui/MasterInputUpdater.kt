/*
 * Writes each new text value into masterInput as is, with no filtering or length limit.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class MasterInputUpdater(
	private val masterInput: MutableState<String>
) : (String) -> Unit {
	override fun invoke(it: String) {
		masterInput.value = it
	}
}
