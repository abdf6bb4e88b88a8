/*
 * Serializable access levels, declared from weakest to strongest.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

@Serializable
enum class AccessLevel {
    READ_ONLY,

    READ_CREATE,

    READ_WRITE,

    OWNER;

    /**
     * Compares declaration order, so READ_WRITE.atLeast(READ_CREATE) is true and the reverse is
     * false.
     */
    fun atLeast(other: AccessLevel): Boolean = this.ordinal >= other.ordinal
}
