/*
 * Holds fixed composable lambdas, each drawing one UI component with hard-coded arguments and
 * no-op callbacks so it renders without live data. The lambdas share no state and need no call
 * order.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectionStatus

internal object ComposableSingletons {
    /**
     * Every supplier is a constant lambda, so the panel always shows the reconnecting status with
     * the same flags and title.
     */
    val lambda1: @Composable () -> Unit = { StatusPanel({ SyncConnectionStatus.RECONNECTING }, { true }, { false }, { "Online Database" }) }

    object EmptyDatabaseContentKt {
        /**
         * These four variants differ only in access level, sharing the false flag and no-op
         * callback, so the empty layout can be compared per permission.
         */
        val lambda1: @Composable () -> Unit = { EmptyDatabaseContent(AccessLevel.OWNER, false, {}) }
        val lambda2: @Composable () -> Unit = { EmptyDatabaseContent(AccessLevel.READ_WRITE, false, {}) }
        val lambda3: @Composable () -> Unit = { EmptyDatabaseContent(AccessLevel.READ_CREATE, false, {}) }
        val lambda4: @Composable () -> Unit = { EmptyDatabaseContent(AccessLevel.READ_ONLY, false, {}) }
    }

    object OnlineDbNotificationPanelKt {
        val lambda1: @Composable () -> Unit = {
            val msg = stringResource(R.string.online_db_error_server, 500, -1)
            OnlineDbNotificationPanel(
                bannerText = msg,
                incidentReport = sampleIncidentReport(),
                onUndo = {},
                onDismiss = {},
                expandable = true,
            )
        }
        /**
         * Leaves out the expandable argument and draws the error dialog beside the panel, both
         * using the same formatted server-error string.
         */
        val lambda2: @Composable () -> Unit = {
            val msg = stringResource(R.string.online_db_error_server, 500, -1)
            OnlineDbNotificationPanel(
                bannerText = msg,
                incidentReport = sampleIncidentReport(),
                onUndo = {},
                onDismiss = {},
            )
            // Dialog preview
            ErrorDetailsDialog(
                bannerText = stringResource(R.string.online_db_error_server, 500, -1),
                onUndo = {},
                onDismiss = {},
            )
        }
        /**
         * This is the only variant with no incident report; it also asks for five action slots and
         * hides details.
         */
        val lambda3: @Composable () -> Unit = {
            val msg = stringResource(R.string.odb_import_toast_done)
            OnlineDbNotificationPanel(
                bannerText = msg,
                incidentReport = null,
                onUndo = {},
                onDismiss = {},
                actionSlotCount = 5,
                showDetails = false,
            )
        }
    }
}
