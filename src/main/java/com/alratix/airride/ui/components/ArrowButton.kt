/*
 * Draws two Canvas-based press-and-hold buttons: an arrow that points up or down, and a
 * pill-shaped combo button. Each keeps a local isPressed flag that only its detectTapGestures
 * handler sets. That flag drives animated scale, glow and fill values, and the Canvas redraws from
 * them. Callers get onPress when a finger goes down and onRelease when it lifts, so they can act
 * for as long as the button is held. drawArrowShape builds the arrow outline and highlight from
 * the Canvas size alone, so they follow the size parameter.
 */
package com.alratix.airride.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.alratix.airride.ui.theme.ButtonComboColor
import com.alratix.airride.ui.theme.NeonBlue
import com.alratix.airride.ui.theme.NeonBlueGlow

/**
 * Big convex (raised) arrow button.
 *
 * Visual design:
 * - Raised 3D look: gradient fill slightly translucent at top, opaque at bottom
 * - Neon glow ring around the button, pulsing while idle and growing when pressed
 * - Scale-down + white fill on press
 */
@Composable
fun ArrowButton(
    direction: ArrowDirection,
    modifier: Modifier = Modifier,
    size: Dp = 80.dp,
    color: Color = NeonBlue,
    glowColor: Color = NeonBlueGlow,
    isEnabled: Boolean = true,
    onPress: () -> Unit = {},
    onRelease: () -> Unit = {},
) {
    // Only the gesture handler below writes this flag; the animations and the draw block read it,
    // and it starts as false whenever the composable enters composition.
    var isPressed by remember { mutableStateOf(false) }

    // A high-stiffness, medium-bounce spring shrinks the button to 88% on press with a small
    // overshoot, then springs it back to full size on release.
    val buttonScale by animateFloatAsState(
        targetValue = if (isPressed) 0.88f else 1.0f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessHigh,
        ),
        label = "buttonScale",
    )

    // This value is drawn only while pressed, when it fades in to full opacity over 150 ms; once
    // released, the draw block switches straight to idleGlow.
    val glowAlpha by animateFloatAsState(
        targetValue = if (isPressed) 1.0f else 0f,
        animationSpec = tween(150),
        label = "glowAlpha",
    )

    // Multiplies the ring radius: pressed, the radius goes from 0.5w to 0.65w, so the ring reaches
    // 15% of the width past each side of the Canvas.
    val glowSize by animateFloatAsState(
        targetValue = if (isPressed) 1.3f else 1.0f,
        animationSpec = tween(200),
        label = "glowSize",
    )

    // Idle pulse when not pressed
    val infiniteTransition = rememberInfiniteTransition(label = "arrowPulse")
    // Cycles 0.2 to 0.5 and back, 1200 ms per leg, even while pressed; the draw block scales it by
    // 0.4, so the idle ring alpha runs from 0.08 to 0.2.
    val idleGlow by infiniteTransition.animateFloat(
        initialValue = 0.2f,
        targetValue = 0.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "idleGlow",
    )

    // The height is 1.1 times the width, so the default button is 80 by 88 dp, and drawArrowShape
    // uses both dimensions, making the arrow slightly taller than wide.
    Canvas(
        modifier = modifier
            .size(size, size * 1.1f)
            .scale(buttonScale)
            .pointerInput(isEnabled) {
                // pointerInput is keyed on isEnabled, so the detector restarts when it changes; a
                // press while disabled leaves the state untouched and fires no callbacks.
                detectTapGestures(
                    onPress = {
                        if (isEnabled) {
                            isPressed = true
                            onPress()
                            // tryAwaitRelease suspends until the pointer is lifted or the gesture
                            // is cancelled; its result is ignored, and the finally block also runs
                            // when this block restarts or leaves composition mid-press, so
                            // onRelease runs in every case.
                            try {
                                tryAwaitRelease()
                            } finally {
                                isPressed = false
                                onRelease()
                            }
                        }
                    }
                )
            }
    ) {
        // this.size is the drawing area in pixels, which the scale modifier does not change; the
        // explicit this is needed because the size Dp parameter has the same name.
        val w = this.size.width
        val h = this.size.height
        val cx = w / 2f
        val cy = h / 2f

        // --- Glow ring (behind the button) ---
        val activeGlowAlpha = if (isPressed) glowAlpha else idleGlow * 0.4f
        // The ring is centred on the Canvas and drawn first, so the arrow covers its middle.
        drawCircle(
            color = glowColor.copy(alpha = activeGlowAlpha),
            radius = (w / 2f) * glowSize,
            center = Offset(cx, cy),
        )

        // --- Button shape (arrow) ---
        drawArrowShape(
            direction = direction,
            color = if (isPressed) Color.White else color,
            width = w,
            height = h,
        )
    }
}

/**
 * Draws a convex arrow button shape with 3D shading.
 */
