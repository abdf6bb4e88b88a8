/*
 * Holds the key source layer's localized strings and builds its read, write and access exceptions.
 * Each exception pairs an English technical message with a localized one, and the localized text
 * can be overridden per call.
 */
package ru.sylarix.express.keysource.impl

import android.content.Context

import javax.inject.Inject

import ru.sylarix.express.R
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceReadException
import ru.sylarix.express.keysource.abs.KeySourceWriteException

/**
 * Every user-visible message of the key source layer, resolved eagerly at construction.
 */
class KeySourceMessages @Inject constructor(context: Context) {

    /**
     * Each string is read once when this object is built. Later calls need no Context, but the
     * text stays in the language that was active at construction.
     */
    val accessDenied: String = context.getString(R.string.keysource_access_denied)
    val keyMissing: String = context.getString(R.string.keysource_key_missing)
    val readFailed: String = context.getString(R.string.keysource_read_failed)
    val writeFailed: String = context.getString(R.string.keysource_write_failed)
    val keyTypeUnsupported: String = context.getString(R.string.keysource_key_type_unsupported)
    val noDatabaseConnection: String = context.getString(R.string.dbns_no_database_connection)

    /** Guards a mutation against the access granted at open time. */
    fun requireAccess(granted: KeyAccess, required: KeyAccess) {
        // Uses KeyAccess.atLeast to decide coverage. For example, a source opened READ_ONLY and
        // asked for a mutation that needs more throws here with the access-denied text.
        if (!granted.atLeast(required)) {
            throw KeySourceWriteException(
                "Access $granted does not cover $required",
                accessDenied,
            )
        }
    }

    /**
     * Signals that the target of a write has disappeared and reports it with the key-missing text.
     */
    fun keyMissingOnWrite(what: String): KeySourceWriteException =
        KeySourceWriteException("$what no longer exists", keyMissing)

    /**
     * A non-null localized value replaces the default write-failed text. The cause is optional.
     */
    fun writeFailed(what: String, cause: Throwable? = null, localized: String? = null): KeySourceWriteException =
        KeySourceWriteException("Failed to write $what", localized ?: writeFailed, cause)

    /**
     * This is the read-side counterpart: a non-null localized value overrides the read-failed
     * default, and the cause is optional.
     */
    fun readFailed(what: String, cause: Throwable? = null, localized: String? = null): KeySourceReadException =
        KeySourceReadException("Failed to read $what", localized ?: readFailed, cause)
}
