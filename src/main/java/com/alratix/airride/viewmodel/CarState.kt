package com.alratix.airride.viewmodel

/**
 * Diese Datenklasse repräsentiert den Zustand des Autos.
 * Sie speichert die Höhe der Vorder- und Hinterachse.
 */
data class CarState(
    val frontHeight: Float = 0f, // Standardhöhe für die Vorderachse
    val rearHeight: Float = 0f   // Standardhöhe für die Hinterachse
)
