/*
 * Supplies the trailing content of an extra toggle card: an icon button that runs the save-name
 * callback when pressed, using a shared icon held in ComposableSingletonsDeviceMenuScreen.
 */
package com.alratix.airride.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ExtraToggleCardButtonContent(private val onNameSave: () -> Unit) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // When the change bits report no new input and the composer is skipping, the previous
        // output is reused and onNameSave is not read again.
        if ((changed and 11) == 2 && composer!!.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1491833924,
                    changed,
                    -1,
                    "com.alratix.airride.ui.ExtraToggleCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DeviceMenuScreen.kt:1007)"
                )
            }
            // The button's onClick is the onNameSave passed to this instance, with no wrapping.
            composer.compose { IconButton(onClick = this.onNameSave, content = ComposableSingletonsDeviceMenuScreen.saveNameIcon) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
