/*
 * Sets the shared editing1 flag to true; the R5 item passes that flag to its card as isEditing.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class StartEditingAction(private val editing1: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        this.editing1.value = true
    }
}
