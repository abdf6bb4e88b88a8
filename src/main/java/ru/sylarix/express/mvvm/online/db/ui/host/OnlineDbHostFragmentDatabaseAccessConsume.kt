/*
 * Exposes PendingDatabaseAccessStore.consume as a no-argument function object returning the
 * store's Payload or null. The store is reached only on invoke, not at construction.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore

/**
 * Ссылка `receiver::consume` на [PendingDatabaseAccessStore.consume].
 */
internal class OnlineDbHostFragmentDatabaseAccessConsume(private val receiver: PendingDatabaseAccessStore) :
        () -> PendingDatabaseAccessStore.Payload? {
    override fun invoke(): PendingDatabaseAccessStore.Payload? = receiver.consume()
}
