/*
 * Connection states that SyncConnectivityState holds and publishes to observers.
 */
package ru.sylarix.express.mvvm.online.db.domain.net

enum class SyncConnectionStatus {
    ONLINE,
    RECONNECTING,
    OFFLINE,
}
