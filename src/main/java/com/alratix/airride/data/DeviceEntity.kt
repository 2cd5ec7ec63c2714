package com.alratix.airride.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved controller. savedPin is null when the PIN was not saved; bgUri is empty when no picture
 * is set; extraName1 and extraName2 name the extras R5 and R6.
 */
@Entity(tableName = "devices")
data class DeviceEntity(
    @PrimaryKey val macAddress: String,
    val deviceName: String,
    val savedPin: String? = null,
    val carName: String = "",
    val bgUri: String = "",
    val extraName1: String = "Extra 1",
    val extraName2: String = "Extra 2",
)
