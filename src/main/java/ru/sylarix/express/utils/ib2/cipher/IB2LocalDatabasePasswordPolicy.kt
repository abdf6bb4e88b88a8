/*
 * Checks passwords against length bounds and an alphanumeric character set, and builds random
 * passwords of the default length from the same set.
 */
package ru.sylarix.express.utils.ib2.cipher

import java.security.SecureRandom

/**
 * Validates and generates local database passwords.
 */
internal object IB2LocalDatabasePasswordPolicy {

    const val MIN_PWD_LENGTH = 6

    const val DEFAULT_LENGTH = 10

    const val MAX_PWD_LENGTH = 20

    const val ALLOWED_CHARACTERS =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    private val random = SecureRandom()

    /**
     * Returns the first rule that fails, or null if none does; length is checked before
     * characters, so "a!b" reports PASSWORD_TOO_SHORT rather than PASSWORD_CHARACTERS.
     */
    fun error(password: String): IB2LocalDatabaseCipherError.Reason? =
        when {
            password.length < MIN_PWD_LENGTH -> IB2LocalDatabaseCipherError.Reason.PASSWORD_TOO_SHORT
            password.length > MAX_PWD_LENGTH -> IB2LocalDatabaseCipherError.Reason.PASSWORD_TOO_LONG
            password.any { it !in ALLOWED_CHARACTERS } -> IB2LocalDatabaseCipherError.Reason.PASSWORD_CHARACTERS
            else -> null
        }

    /**
     * Each of the ten characters is drawn independently with SecureRandom, so the result always
     * passes error().
     */
    fun generate(): String = buildString {
        repeat(DEFAULT_LENGTH) {
            append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)])
        }
    }
}
