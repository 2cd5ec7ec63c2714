/*
 * Shared ARGB colours: the alpha byte comes first, so NeonBlueGlow is NeonBlue at about 40 percent
 * opacity, and all the others are opaque.
 */
package com.alratix.airride.ui.theme

import androidx.compose.ui.graphics.Color

val NeonBlue         = Color(0xFF00A8FF)
val NeonBlueGlow     = Color(0x6600A8FF)
val NeonCyan         = Color(0xFF00F0FF)
val ButtonComboColor = Color(0xFF7B2CFF)
val TextPrimary      = Color(0xFFF2F5F8)
val TextSecondary    = Color(0xFF9AA4B0)
val CardBackground   = Color(0xFF14181E)
val CardBorder       = Color(0xFF2A323C)
val DisconnectedRed  = Color(0xFFFF3B4E)
val deepBlack        = Color(0xFF05070A)
val authOrange       = Color(0xFFFF9A1F)
