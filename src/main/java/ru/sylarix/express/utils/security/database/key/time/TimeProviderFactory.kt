/*
 * Builds a time provider from a numeric provider id. Ids other than the two constants throw
 * IllegalArgumentException.
 */
package ru.sylarix.express.utils.security.database.key.time

class TimeProviderFactory {
    fun createTimeProvider(providerId: Int): ITimeProvider {
        return when (providerId) {
            // Returns a new instance on each call.
            LOCAL_TIME_PROVIDER -> LocalTimeProvider()
            INTERNET_TIME_PROVIDER -> throw NotImplementedError("Not implemented yet")

            else -> {
                throw IllegalArgumentException("Unknown time provider id: $providerId")
            }
        }
    }

    /**
     * Changing these values changes which provider an existing id selects.
     */
    companion object {
        const val INTERNET_TIME_PROVIDER = 21
        const val LOCAL_TIME_PROVIDER = 10
    }
}
