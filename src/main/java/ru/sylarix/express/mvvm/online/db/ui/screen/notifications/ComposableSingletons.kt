/*
 * Wraps NotificationsContent in two ready-made composable lambdas. Each passes fixed positional
 * arguments: a list of entries, four booleans and three callbacks. The callbacks ignore their one,
 * two and zero parameters and do nothing, so interacting with the preview changes nothing. Each
 * lambda is a stored property of the object, so both exist once and are reused rather than
 * rebuilt.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationType

// Preview content for the notifications list: a filled list and an empty one.
object ComposableSingletons {
    /**
     * Four entries are built with ids counting down from 4 to 1, each with a different
     * NotificationType. The first two entries pass false as their last argument and the last two
     * pass true, so the list shows both values of that flag side by side. The four flags after the
     * list are true, false, false, false.
     */
    internal val lambda_1: @Composable () -> Unit = {
        NotificationsContent(
            listOf(
                previewEntry(
                    4L,
                    NotificationType.INSUFFICIENT_TOKENS,
                    "\u0411\u0438\u0437\u043d\u0435\u0441 3",
                    "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0440\u043e\u0434\u043b\u0438\u0442\u044c \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0443 \u0411\u0438\u0437\u043d\u0435\u0441 3: \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0442\u043e\u043a\u0435\u043d\u043e\u0432, \u0442\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044f 60, \u0431\u044b\u043b\u043e \u043d\u0430 \u0431\u0430\u043b\u0430\u043d\u0441\u0435 12. \u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0432\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u0430 \u043d\u0430 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0439 \u0442\u0430\u0440\u0438\u0444.",
                    false
                ),
                previewEntry(
                    3L,
                    NotificationType.EXTERNAL_USERS_LIMIT_EXCEEDED,
                    "\u0421\u0442\u0430\u0440\u0442",
                    "\u041f\u0440\u0435\u0432\u044b\u0448\u0435\u043d \u043b\u0438\u043c\u0438\u0442 \u0432\u043d\u0435\u0448\u043d\u0438\u0445 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0435\u0439: 5 \u043f\u0440\u0438 \u043b\u0438\u043c\u0438\u0442\u0435 2.",
                    false
                ),
                previewEntry(
                    2L,
                    NotificationType.EXCLUSIVE_EXPIRING,
                    "\u041a\u043e\u0440\u043f\u043e\u0440\u0430\u0442\u0438\u0432\u043d\u044b\u0439",
                    "\u0414\u043e\u0433\u043e\u0432\u043e\u0440 \u0437\u0430\u043a\u0430\u043d\u0447\u0438\u0432\u0430\u0435\u0442\u0441\u044f 20.09.2026.",
                    true
                ),
                previewEntry(
                    1L,
                    NotificationType.SUBSCRIPTION_EXPIRED,
                    "\u0411\u0438\u0437\u043d\u0435\u0441 7",
                    "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0438\u0441\u0442\u0435\u043a\u043b\u0430, \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d \u043f\u0435\u0440\u0435\u0445\u043e\u0434 \u043d\u0430 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0439 \u0442\u0430\u0440\u0438\u0444.",
                    true
                )
            ),
            true,
            false,
            false,
            false,
            { _ -> },
            { _, _ -> },
            {}
        )
    }

    /**
     * Differs from lambda_1 only in the empty list and in the third flag, which is true here and
     * false there. The first, second and fourth flags and all three callbacks are the same as in
     * lambda_1.
     */
    internal val lambda_2: @Composable () -> Unit = {
        NotificationsContent(
            emptyList(),
            true,
            false,
            true,
            false,
            { _ -> },
            { _, _ -> },
            {}
        )
    }
}
