package com.alratix.airride.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.alratix.airride.ui.theme.DisconnectedRed

internal object ComposableSingletonsDeviceMenuScreen2 {
  /**
   * Delete icon tinted DisconnectedRed, announced as "Törlés".
   */
  @JvmField
  val lambda10: @Composable () -> Unit =
      {
      Icon(imageVector = Icons.Default.Delete, contentDescription = "Törlés", tint = DisconnectedRed)
    }
}
