/*
 * Menu sections, each carrying the label text shown for it.
 */
package com.alratix.airride.ui

enum class MenuSection(val label: String) {
	DEVICES("MENTETT ESZKÖZÖK"),
	SCAN("ÚJ ESZKÖZ KERESÉSE"),
	APPEARANCE("MEGJELENÉS"),
	EXTRAS("EXTRÁK"),
	INFO("INFO")
}