private fun DrawScope.drawArrowShape(
    direction: ArrowDirection,
    color: Color,
    width: Float,
    height: Float,
) {
    val path = Path()
    // Inset on every edge is 8% of the width; for a 200 px wide Canvas that is 16 px.
    val padding = width * 0.08f

    when (direction) {
        // Example with w=200 and h=220: the tip sits at (100,16) and the wing line at y=114.4,
        // with the wings at x=16 and x=184. notchInset is 0.175w, which is 35, so the stem runs
        // from x=51 to x=149 down to y=204.
        ArrowDirection.UP -> {
            // Arrow pointing up
            val tipX = width / 2f
            val tipY = padding
            val leftX = padding
            val rightX = width - padding
            val bottomY = height - padding
            val notchY = height * 0.52f
            val notchInset = width * 0.35f * 0.5f

            path.moveTo(tipX, tipY)               // tip
            path.lineTo(rightX, notchY)            // right wing
            path.lineTo(rightX - notchInset, notchY) // right notch
            path.lineTo(rightX - notchInset, bottomY) // right bottom
            path.lineTo(leftX + notchInset, bottomY)  // left bottom
            path.lineTo(leftX + notchInset, notchY)   // left notch
            path.lineTo(leftX, notchY)             // left wing
            path.close()
        }
        // DOWN mirrors UP vertically. The wing line sits at 48% rather than 52%, which puts it the
        // same distance from the opposite edge: with h=220, that is 105.6, equal to 220 minus
        // 114.4.
        ArrowDirection.DOWN -> {
            // Arrow pointing down
            val tipX = width / 2f
            val tipY = height - padding
            val leftX = padding
            val rightX = width - padding
            val topY = padding
            val notchY = height * 0.48f
            val notchInset = width * 0.35f * 0.5f

            path.moveTo(tipX, tipY)               // tip
            path.lineTo(rightX, notchY)            // right wing
            path.lineTo(rightX - notchInset, notchY) // right notch
            path.lineTo(rightX - notchInset, topY)   // right top
            path.lineTo(leftX + notchInset, topY)    // left top
            path.lineTo(leftX + notchInset, notchY)  // left notch
            path.lineTo(leftX, notchY)             // left wing
            path.close()
        }
    }

    // Dark base layer under the fill
    drawPath(
        path = path,
        color = Color.Black.copy(alpha = 0.3f),
    )

    // Main fill with vertical gradient (slightly translucent top, opaque bottom)
    drawPath(
        path = path,
        brush = Brush.verticalGradient(
            colors = listOf(
                color.copy(alpha = 0.9f),
                color,
            ),
            startY = 0f,
            endY = height,
        ),
    )

    // Top highlight (convex reflection)
    val highlightPath = Path().apply {
        // A triangle over the arrow head only, inset by fixed pixel amounts: 6 from the tip, 10
        // from each wing end and 4 from the wing line. These insets do not scale with the button
        // size.
        when (direction) {
            ArrowDirection.UP -> {
                moveTo(width / 2f, padding + 6f)
                lineTo(width - padding - 10f, height * 0.52f - 4f)
                lineTo(padding + 10f, height * 0.52f - 4f)
                close()
            }
            ArrowDirection.DOWN -> {
                moveTo(width / 2f, height - padding - 6f)
                lineTo(width - padding - 10f, height * 0.48f + 4f)
                lineTo(padding + 10f, height * 0.48f + 4f)
                close()
            }
        }
    }
    // A translucent white drawn last, over the fill, so the head looks lit from above.
    drawPath(
        path = highlightPath,
        color = Color.White.copy(alpha = 0.18f),
    )
}

/**
 * Pill-shaped combo button with a gradient background and a pulsing border.
 */
@Composable
fun ComboButton(
    label: String,
    modifier: Modifier = Modifier,
    width: Dp = 140.dp,
    height: Dp = 48.dp,
    onPress: () -> Unit = {},
    onRelease: () -> Unit = {},
) {
    // Same press-flag pattern as ArrowButton, but with no enabled flag, so every press fires
    // onPress.
    var isPressed by remember { mutableStateOf(false) }

    // Uses the spring's default stiffness, so the shrink to 92% settles more slowly than the arrow
    // button's high-stiffness spring.
    val comboScale by animateFloatAsState(
        targetValue = if (isPressed) 0.92f else 1.0f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy),
        label = "comboScale",
    )

    // The background gradient alpha: 0.7 idle and 1 pressed. The NeonBlue stop uses 0.8 of it,
    // giving 0.56 idle and 0.8 pressed.
    val comboBg by animateFloatAsState(
        targetValue = if (isPressed) 1f else 0.7f,
        animationSpec = tween(150),
        label = "comboBg",
    )

    val infiniteTransition = rememberInfiniteTransition(label = "comboPulse")
    // Cycles 0.4 to 0.9, 1500 ms per leg. The border stroke uses it directly, and the idle glow
    // uses 0.2 of it (0.08 to 0.18); pressed, the glow is fixed at 0.4.
    val comboBorder by infiniteTransition.animateFloat(
        initialValue = 0.4f,
        targetValue = 0.9f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "comboBorder",
    )

    Canvas(
        modifier = modifier
            .size(width, height)
            .scale(comboScale)
            .pointerInput(Unit) {
                // pointerInput is keyed on Unit, so the detector is set up once and is not
                // restarted when this composable recomposes.
                detectTapGestures(
                    onPress = {
                        isPressed = true
                        onPress()
                        tryAwaitRelease()
                        isPressed = false
                        onRelease()
                    }
                )
            }
    ) {
        val w = this.size.width
        val h = this.size.height
        // A corner radius of half the height makes both ends fully round. The glow rectangle
        // extends 8 px past every edge and uses corner+8, so its outline stays concentric with the
        // pill.
        val corner = h / 2f

        // Glow behind
        drawRoundRect(
            color = ButtonComboColor.copy(alpha = if (isPressed) 0.4f else comboBorder * 0.2f),
            topLeft = Offset(-8f, -8f),
            size = this.size.copy(width = w + 16f, height = h + 16f),
            cornerRadius = CornerRadius(corner + 8f),
        )

        // Background
        drawRoundRect(
            brush = Brush.horizontalGradient(
                colors = listOf(
                    ButtonComboColor.copy(alpha = comboBg),
                    NeonBlue.copy(alpha = comboBg * 0.8f),
                ),
            ),
            cornerRadius = CornerRadius(corner),
        )

        // Border
        drawRoundRect(
            color = ButtonComboColor.copy(alpha = comboBorder),
            cornerRadius = CornerRadius(corner),
            style = Stroke(width = 2f),
        )
    }
}
