/*
 * A callback that does nothing, for places where an action is required.
 */
package com.alratix.airride.ui

internal object EmptyMainScreenAction : () -> Unit {
	override fun invoke() {}
}
