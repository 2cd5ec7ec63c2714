/*
 * Writes each edited name text directly into the shared name1 state, which recomposes everything
 * that reads it.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class NameChangedAction(private val name1: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        this.name1.value = it
    }
}
