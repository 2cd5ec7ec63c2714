/*
 * Tab row indicator. It finds the selected section's index in MenuSection.entries and draws a
 * NeonBlue underline under the tab position at that index.
 */
package com.alratix.airride.ui

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.alratix.airride.ui.theme.NeonBlue

/**
 * Tab row indicator placed under the currently selected menu section.
 */
internal class SectionTabIndicator(
    private val currentSection: MutableState<MenuSection>,
) : @Composable (List<TabPosition>) -> Unit {
    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        // This assumes the tabs are laid out in the same order as MenuSection.entries.
        val selectedIndex = MenuSection.entries.indexOf(currentSection.value)
        // If there are too few tab positions, for example index 2 with only two positions, no
        // indicator is drawn.
        if (selectedIndex < tabPositions.size) {
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
                color = NeonBlue
            )
        }
    }
}
