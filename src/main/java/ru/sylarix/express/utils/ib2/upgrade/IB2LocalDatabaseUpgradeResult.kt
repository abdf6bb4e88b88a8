package ru.sylarix.express.utils.ib2.upgrade

import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo

/**
 * Результат обновления локальной базы.
 */
sealed interface IB2LocalDatabaseUpgradeResult {

	/**
	 * Обновленная база и исходная версия, с которой выполнялось обновление.
	 */
	data class Success(
		val database: IB2LocalDatabaseInfo,
		val sourceVersion: Int = database.version,
	) : IB2LocalDatabaseUpgradeResult

	/**
	 * Обновление завершилось ошибкой.
	 */
	data class Failure(val error: IB2LocalDatabaseUpgradeError) : IB2LocalDatabaseUpgradeResult
}
