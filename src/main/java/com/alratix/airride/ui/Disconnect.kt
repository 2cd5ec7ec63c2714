/*
 * Exposes the view model's disconnect call as a no-argument function value.
 */
package com.alratix.airride.ui

import com.alratix.airride.viewmodel.MainViewModel

internal class Disconnect(
    private val viewModel: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.disconnect()
    }
}
