/*
 * Adapts a per-item content-type function to lookup by index; an index outside items throws.
 */
package com.alratix.airride.ui

class LazyItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
