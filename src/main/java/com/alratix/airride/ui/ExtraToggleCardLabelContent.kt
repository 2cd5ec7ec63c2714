/*
 * Draws the row contents of an extra toggle card's state label: a 24 dp toggle icon, an 8 dp gap
 * and 13 sp semibold text. Both the icon and the text are chosen solely from the isOn flag given
 * at construction, so the label changes only when a new instance with a different flag is
 * composed.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ToggleOff
import androidx.compose.material.icons.filled.ToggleOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ExtraToggleCardLabelContent(private val isOn: Boolean) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(
        rowScope: RowScope,
        composer: Composer?,
        changed: Int,
    ) {
        // Skips the row when the change bits and the composer's skipping flag allow it; because
        // isOn is fixed per instance, a skipped pass leaves the same label on screen.
        if ((changed and 81) == 16 && composer!!.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -974278526,
                    changed,
                    -1,
                    "com.alratix.airride.ui.ExtraToggleCard.<anonymous>.<anonymous>.<anonymous> (DeviceMenuScreen.kt:1067)"
                )
            }
            composer.compose {
            Icon(
                imageVector = if (this.isOn) {
                    Icons.Default.ToggleOn
                } else {
                    Icons.Default.ToggleOff
                },
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = if (this.isOn) {
                    "BEKAPCSOLT \u2013 érintsd meg a kikapcsoláshoz"
                } else {
                    "KIKAPCSOLT \u2013 érintsd meg a bekapcsoláshoz"
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
