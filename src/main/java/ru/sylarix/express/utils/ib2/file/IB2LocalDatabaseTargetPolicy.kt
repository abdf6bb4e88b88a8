/*
 * Chooses whether an existing target file makes the operation fail or gets replaced.
 */
package ru.sylarix.express.utils.ib2.file

enum class IB2LocalDatabaseTargetPolicy {
    FAIL_IF_EXISTS,
    REPLACE_EXISTING,
}
