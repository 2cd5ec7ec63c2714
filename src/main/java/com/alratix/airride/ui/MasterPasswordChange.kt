/*
 * Text-change callback that writes each edit into the master password state without filtering it.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class MasterPasswordChange(
    private val masterPw: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        masterPw.value = value
    }
}
