package com.alratix.airride.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.alratix.airride.data.DeviceEntity
import kotlin.jvm.functions.Function3

internal class ExtrasSectionR6Item(
    private val r6on: Boolean,
    private val isAuthenticated: Boolean,
    private val activeDevice: DeviceEntity?,
    private val onToggle: (Int) -> Unit,
    private val name2Delegate: MutableState<String>,
    private val onSaveNames: (String, String) -> Unit,
    private val name1Delegate: MutableState<String>,
    private val editing2Delegate: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skip recomposition only when the inputs are unchanged and the composer allows skipping
        if (changed and 0x51 xor 0x10 != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1537657065, changed, -1, "com.alratix.airride.ui.ExtrasSection.<anonymous>.<anonymous>.<anonymous> (DeviceMenuScreen.kt:898)")
            }
            val name = name2Delegate.value
            val toggleOn = r6on
            // The toggle needs both a signed-in user and a selected device.
            val toggleEnabled = isAuthenticated && activeDevice != null
            val nameEditing = editing2Delegate.value
            // Each remembered value sits in its own keyed group, read back in the same order on
            // every pass; reordering these groups would hand cached lambdas to the wrong slots.
            composer.startReplaceableGroup(2090142126)
            val invalid = composer.changed(onToggle)
            val toggle = onToggle
            var remembered1 = composer.rememberedValue()
            if (invalid || remembered1 === Composer.Empty) {
                // Passes R6's index 5 to onToggle; the action is rebuilt only when onToggle changes.
                remembered1 = ToggleR6Action(toggle)
                composer.updateRememberedValue(remembered1)
            }
            val onToggleClick = remembered1 as () -> Unit
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090142173)
            val editingState = editing2Delegate
            var remembered2 = composer.rememberedValue()
            // Built once and never rebuilt here, so it keeps the first editing2Delegate it
            // captured even if a different state object is passed later.
            if (remembered2 === Composer.Empty) {
                remembered2 = StartEditingSecondAction(editingState)
                composer.updateRememberedValue(remembered2)
            }
            val onStartEditing = remembered2 as () -> Unit
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090142225)
            val invalid3 = composer.changed(name2Delegate)
            val nameState = name2Delegate
            var remembered3 = composer.rememberedValue()
            if (invalid3 || remembered3 === Composer.Empty) {
                remembered3 = { v: String -> nameState.value = v }
                composer.updateRememberedValue(remembered3)
            }
            val onNameChange = remembered3 as (String) -> Unit
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(2090142271)
            // Rebuilt when the save callback or either name state changes; editing2Delegate is not
            // checked, so the first one captured is kept.
            val invalid4 = composer.changed(onSaveNames) or composer.changed(name1Delegate) or composer.changed(name2Delegate)
            val saveNames = onSaveNames
            val editingState2 = editing2Delegate
            val name1State = name1Delegate
            val name2State = name2Delegate
            var remembered4 = composer.rememberedValue()
            if (invalid4 || remembered4 === Composer.Empty) {
                // The edit flag is cleared before saving, and both names are read when clicked, so
                // the latest typed values are saved even if this lambda was cached earlier.
                remembered4 = {
                    editingState2.value = false
                    saveNames(name1State.value, name2State.value)
                }
                composer.updateRememberedValue(remembered4)
            }
            val onSaveName = remembered4 as () -> Unit
            composer.endReplaceableGroup()
            ExtraToggleCard("R6", name, toggleOn, toggleEnabled, nameEditing, onToggleClick, onStartEditing, onNameChange, onSaveName, composer, 1572870)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // Unchanged inputs keep the previous row as it was.
        composer.skipToGroupEnd()
    }
}
