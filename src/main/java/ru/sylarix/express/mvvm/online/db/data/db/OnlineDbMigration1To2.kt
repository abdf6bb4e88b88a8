/*
 * Upgrades schema 1 to 2 by adding recoveryRequired and fullSyncRequired to the sync-state table.
 */
package ru.sylarix.express.mvvm.online.db.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object OnlineDbMigration1To2 : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // DEFAULT 0 gives existing rows false, and SQLite refuses a NOT NULL column added without
        // a default.
        db.execSQL(
            "ALTER TABLE online_db_sync_state ADD COLUMN recoveryRequired INTEGER NOT NULL DEFAULT 0"
        )
        db.execSQL(
            "ALTER TABLE online_db_sync_state ADD COLUMN fullSyncRequired INTEGER NOT NULL DEFAULT 0"
        )
    }
}
