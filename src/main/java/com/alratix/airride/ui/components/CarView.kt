/*
 * Draws a side view of a car whose front and rear are raised by two height values, where 0 means
 * resting on the ground. CarView looks up a drawable named car_logo once. If the drawable exists,
 * CarImageView lifts and tilts that image with a graphics layer. If it does not, CarCanvasView
 * draws a vector car on a Canvas with spinning wheels. On the canvas path, the heights become two
 * ground-contact y coordinates, and bodyBottomY interpolates between them. Every body, window,
 * panel and light point is placed relative to that line, so the whole drawing tilts as one piece.
 * The wheels and the body outline are drawn last, on top of everything else.
 */
package com.alratix.airride.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.alratix.airride.ui.theme.NeonBlue
import com.alratix.airride.ui.theme.NeonCyan
import kotlin.math.cos
import kotlin.math.sin

/**
 * Stílusos nézetű autó — ha van res/drawable/car_logo kép, azt jeleníti meg.
 * Ha nincs kép, akkor a beépített Canvas-rajzot használja tartalékként.
 */
@Composable
fun CarView(
    frontHeight: Float,
    rearHeight: Float,
    modifier: Modifier = Modifier,
) {
    // getIdentifier is wrapped in remember with no keys, so the name lookup runs once per
    // composition and is not repeated on each height change.
    val ctx = LocalContext.current
    val imgId = remember {
        ctx.resources.getIdentifier("car_logo", "drawable", ctx.packageName)
    }

    // Resources.getIdentifier returns 0 when no drawable with that name exists, so 0 selects the
    // Canvas drawing.
    if (imgId != 0) {
        CarImageView(frontHeight, rearHeight, imgId, modifier)
    } else {
        CarCanvasView(frontHeight, rearHeight, modifier)
    }
}

