/*
 * Sets the shared editing2 flag to true each time it runs, so calling it twice still leaves the
 * flag true.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class StartEditingSecondAction(private val editing2: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        this.editing2.value = true
    }
}
