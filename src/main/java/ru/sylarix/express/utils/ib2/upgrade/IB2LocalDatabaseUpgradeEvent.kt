/*
 * Events in an upgrade stream: Progress reports one stage, and Finished carries the final result.
 */
package ru.sylarix.express.utils.ib2.upgrade

/**
 * Sealed event flow обновления локального хранилища.
 */
public sealed interface IB2LocalDatabaseUpgradeEvent {
    data class Progress(
        val progress: IB2LocalDatabaseUpgradeProgress
    ) : IB2LocalDatabaseUpgradeEvent

    data class Finished(
        val result: IB2LocalDatabaseUpgradeResult
    ) : IB2LocalDatabaseUpgradeEvent
}
