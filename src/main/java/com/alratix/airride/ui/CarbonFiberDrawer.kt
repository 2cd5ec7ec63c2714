/*
 * Adapts drawCarbonFiber into a DrawScope lambda that can be passed as a draw block.
 */
package com.alratix.airride.ui

import androidx.compose.ui.graphics.drawscope.DrawScope

internal object CarbonFiberDrawer : (DrawScope) -> Unit {
	override fun invoke(canvas: DrawScope) = drawCarbonFiber(canvas)
}
