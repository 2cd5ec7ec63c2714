/*
 * Renders one lazy-list item that shows the R6 extra as an ExtraToggleCard. It reads the current
 * name and editing flag from shared MutableStates, works out whether the toggle may be used, and
 * builds remembered callbacks in separate groups before handing everything to the card. name1,
 * name2 and editing2 are shared with the caller: typing writes into name2, and saving clears
 * editing2 before reporting both names through onSaveNames.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.alratix.airride.data.DeviceEntity

/**
 * Serves as the content lambda of a lazy-list item, taking the item scope, the active Composer and
 * a bitmask of changed flags; every field is fixed at construction.
 */
internal class ExtrasSectionR6Item(
    private val r6on: Boolean,
    private val isAuthenticated: Boolean,
    private val activeDevice: DeviceEntity?,
    private val onToggle: (Int) -> Unit,
    private val name2: MutableState<String>,
    private val onSaveNames: (String, String) -> Unit,
    private val name1: MutableState<String>,
    private val editing2: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * itemScope is not used by this item.
     */
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skip recomposition only when the inputs are unchanged and the composer allows skipping
        if (changed and 0x51 xor 0x10 != 0 || !composer.skipping) {
            // traceEventStart here is paired with traceEventEnd below, so both guarded blocks must
            // stay together.
            if (isTraceInProgress()) {
                traceEventStart(1537657065, changed, -1, "com.alratix.airride.ui.ExtrasSection.<anonymous>.<anonymous>.<anonymous> (DeviceMenuScreen.kt:898)")
            }
            val name = name2.value
            // True only with an authenticated user and a selected device; for example,
            // authenticated with a null activeDevice gives false.
            val toggleEnabled = isAuthenticated && activeDevice != null
            val nameEditing = editing2.value
            // Each start/end pair keeps its remembered value in its own slot, so the pairs must
            // stay balanced and in this order or a group would read another group's value.
            composer.startReplaceableGroup(2090142126)
            val toggleChanged = composer.changed(onToggle)
            var toggleAction = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, so the first composition
            // always builds the action.
            if (toggleChanged || toggleAction === Composer.Empty) {
                // Passes R6's index 5 to onToggle; the action is rebuilt only when onToggle changes.
                toggleAction = ToggleR6Action(onToggle)
                composer.updateRememberedValue(toggleAction)
            }
            val onToggleClick = toggleAction as () -> Unit
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090142173)
            var startEditingAction = composer.rememberedValue()
            // Built once and never rebuilt here, so it keeps the first editing2 it captured even if
            // a different state object is passed later.
            if (startEditingAction === Composer.Empty) {
                startEditingAction = StartEditingSecondAction(editing2)
                composer.updateRememberedValue(startEditingAction)
            }
            val onStartEditing = startEditingAction as () -> Unit
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090142225)
            val nameChanged = composer.changed(name2)
            var nameChangedAction = composer.rememberedValue()
            if (nameChanged || nameChangedAction === Composer.Empty) {
                // Writes the typed text straight into name2, which the card reads back as its name
                // on the next recomposition.
                nameChangedAction = { v: String -> name2.value = v }
                composer.updateRememberedValue(nameChangedAction)
            }
            val onNameChange = nameChangedAction as (String) -> Unit
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090142271)
            // Rebuilt when the save callback or either name state changes; editing2 is not checked,
            // so the first one captured is kept.
            val saveChanged = composer.changed(onSaveNames) or composer.changed(name1) or composer.changed(name2)
            var saveNamesAction = composer.rememberedValue()
            if (saveChanged || saveNamesAction === Composer.Empty) {
                // Both names are read when the save runs, not when this lambda is built, so the
                // latest edits are saved.
                saveNamesAction = {
                    editing2.value = false
                    onSaveNames(name1.value, name2.value)
                }
                composer.updateRememberedValue(saveNamesAction)
            }
            val onSaveName = saveNamesAction as () -> Unit
            composer.endReplaceableGroup()
            ExtraToggleCard("R6", name, r6on, toggleEnabled, nameEditing, onToggleClick, onStartEditing, onNameChange, onSaveName, composer, 1572870)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // Reached when nothing changed and skipping is allowed, so the card is not redrawn and the
        // remembered callbacks are kept.
        composer.skipToGroupEnd()
    }
}
