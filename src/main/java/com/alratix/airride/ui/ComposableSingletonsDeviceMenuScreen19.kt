package com.alratix.airride.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.alratix.airride.ui.theme.CardBackground
import com.alratix.airride.ui.theme.CardBorder

internal object ComposableSingletonsDeviceMenuScreen19 {
  /**
   * Puts the terms body from lambda25 in a full-width card with a 1 dp border, shown as a single
   * lazy-list item.
   */
  @JvmField
  val lambda26: @Composable LazyItemScope.() -> Unit =
      {
      Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = CardBackground),
        border = BorderStroke(1.dp, CardBorder),
        content = ComposableSingletonsDeviceMenuScreen18.lambda25,
      )
    }
}
