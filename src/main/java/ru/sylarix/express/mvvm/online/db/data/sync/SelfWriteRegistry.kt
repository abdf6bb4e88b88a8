package ru.sylarix.express.mvvm.online.db.data.sync

import java.util.Collections
import javax.inject.Inject
import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * Запоминает ревизии, созданные локальным устройством.
 *
 * Хранится не более [MAX_ENTRIES] записей; при переполнении удаляются самые старые.
 */
@OnlineDbScope
class SelfWriteRegistry @Inject constructor() {
    /**
     * Insertion order lets the iterator remove the oldest first. Re-adding a stored revision keeps
     * its old position.
     */
    private val revisions = Collections.synchronizedSet(linkedSetOf<Long>())

    fun recordSelfWrite(newRevisions: Collection<Long>) {
        // Iterating a synchronizedSet requires holding its monitor.
        synchronized(revisions) {
            revisions.addAll(newRevisions)
            // E.g. 250 stored plus 10 new gives excess 4, so the four oldest are dropped.
            val excess = revisions.size - MAX_ENTRIES
            if (excess > 0) {
                val iterator = revisions.iterator()
                repeat(excess) {
                    if (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    }
                }
            }
        }
    }

    /** Возвращает true только для ранее записанного локального события. */
    fun consume(revision: Long): Boolean = revisions.remove(revision)

    fun clear() {
        revisions.clear()
    }

    private companion object {
        const val MAX_ENTRIES = 256
    }
}
