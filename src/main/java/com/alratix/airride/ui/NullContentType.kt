/*
 * A content-type function that returns null for any item it is given.
 */
package com.alratix.airride.ui

val nullContentType: (Any?) -> Any? = { null }
