package com.alratix.airride.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.alratix.airride.ui.theme.TextSecondary

internal object ComposableSingletonsDeviceMenuScreen17 {
  /**
   * Edit icon for the rename action, held at 18 dp; screen readers announce "Átnevezés" as its
   * description.
   */
  @JvmField
  val lambda24: @Composable () -> Unit =
      { Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = "Átnevezés",
        modifier = Modifier.size(18.dp),
        tint = TextSecondary,
      ) }
}
