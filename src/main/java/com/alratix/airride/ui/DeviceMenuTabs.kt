/*
 * Draws one tab per MenuSection entry, in declaration order. The shared MutableState decides the
 * selection: a tab counts as selected when its section equals the state's value, and clicking the
 * tab writes that section back.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alratix.airride.ui.theme.NeonBlue
import com.alratix.airride.ui.theme.TextSecondary

internal class DeviceMenuTabs(
    private val currentSection: MutableState<MenuSection>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MenuSection.entries.forEach { section ->
            val selected = section == currentSection.value
            Tab(
                selected = selected,
                onClick = remember(currentSection, section) { { currentSection.value = section } },
                selectedContentColor = NeonBlue,
                unselectedContentColor = TextSecondary,
            ) {
                Text(
                    text = section.label,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 12.dp),
                    fontSize = 11.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    letterSpacing = 0.5.sp,
                )
            }
        }
    }
}
