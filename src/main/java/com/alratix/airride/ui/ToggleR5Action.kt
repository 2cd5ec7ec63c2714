/*
 * Calls onToggle with the fixed argument 4 each time it runs, regardless of any state.
 */
package com.alratix.airride.ui

internal class ToggleR5Action(
    private val onToggle: (Int) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        this.onToggle(4)
    }
}
