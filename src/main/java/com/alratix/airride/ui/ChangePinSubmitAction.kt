/*
 * Submit callback for a PIN change; it reads the new PIN, the use-master flag and the master
 * password at tap time and passes them to the handler.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class ChangePinSubmitAction(
    private val onSubmitNewPin: (String, Boolean, String) -> Unit,
    private val newPin: MutableState<String>,
    private val useMaster: MutableState<Boolean>,
    private val masterPw: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onSubmitNewPin(newPin.value, useMaster.value, masterPw.value)
    }
}
