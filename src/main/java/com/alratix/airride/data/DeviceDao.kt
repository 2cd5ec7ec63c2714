/*
 * Room access to the devices table: one Flow re-emits the full list whenever the table changes,
 * and the update queries change single columns of the row matching a MAC address.
 */
package com.alratix.airride.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DeviceDao {
    @Query("SELECT * FROM devices")
    fun getAllDevices(): Flow<List<DeviceEntity>>

    // A controller connected again from a scan replaces its row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDevice(device: DeviceEntity)

    @Delete
    suspend fun deleteDevice(device: DeviceEntity)

    /**
     * A MAC with no saved row matches nothing, so the update changes no row and raises no error.
     */
    @Query("UPDATE devices SET savedPin = :pin WHERE macAddress = :mac")
    suspend fun updatePin(mac: String, pin: String)

    @Query("UPDATE devices SET carName = :carName, bgUri = :bgUri WHERE macAddress = :mac")
    suspend fun updateCarInfo(mac: String, carName: String, bgUri: String)

    @Query("UPDATE devices SET extraName1 = :name1, extraName2 = :name2 WHERE macAddress = :mac")
    suspend fun updateExtraNames(mac: String, name1: String, name2: String)
}
