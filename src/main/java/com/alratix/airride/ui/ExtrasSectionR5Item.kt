/*
 * Builds the lazy-list item for relay R5 in the extras section and renders it as an
 * ExtraToggleCard. The editing flag and both name fields live in MutableState holders owned by the
 * caller. The item reads them, wraps them in small action objects (ToggleR5Action,
 * StartEditingAction, NameChangedAction and SaveNamesAction) and passes those to the card as
 * callbacks. Each action sits in its own remembered slot, so the card receives the same object
 * across recompositions unless one of that slot's keys changes. Writes made by the actions go back
 * into the shared MutableStates, which in turn recompose this item.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.alratix.airride.data.DeviceEntity

internal class ExtrasSectionR5Item(
    private val r5on: Boolean,
    private val isAuthenticated: Boolean,
    private val activeDevice: DeviceEntity?,
    private val onToggle: (Int) -> Unit,
    private val name1: MutableState<String>,
    private val onSaveNames: (String, String) -> Unit,
    private val name2: MutableState<String>,
    private val editing1: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer?,
        changed: Int,
    ) {
        if ((changed and 81) == 16 && composer!!.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2083243446, changed, -1, "com.alratix.airride.ui.ExtrasSection.<anonymous>.<anonymous>.<anonymous> (DeviceMenuScreen.kt:880)"
                )
            }
            // The card shows name1's current text as the device name; reading it here recomposes
            // this item whenever that text changes.
            val deviceName = this.name1.value
            // The card counts as connected only when both conditions hold: authenticated but with
            // no active device gives false.
            val isConnected = this.isAuthenticated && this.activeDevice != null
            val isEditing = this.editing1.value
            // Callbacks are remembered and only recreated when the values they capture change
            composer!!.startReplaceableGroup(2090141526)
            val toggleChanged = composer.changed(this.onToggle)
            var toggleAction = composer.rememberedValue()
            if (toggleChanged || toggleAction === Composer.Empty) {
                toggleAction = ToggleR5Action(this.onToggle)
                composer.updateRememberedValue(toggleAction)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090141573)
            var startEditingAction = composer.rememberedValue()
            // StartEditingAction is remembered with no key, so the editing1 captured on first
            // composition stays in use for the lifetime of this slot.
            if (startEditingAction === Composer.Empty) {
                startEditingAction = StartEditingAction(this.editing1)
                composer.updateRememberedValue(startEditingAction)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090141625)
            val nameChanged = composer.changed(this.name1)
            var nameChangedAction = composer.rememberedValue()
            if (nameChanged || nameChangedAction === Composer.Empty) {
                nameChangedAction = NameChangedAction(this.name1)
                composer.updateRememberedValue(nameChangedAction)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090141671)
            // The non-short-circuit or makes all three changed calls run on every pass, so the
            // composer records each key each time; editing1 is not among the keys.
            val saveChanged = composer.changed(this.onSaveNames) or composer.changed(this.name1) or
                composer.changed(this.name2)
            var saveNamesAction = composer.rememberedValue()
            if (saveChanged || saveNamesAction === Composer.Empty) {
                saveNamesAction = SaveNamesAction(this.onSaveNames, this.editing1, this.name1, this.name2)
                composer.updateRememberedValue(saveNamesAction)
            }
            composer.endReplaceableGroup()
            ExtraToggleCard(
                relayLabel = "R5",
                deviceName = deviceName,
                isOn = this.r5on,
                isConnected = isConnected,
                isEditing = isEditing,
                onToggle = toggleAction as () -> Unit,
                onStartEditing = startEditingAction as () -> Unit,
                onNameChange = nameChangedAction as (String) -> Unit,
                onNameSave = saveNamesAction as () -> Unit,
                composer = composer,
                changed = 1572870,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
