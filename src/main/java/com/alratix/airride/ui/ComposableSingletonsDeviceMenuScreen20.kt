package com.alratix.airride.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDeviceMenuScreen20 {
  /**
   * Lazy-list item that renders only WiringDiagramCard.
   */
  @JvmField
  val lambda27: @Composable LazyItemScope.() -> Unit =
      {
      WiringDiagramCard()
    }
}
