/*
 * Events a cipher run emits: a Progress event for each stage, which can carry a version, and a
 * Finished event that carries the result.
 */
package ru.sylarix.express.utils.ib2.cipher

sealed interface IB2LocalDatabaseCipherEvent {
    /**
     * The localizer passes the version into the stage text as placeholder {0}.
     */
    data class Progress(
        val stage: Stage,
        val version: Int? = null,
    ) : IB2LocalDatabaseCipherEvent

    data class Finished(
        val result: IB2LocalDatabaseCipherResult,
    ) : IB2LocalDatabaseCipherEvent

    enum class Stage {
        CHECKING_FILES,
        COPYING,
        OPENING,
        VERSION_READ,
        CHECKING_SOURCE,
        RECOVERING_JOURNAL,
        ENCRYPTING,
        DECRYPTING,
        CHECKING_OUTPUT,
        PUBLISHING,
    }
}