@Composable
private fun CarImageView(
    frontHeight: Float,
    rearHeight: Float,
    imgId: Int,
    modifier: Modifier = Modifier,
) {
    // The average height sets the vertical lift and the front-minus-rear difference sets the tilt
    // in degrees. For example, front 0.6 and rear 0.2 give avgHeight 0.4 and angle 4°.
    val avgHeight = (frontHeight + rearHeight) / 2f
    val angle = (frontHeight - rearHeight) * 10f
    val density = LocalDensity.current
    // A height of 1 lifts the image by the full 52dp. With avgHeight 0.4, translationY is about
    // -20.8dp, and a negative value moves the image up.
    val maxLiftPx = with(density) { 52.dp.toPx() }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Kék neon árnyék a kerekek alatt
        if (avgHeight > 0.05f) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val a = avgHeight * 0.35f
                drawOval(
                    brush = Brush.radialGradient(
                        colors = listOf(NeonBlue.copy(alpha = a), Color.Transparent),
                        center = Offset(size.width / 2f, size.height * 0.85f),
                        radius = size.width * 0.45f,
                    ),
                    topLeft = Offset(size.width * 0.05f, size.height * 0.8f),
                    size = Size(size.width * 0.9f, size.height * 0.16f),
                )
            }
        }

        // The Image is declared after the Canvas in the Box, so the car is painted over its glow.
        Image(
            painter = painterResource(id = imgId),
            contentDescription = "Autó",
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp, vertical = 4.dp)
                .graphicsLayer {
                    translationY = -avgHeight * maxLiftPx
                    rotationZ    = angle
                    rotationX    = 0f
                },
            contentScale = ContentScale.Fit,
        )
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// TARTALÉK: Canvas-rajz (ha nincs car_logo)
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun CarCanvasView(
    frontHeight: Float,
    rearHeight: Float,
    modifier: Modifier = Modifier,
) {
    // The spin angle runs linearly from 0 to 360 every 3500 ms and restarts at 0. It is read
    // inside the Canvas draw lambda below.
    val inf = rememberInfiniteTransition(label = "wheelSpin")
    val wheelRot by inf.animateFloat(
        initialValue  = 0f,
        targetValue   = 360f,
        animationSpec = infiniteRepeatable(
            animation  = tween(3500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "wheelRot",
    )

    Canvas(modifier = modifier.fillMaxSize()) {
        val w         = size.width
        val h         = size.height
        // Lift is 30% of the canvas height and the resting ground line is at 82%. For h = 200,
        // groundY is 164 and maxLiftPx is 60, so frontHeight 0.5 gives frontGroundY 134.
        val maxLiftPx = h * 0.30f
        val groundY   = h * 0.82f
        drawDetailedCar(
            frontGroundY  = groundY - frontHeight * maxLiftPx,
            rearGroundY   = groundY - rearHeight  * maxLiftPx,
            canvasWidth   = w,
            canvasHeight  = h,
            wheelRotation = wheelRot,
        )
    }
}

/**
 * Linearly interpolates the body's lower edge from frontGroundY at carX to rearGroundY at carX +
 * carLen. t is clamped, so x values past either end keep that end's y. For example, with carX 20,
 * carLen 200, front 134 and rear 164, x = 120 gives t 0.5 and returns 149.
 */
private fun bodyBottomY(
    carX: Float, carLen: Float,
    frontGroundY: Float, rearGroundY: Float,
    x: Float,
): Float {
    val t = ((x - carX) / carLen).coerceIn(0f, 1f)
    return frontGroundY + (rearGroundY - frontGroundY) * t
}

private fun DrawScope.drawDetailedCar(
    frontGroundY: Float,
    rearGroundY: Float,
    canvasWidth: Float,
    canvasHeight: Float,
    wheelRotation: Float,
) {
    // The car spans 84% of the width with an 8% margin on each side. The wheel radius scales with
    // height, not width, and the rim is the wheel radius minus the tire thickness.
    val carLen   = canvasWidth * 0.84f
    val carX     = canvasWidth * 0.08f
    val wheelR   = canvasHeight * 0.215f
    val tireThick = wheelR * 0.165f
    val rimR     = wheelR - tireThick

    // Wheel centres sit at 21.5% and 78.5% of the car length. Each centre is one radius above its
    // ground y, so the tire bottom touches that ground point.
    val fWheelX = carX + carLen * 0.215f
    val rWheelX = carX + carLen * 0.785f
    val fWheelY = frontGroundY - wheelR
    val rWheelY = rearGroundY  - wheelR
    // This closure binds the current layout values, so every later call only needs an x
    // coordinate.
    val bBottomY = { x: Float -> bodyBottomY(carX, carLen, frontGroundY, rearGroundY, x) }

    // Árnyék
    val baseY = canvasHeight * 0.88f
    // The dark shadow stays at a fixed 88% of the height and does not move with the lift. Its 18
    // px height is in raw pixels, not scaled.
    drawOval(
        brush = Brush.radialGradient(
            colors = listOf(Color.Black.copy(alpha = 0.45f), Color.Transparent),
            center = Offset(carX + carLen * 0.5f, baseY),
            radius = carLen * 0.45f,
        ),
        topLeft = Offset(carX + carLen * 0.06f, baseY - 8f),
        size    = Size(carLen * 0.88f, 18f),
    )

    // Kék neon kontakt-fény
    if (frontGroundY < canvasHeight * 0.76f || rearGroundY < canvasHeight * 0.76f) {
        // The glow appears only once a ground point rises above 76% of the height. Starting from
        // 82% with a 30% lift range, that takes a height above 0.2. The glow is centred on the
        // lower of the two ground points, which is the larger y.
        drawOval(
            brush = Brush.radialGradient(
                colors = listOf(NeonBlue.copy(alpha = 0.25f), Color.Transparent),
                center = Offset(canvasWidth * 0.5f, maxOf(frontGroundY, rearGroundY) + 4f),
                radius = carLen * 0.48f,
            ),
            topLeft = Offset(carX + 10f, maxOf(frontGroundY, rearGroundY) - 2f),
            size    = Size(carLen - 20f, 22f),
        )
    }

    // Felfüggesztés
    drawLine(
        brush = Brush.verticalGradient(
            listOf(NeonBlue.copy(alpha = 0.55f), NeonBlue.copy(alpha = 0.10f)),
            startY = fWheelY - wheelR * 0.55f,
            endY   = bBottomY(fWheelX),
        ),
        start       = Offset(fWheelX, fWheelY - wheelR * 0.55f),
        end         = Offset(fWheelX, bBottomY(fWheelX)),
        strokeWidth = 3.5f,
    )
    // Each wheel gets a vertical gradient line from 0.55 wheel radius above its centre down to the
    // body's lower edge at that wheel's x.
    drawLine(
        brush = Brush.verticalGradient(
            listOf(NeonBlue.copy(alpha = 0.55f), NeonBlue.copy(alpha = 0.10f)),
            startY = rWheelY - wheelR * 0.55f,
            endY   = bBottomY(rWheelX),
        ),
        start       = Offset(rWheelX, rWheelY - wheelR * 0.55f),
        end         = Offset(rWheelX, bBottomY(rWheelX)),
        strokeWidth = 3.5f,
    )

    // Every y on the body is measured upward from bBottomY in multiples of bH, which is 26% of the
    // canvas height. Changing bH resizes the body vertically while keeping its tilt.
    val bH = canvasHeight * 0.26f

    // Karosszéria
    val bodyPath = androidx.compose.ui.graphics.Path().apply {
        val noseY     = bBottomY(carX) - bH * 0.10f
        val hoodY     = noseY - bH * 0.62f
        val tailBaseY = bBottomY(carX + carLen) - bH * 0.05f
        // The outline runs along the interpolated bottom edge from nose to tail, then up the tail,
        // forward over the roof curve, and down the hood back to the nose.
        moveTo(carX, bBottomY(carX))
        lineTo(carX + carLen, bBottomY(carX + carLen))
        lineTo(carX + carLen, tailBaseY - bH * 0.72f)
        lineTo(carX + carLen * 0.88f, tailBaseY - bH * 0.88f)
        lineTo(carX + carLen * 0.76f, bBottomY(carX + carLen * 0.76f) - bH)
        // The roof is one cubic from 76% to 22% of the length. Its control points rise to 1.22 and
        // 1.30 bH, which lifts the roofline above the 1.0–1.2 bH end points.
        cubicTo(
            carX + carLen * 0.62f, bBottomY(carX + carLen * 0.62f) - bH * 1.22f,
            carX + carLen * 0.38f, bBottomY(carX + carLen * 0.38f) - bH * 1.30f,
            carX + carLen * 0.22f, bBottomY(carX + carLen * 0.22f) - bH * 1.20f,
        )
        lineTo(carX + carLen * 0.13f, hoodY)
        lineTo(carX + carLen * 0.03f, hoodY - bH * 0.28f)
        lineTo(carX, noseY)
        close()
    }
    // The gradient spans the whole canvas height rather than the body, so raising the car shifts
    // which part of the gradient the body shows.
    drawPath(
        bodyPath,
        brush = Brush.verticalGradient(
            listOf(Color(0xFF1E2B45), Color(0xFF0E1625), Color(0xFF0A1020)),
            startY = 0f, endY = canvasHeight,
        ),
    )

    // Szélvédő / oldalsó ablak
    drawPath(
        path = androidx.compose.ui.graphics.Path().apply {
            // The window is a thin band: an outer cubic runs rearward, a short vertical drop
            // follows, and an inner cubic returns to the start. The faint white fill reads as
            // glass over the dark body.
            moveTo(carX + carLen * 0.06f, bBottomY(carX + carLen * 0.06f) - bH * 0.72f)
            cubicTo(
                carX + carLen * 0.30f, bBottomY(carX + carLen * 0.30f) - bH * 1.22f,
                carX + carLen * 0.58f, bBottomY(carX + carLen * 0.58f) - bH * 1.15f,
                carX + carLen * 0.78f, bBottomY(carX + carLen * 0.78f) - bH * 0.85f,
            )
            lineTo(carX + carLen * 0.78f, bBottomY(carX + carLen * 0.78f) - bH * 0.80f)
            cubicTo(
                carX + carLen * 0.58f, bBottomY(carX + carLen * 0.58f) - bH * 1.08f,
                carX + carLen * 0.30f, bBottomY(carX + carLen * 0.30f) - bH * 1.16f,
                carX + carLen * 0.06f, bBottomY(carX + carLen * 0.06f) - bH * 0.65f,
            )
            close()
        },
        color = Color.White.copy(alpha = 0.07f),
    )

    // Oldalsó neon csík
    drawLine(
        brush = Brush.horizontalGradient(
            listOf(Color.Transparent, NeonBlue.copy(alpha = 0.55f),
                Color(0xFF90AADD).copy(alpha = 0.80f),
                NeonBlue.copy(alpha = 0.55f), Color.Transparent),
            startX = carX, endX = carX + carLen,
        ),
        start = Offset(carX + carLen * 0.08f,
            bBottomY(carX + carLen * 0.10f) - bH * 0.35f),
        end   = Offset(carX + carLen * 0.92f,
            bBottomY(carX + carLen * 0.90f) - bH * 0.28f),
        strokeWidth = 2.2f,
    )

    // Panelek
    val rearFenderTopY = { x: Float ->
        bBottomY(carX + carLen * 0.22f) - bH * 1.20f +
                (bBottomY(carX + carLen * 0.76f) - bH * 1.00f -
                        (bBottomY(carX + carLen * 0.22f) - bH * 1.20f)) * ((x - (carX + carLen * 0.22f)) / (carLen * 0.54f))
    }
    // Both panels hang 3 px below rearFenderTopY. That closure is a straight line from 1.20 bH at
    // 22% of the length to 1.00 bH at 76%, and unlike bodyBottomY its x factor is not clamped.
    // This call fills the front panel.
    drawPath(
        path = androidx.compose.ui.graphics.Path().apply {
            moveTo(carX + carLen * 0.13f, bBottomY(carX + carLen * 0.13f) - bH * 0.60f)
            lineTo(carX + carLen * 0.27f, rearFenderTopY(carX + carLen * 0.27f) + 3f)
            lineTo(carX + carLen * 0.44f, rearFenderTopY(carX + carLen * 0.44f) + 3f)
            lineTo(carX + carLen * 0.22f, bBottomY(carX + carLen * 0.22f) - bH * 1.18f)
            close()
        },
        brush = Brush.verticalGradient(listOf(NeonCyan.copy(alpha = 0.28f), NeonBlue.copy(alpha = 0.16f)),
            startY = 0f, endY = canvasHeight),
    )
    // This call fills the rear panel, which shares its front corner with the front panel at 44% of
    // the length.
    drawPath(
        path = androidx.compose.ui.graphics.Path().apply {
            moveTo(carX + carLen * 0.44f, rearFenderTopY(carX + carLen * 0.44f) + 3f)
            lineTo(carX + carLen * 0.68f, rearFenderTopY(carX + carLen * 0.68f) + 3f)
            lineTo(carX + carLen * 0.76f, bBottomY(carX + carLen * 0.76f) - bH * 0.90f)
            lineTo(carX + carLen * 0.47f, bBottomY(carX + carLen * 0.47f) - bH * 0.95f)
            close()
        },
        brush = Brush.verticalGradient(listOf(NeonCyan.copy(alpha = 0.22f), NeonBlue.copy(alpha = 0.12f)),
            startY = 0f, endY = canvasHeight),
    )
    // This stroke repeats the front panel geometry as an outline. If the shape changes, the fill
    // and the outline must change together.
    drawPath(
        path = androidx.compose.ui.graphics.Path().apply {
            moveTo(carX + carLen * 0.13f, bBottomY(carX + carLen * 0.13f) - bH * 0.60f)
            lineTo(carX + carLen * 0.27f, rearFenderTopY(carX + carLen * 0.27f) + 3f)
            lineTo(carX + carLen * 0.44f, rearFenderTopY(carX + carLen * 0.44f) + 3f)
            lineTo(carX + carLen * 0.22f, bBottomY(carX + carLen * 0.22f) - bH * 1.18f)
            close()
        },
        color = Color(0xFF304060), style = Stroke(width = 1.5f),
    )
    // This stroke is the outline of the rear panel and mirrors its fill path point for point.
    drawPath(
        path = androidx.compose.ui.graphics.Path().apply {
            moveTo(carX + carLen * 0.44f, rearFenderTopY(carX + carLen * 0.44f) + 3f)
            lineTo(carX + carLen * 0.68f, rearFenderTopY(carX + carLen * 0.68f) + 3f)
            lineTo(carX + carLen * 0.76f, bBottomY(carX + carLen * 0.76f) - bH * 0.90f)
            lineTo(carX + carLen * 0.47f, bBottomY(carX + carLen * 0.47f) - bH * 0.95f)
            close()
        },
        color = Color(0xFF304060), style = Stroke(width = 1.5f),
    )

    // The headlight and the blue strip below it are sized from canvasHeight, so they keep their
    // proportions when only the width changes.
    val headY = bBottomY(carX + carLen * 0.02f) - bH * 0.55f
    drawRoundRect(
        brush = Brush.horizontalGradient(listOf(Color(0xFFFFE066).copy(alpha = 0.95f), Color(0xFFFFA000).copy(alpha = 0.60f))),
        topLeft = Offset(carX + carLen * 0.005f, headY - canvasHeight * 0.065f),
        size = Size(canvasHeight * 0.05f, canvasHeight * 0.085f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(3f),
    )
    drawRoundRect(
        color = NeonBlue.copy(alpha = 0.90f),
        topLeft = Offset(carX + carLen * 0.005f, headY + canvasHeight * 0.025f),
        size = Size(canvasHeight * 0.04f, canvasHeight * 0.022f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(2f),
    )
    // The tail light sits at 96.6% of the length and is placed from the body line at 97%, so it
    // follows the rear lift.
    val tailY = bBottomY(carX + carLen * 0.97f) - bH * 0.50f
    drawRoundRect(
        brush = Brush.verticalGradient(listOf(Color(0xFFFF1744).copy(alpha = 1f), Color(0xFF990011).copy(alpha = 0.70f))),
        topLeft = Offset(carX + carLen * 0.966f, tailY - canvasHeight * 0.07f),
        size = Size(canvasHeight * 0.048f, canvasHeight * 0.09f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(3f),
    )

    // The wheels are drawn after the body so they cover its lower edge. Both wheels get the same
    // rotation.
    drawBigRimWheel(fWheelX, fWheelY, wheelR, rimR, tireThick, wheelRotation)
    drawBigRimWheel(rWheelX, rWheelY, wheelR, rimR, tireThick, wheelRotation)
    // Stroking bodyPath again after the wheels keeps a faint outline visible where the wheels
    // overlap the body.
    drawPath(bodyPath, color = NeonBlue.copy(alpha = 0.18f), style = Stroke(width = 1.2f))
}

/**
 * Paints one wheel in layers from outside in: the tire, then the rim, caliper, hub, spokes, rim
 * ring, centre cap and lug nuts. Each later layer covers the earlier ones at the same centre.
 */
private fun DrawScope.drawBigRimWheel(
    cx: Float, cy: Float,
    wheelR: Float, rimR: Float,
    tireThick: Float, rotation: Float,
) {
    drawCircle(Color(0xFF111111), wheelR, Offset(cx, cy))
    // The second, slightly lighter disc leaves a quarter of the tire thickness as a darker outer
    // band.
    drawCircle(Color(0xFF1C1C1C), wheelR - (tireThick * 0.25f), Offset(cx, cy))
    // This arc is a fixed highlight from 200° spanning 120°, measured clockwise from the 3 o'clock
    // direction. It ignores rotation, so the tire sheen stays still while the spokes turn.
    drawArc(Color.White.copy(alpha = 0.055f), 200f, 120f, false,
        Offset(cx - wheelR, cy - wheelR), Size(wheelR * 2f, wheelR * 2f),
        style = Stroke(width = tireThick * 0.55f))
    drawCircle(
        brush = Brush.radialGradient(
            listOf(Color(0xFF3A4870), Color(0xFF1E2B48), Color(0xFF0F1828)),
            center = Offset(cx, cy), radius = rimR,
        ),
        radius = rimR, center = Offset(cx, cy),
    )
    // The caliper turns at 0.05 of the spin rate, so it moves from 200° to 218° over one cycle.
    // The 0.16 and 0.08 offsets are half its width and height, which centres it at 0.62 rimR from
    // the hub.
    val arm = Math.toRadians((200.0 + rotation * 0.05))
    drawRoundRect(Color(0xFFCC1122).copy(alpha = 0.85f),
        Offset(cx + cos(arm).toFloat() * rimR * 0.62f - rimR * 0.16f,
            cy + sin(arm).toFloat() * rimR * 0.62f - rimR * 0.08f),
        Size(rimR * 0.32f, rimR * 0.16f), androidx.compose.ui.geometry.CornerRadius(rimR * 0.04f))
    // These two hub discs lie under the spokes, whose inner ends start at 0.18 rimR.
    drawCircle(Color(0xFF252A35).copy(alpha = 0.7f), rimR * 0.45f, Offset(cx, cy))
    drawCircle(Color(0xFF1A1F28), rimR * 0.38f, Offset(cx, cy))
    // Ten spokes are spaced 36° apart. Because 360 is a multiple of 36, the jump from 360° back to
    // 0° lands on an identical spoke pattern.
    val n = 10
    repeat(n) { i ->
        val a     = Math.toRadians((rotation + i * (360f / n)).toDouble())
        val r1    = rimR * 0.18f
        val r2    = rimR * 0.88f
        val thick = rimR * 0.075f
        val x1    = cx + cos(a).toFloat() * r1
        val y1    = cy + sin(a).toFloat() * r1
        val x2    = cx + cos(a).toFloat() * r2
        val y2    = cy + sin(a).toFloat() * r2
        // The shadow copy is offset 1.5 px down-right and is 1.2 times thicker, so a dark edge
        // shows along one side of each spoke.
        drawLine(Color(0xFF0D1020), Offset(x1+1.5f,y1+1.5f), Offset(x2+1.5f,y2+1.5f), strokeWidth = thick*1.2f, cap = StrokeCap.Round)
        drawLine(
            brush       = Brush.linearGradient(listOf(Color(0xFF8899CC), Color(0xFF4A5E90), Color(0xFF3050A0)),
                start = Offset(x1,y1), end = Offset(x2,y2)),
            start = Offset(x1,y1), end = Offset(x2,y2), strokeWidth = thick, cap = StrokeCap.Round,
        )
        // A thin white line offset 0.8 px up-left adds a highlight on the opposite side from the
        // shadow.
        drawLine(Color.White.copy(alpha = 0.14f), Offset(x1-0.8f,y1-0.8f), Offset(x2-0.8f,y2-0.8f), strokeWidth = thick*0.35f, cap = StrokeCap.Round)
    }
    // The sweep gradient starts and ends with the same colour, so the ring has no visible seam.
    drawCircle(
        brush = Brush.sweepGradient(
            listOf(Color(0xFF6080C0), Color(0xFF8AAAE0),
                Color(0xFF3050A0), Color(0xFFAABBDD), Color(0xFF6080C0)), Offset(cx, cy),
        ),
        radius = rimR, center = Offset(cx, cy), style = Stroke(width = rimR * 0.065f),
    )
    drawCircle(Color(0xFF2A3555).copy(alpha = 0.9f), rimR * 0.20f, Offset(cx, cy))
    drawCircle(
        brush = Brush.radialGradient(
            listOf(Color(0xFFAABBEE), Color(0xFF5070B0), Color(0xFF1A2540)),
            center = Offset(cx, cy), radius = rimR * 0.16f,
        ),
        radius = rimR * 0.16f, center = Offset(cx, cy),
    )
    // This small glint is offset up-left of the centre and does not turn with the wheel.
    drawCircle(Color.White.copy(alpha=0.25f), rimR*0.07f, Offset(cx-rimR*0.04f, cy-rimR*0.04f))
    // Five lug nuts 72° apart at 0.27·rimR. They turn at 0.4 of the spoke rate, so a loop ends
    // 144° (two spacings) on and the restart does not show.
    repeat(5) { i ->
        val a = Math.toRadians((rotation * 0.4f + i * (360f / 5)).toDouble())
        drawCircle(Color(0xFF5060A0), rimR*0.06f, Offset(cx + cos(a).toFloat()*rimR*0.27f, cy + sin(a).toFloat()*rimR*0.27f))
        drawCircle(Color(0xFF8090C0), rimR*0.035f, Offset(cx + cos(a).toFloat()*rimR*0.27f, cy + sin(a).toFloat()*rimR*0.27f))
    }
}
