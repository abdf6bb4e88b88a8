package ru.sylarix.express.utils.ib2.upgrade

/**
 * Завершение flow обновления structured error reason.
 */
public class IB2LocalDatabaseUpgradeException internal constructor(
    public val reason: IB2LocalDatabaseUpgradeError.Reason,
    public val actualVersion: Int? = null,
    cause: Throwable? = null
) : Exception(reason.name, cause)
