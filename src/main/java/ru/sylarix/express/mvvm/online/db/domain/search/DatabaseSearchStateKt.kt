/*
 * Debounces a flow with a timeout chosen per value. The first value each collector sees is the
 * exception and passes with zero delay.
 */
package ru.sylarix.express.mvvm.online.db.domain.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * [Flow.debounce] с нулевым тайм-аутом для **первого** значения каждого сборщика.
 * Для следующих значений — `timeoutMillis(value)`.
 */
internal fun <T> Flow<T>.debounceAllExceptFirst(
    timeoutMillis: (T) -> Long,
): Flow<T> {
    return flow {
        // Declared inside the flow builder, so each collection starts with its own flag.
        var first = true
        emitAll(
            debounce { t ->
                if (first) {
                    first = false
                    0L
                } else {
                    timeoutMillis(t)
                }
            }
        )
    }
}
