/*
 * Which way an arrow button points; MainScreen pairs UP with the raise relay.
 */
package com.alratix.airride.ui.components

enum class ArrowDirection { UP, DOWN }
