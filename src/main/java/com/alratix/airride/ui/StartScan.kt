/*
 * Exposes the view model's scan start as a no-argument function value.
 */
package com.alratix.airride.ui

import com.alratix.airride.viewmodel.MainViewModel

internal class StartScan(
    private val viewModel: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.startScan()
    }
}
