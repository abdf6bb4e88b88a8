/*
 * Room database at schema version 2 over the address, key and sync-state tables, with enum columns
 * converted by OnlineDbTypeConverters.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [
        AddressEntity::class,
        KeyEntity::class,
        SyncStateEntity::class,
    ],
    version = 2,
    exportSchema = true,
)
@TypeConverters(OnlineDbTypeConverters::class)
abstract class OnlineDbDatabase : RoomDatabase() {
    /**
     * Room generates the DAO implementations.
     */
    abstract fun addressDao(): AddressDao
    abstract fun keyDao(): KeyDao
    abstract fun syncStateDao(): SyncStateDao
}
