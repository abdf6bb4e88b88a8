/*
 * Immutable progress report: a required stage plus optional version and statement counters, each
 * null unless the caller sets it.
 */
package ru.sylarix.express.utils.ib2.upgrade

/**
 * Отчет о ходе обновления локальной базы.
 */
data class IB2LocalDatabaseUpgradeProgress(
	val stage: Stage,
	val fromVersion: Int? = null,
	val toVersion: Int? = null,
	val statement: Int? = null,
	val statementCount: Int? = null,
) {

	/**
	 * Declaration order fixes each stage's ordinal, so compareTo follows this sequence.
	 */
	enum class Stage {
		CHECKING_FILES,
		COPYING,
		OPENING,
		VERSION_READ,
		CHECKING_SOURCE,
		RECOVERING_JOURNAL,
		MIGRATING,
		CHECKING_OUTPUT,
		PUBLISHING,
	}
}
