/*
 * Suspends until a BLE notification passes the current filter and returns its bytes.
 */
package ru.sylarix.express.hardware.kco.base.operation.ble

import android.bluetooth.BluetoothGattCharacteristic
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilter
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable

class WaitBleNotificationOperation(
    private val notificationChannelSubscription: Flow<Pair<BluetoothGattCharacteristic, ByteArray>>,
    override var notificationFilter: BytesFilter? = BytesFilterApplicable.anyFilter()
) : NotificationAdapter() {
    /**
     * The timeout is converted to milliseconds; if no accepted notification arrives in time,
     * withTimeout cancels the wait by throwing TimeoutCancellationException.
     */
    override suspend fun run(timeout: Long, timeUnit: TimeUnit): ByteArray = withTimeout(timeUnit.toMillis(timeout)) {
        // Notifications from every characteristic are checked, and first() stops collecting at the
        // first non-null value.
        notificationChannelSubscription.mapNotNull {
            val bytes = it.second
            // The filter is read again for each notification, so reassigning it during the wait
            // affects later ones; with no filter, even empty notifications are returned.
            val filter = notificationFilter
            // With a filter set, empty notifications are skipped
            return@mapNotNull if (filter == null) bytes else if (bytes.isEmpty()) null else filter.filterValue(bytes)
        }.first()
    }
}
