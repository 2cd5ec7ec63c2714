/*
 * Composable top-bar action that draws a play-arrow icon button. A tap goes through
 * ScanNavigationAction: the view model starts a scan, then the shared section state switches to
 * SCAN.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.alratix.airride.viewmodel.MainViewModel

/**
 * Top bar action: starts a scan and switches to the scan section.
 */
internal class ScanButtonContent(
    private val viewModel: MainViewModel,
    private val currentSection: MutableState<MenuSection>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // A fresh action object is built on each composition. It captures the same view model and
        // section state.
        IconButton(onClick = ScanNavigationAction(viewModel, currentSection)) {
            Icon(Icons.Default.PlayArrow, "Start Scan")
        }
    }
}
