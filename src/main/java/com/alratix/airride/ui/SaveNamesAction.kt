/*
 * Ends editing and saves: editing1 is set to false first, then onSaveNames receives the current
 * name1 and name2 values, in that order.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class SaveNamesAction(
    private val onSaveNames: (String, String) -> Unit,
    private val editing1: MutableState<Boolean>,
    private val name1: MutableState<String>,
    private val name2: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        this.editing1.value = false
        this.onSaveNames(this.name1.value, this.name2.value)
    }
}
