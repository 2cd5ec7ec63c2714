/*
 * Calls onToggle with the fixed argument 5 each time it runs, one above the R5 action.
 */
package com.alratix.airride.ui

internal class ToggleR6Action(
    private val onToggle: (Int) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        this.onToggle(5)
    }
}
