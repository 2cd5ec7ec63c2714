/*
 * Exposes the view model's extra toggle as a function that takes an index and forwards it
 * unchanged.
 */
package com.alratix.airride.ui

import com.alratix.airride.viewmodel.MainViewModel

internal class ToggleExtra(
    private val viewModel: MainViewModel,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        viewModel.toggleExtra(index)
    }
}
