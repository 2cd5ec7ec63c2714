/*
 * Draws a 2-pixel horizontal line across the full width at the vertical center. Its gradient runs
 * from transparent through NeonBlue and NeonCyan back to transparent.
 */
package com.alratix.airride.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.alratix.airride.ui.theme.NeonBlue
import com.alratix.airride.ui.theme.NeonCyan

internal object GroundLineDrawer : (DrawScope) -> Unit {
	override fun invoke(canvas: DrawScope) = with(canvas) {
		// Alpha peaks at 0.8 in the middle color, so the line is brightest at mid-width and fades
		// out at both edges.
		drawLine(
			brush = Brush.horizontalGradient(
				colors = listOf(
					Color.Transparent,
					NeonBlue.copy(alpha = 0.5f),
					NeonCyan.copy(alpha = 0.8f),
					NeonBlue.copy(alpha = 0.5f),
					Color.Transparent
				)
			),
			start = Offset(0f, size.height / 2f),
			end = Offset(size.width, size.height / 2f),
			strokeWidth = 2f
		)
	}
}
