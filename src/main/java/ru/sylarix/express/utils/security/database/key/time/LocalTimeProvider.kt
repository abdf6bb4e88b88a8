package ru.sylarix.express.utils.security.database.key.time

/**
 * A time provider which uses the device time as time source.
 */
class LocalTimeProvider: ITimeProvider {
    /**
     * Milliseconds since the epoch, taken from the device clock, which the user can change.
     */
    override fun provideCurrentTimestamp(): Long = System.currentTimeMillis()
}
