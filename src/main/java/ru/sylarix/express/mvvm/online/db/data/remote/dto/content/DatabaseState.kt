/*
 * Serializable database states, encoded by constant name: READY, IMPORT_LOCK or EXPORT_LOCK.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

@Serializable
enum class DatabaseState {
    READY,
    IMPORT_LOCK,
    EXPORT_LOCK,
}
