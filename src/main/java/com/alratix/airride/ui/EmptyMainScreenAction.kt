package com.alratix.airride.ui

/**
 * A no-op callback for places that need a non-null action.
 */
private object EmptyMainScreenAction : () -> Unit {
	override fun invoke() {}
}
