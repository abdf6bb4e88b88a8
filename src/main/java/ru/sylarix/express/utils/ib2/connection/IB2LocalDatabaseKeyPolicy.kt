/*
 * Builds protection settings from a SecuredKey and later checks whether they have expired.
 * describe copies the key's fields, including the expiry and the time-provider id. check reads
 * those two values back, asks the chosen time provider for the current time and compares it with
 * the expiry.
 */
package ru.sylarix.express.utils.ib2.connection

import java.io.File
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlin.NotImplementedError

import ru.sylarix.express.utils.ib2.IB2LocalDatabaseProtection
import ru.sylarix.express.utils.security.database.key.SecuredKey
import ru.sylarix.express.utils.security.database.key.time.TimeProviderFactory

class IB2LocalDatabaseKeyPolicy @Inject constructor(private val timeProviders: TimeProviderFactory) {

    fun describe(key: SecuredKey): IB2LocalDatabaseProtection {
        return IB2LocalDatabaseProtection(
            securedKeyId = key.id,
            securedKeyName = key.name,
            // -1 means the key has no expiry date
            validUntilMillis = key.databaseKeyValidUntil.takeIf { it != -1L },
            timeProviderId = key.databaseTimeServiceProvider,
            databaseShareEnabled = key.databaseShareEnabled,
            databaseMergeEnabled = key.databaseMergeEnabled,
            keyExportEnabled = key.keyExportEnabled,
            databaseKeysDisplayEnabled = (key.getOptionsInt() and 8) != 0
        )
    }

    fun check(protection: IB2LocalDatabaseProtection, file: File): IB2LocalDatabaseError? {
        // With no expiry there is no check, and null comes back at once without creating a time
        // provider.
        val expiresAtMillis = protection.validUntilMillis ?: return null
        return try {
            val now = timeProviders
                .createTimeProvider(protection.timeProviderId)
                .provideCurrentTimestamp()

            // The key counts as expired at the exact expiry instant, so with expiry 1000 and now
            // 1000 the result is SECURED_KEY_EXPIRED.
            if (now >= expiresAtMillis) {
                IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.SECURED_KEY_EXPIRED, file)
            } else {
                null
            }
        } catch (t: CancellationException) {
            throw t
        } catch (t: NotImplementedError) {
            IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.TIME_PROVIDER_UNAVAILABLE, file, cause = t)
        } catch (t: Exception) {
            IB2LocalDatabaseError(IB2LocalDatabaseError.Reason.TIME_PROVIDER_UNAVAILABLE, file, cause = t)
        }
    }
}
