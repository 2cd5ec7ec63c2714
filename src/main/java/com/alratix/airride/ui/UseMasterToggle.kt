/*
 * Switch callback that stores the checked flag in the shared use-master state.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class UseMasterToggle(
    private val useMaster: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        useMaster.value = checked
    }
}
