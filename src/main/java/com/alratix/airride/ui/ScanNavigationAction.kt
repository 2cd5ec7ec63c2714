/*
 * Click action that asks the view model to start a scan and then sets the current menu section to
 * SCAN.
 */
package com.alratix.airride.ui

import androidx.compose.runtime.MutableState

import com.alratix.airride.viewmodel.MainViewModel

internal class ScanNavigationAction(
    private val viewModel: MainViewModel,
    private val currentSection: MutableState<MenuSection>,
) : () -> Unit {
    override fun invoke() {
        viewModel.startScan()
        currentSection.value = MenuSection.SCAN
    }
}
