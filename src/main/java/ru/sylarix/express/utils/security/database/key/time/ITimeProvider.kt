/*
 * Supplies current time; isPast is strict: equal timestamps aren't past.
 */
package ru.sylarix.express.utils.security.database.key.time

interface ITimeProvider {
    fun provideCurrentTimestamp(): Long

    fun isPast(timestamp: Long): Boolean = timestamp < provideCurrentTimestamp()
}
