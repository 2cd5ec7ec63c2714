/*
 * Composable navigation icon that draws an icon button with the default back arrow and runs the
 * supplied callback when tapped.
 */
package com.alratix.airride.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Top bar navigation icon: a back button.
 */
internal class BackButtonContent(
    private val onNavigateBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onNavigateBack) {
            // "Back" is the icon's content description, read out by accessibility services.
            Icon(Icons.Default.ArrowBack, "Back")
        }
    }
}
