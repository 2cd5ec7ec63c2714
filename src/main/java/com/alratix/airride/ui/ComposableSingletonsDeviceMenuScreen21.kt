package com.alratix.airride.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDeviceMenuScreen21 {
  /**
   * Lazy-list item that renders only ConnLogoCard.
   */
  @JvmField
  val lambda28: @Composable LazyItemScope.() -> Unit =
      {
      ConnLogoCard()
    }
}
