package com.alratix.airride.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.alratix.airride.ui.theme.NeonCyan

internal object ComposableSingletonsDeviceMenuScreen16 {
  /**
   * Save icon of the rename field, announced as "Mentés".
   */
  @JvmField
  val lambda23: @Composable () -> Unit =
      { Icon(imageVector = Icons.Default.Check, contentDescription = "Mentés", tint = NeonCyan) }
}
