/*
 * Names the phases of a local database file operation: checking, copying, publishing.
 */
package ru.sylarix.express.utils.ib2.file

enum class IB2LocalDatabaseFileStage {
    CHECKING_FILES,
    COPYING,
    PUBLISHING,
}
