/*
 * Tab click action that sets the shared current section to the section this tab stands for.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

internal class SectionTabAction(
    private val section: MenuSection,
    private val currentSection: MutableState<MenuSection>,
) : () -> Unit {
    override fun invoke() {
        currentSection.value = section
    }
}
