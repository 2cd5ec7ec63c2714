/*
 * Adapts a per-item key function to lookup by index over items; an out-of-range index throws.
 */
package com.alratix.airride.ui

class LazyItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
