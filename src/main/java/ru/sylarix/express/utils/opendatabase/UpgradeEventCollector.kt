/*
 * Consumes upgrade events: progress updates the screen state with a localized message, and the
 * finish event stores its result in a holder shared with the caller.
 */
package ru.sylarix.express.utils.opendatabase

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeEvent
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeEventExtensions.toLocalizedString
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeResult

class UpgradeEventCollector(
    private val model: OpenDatabaseViewModel,
    private val result: Ref.ObjectRef<IB2LocalDatabaseUpgradeResult>,
) : FlowCollector<IB2LocalDatabaseUpgradeEvent> {
    override suspend fun emit(event: IB2LocalDatabaseUpgradeEvent) {
        when (event) {
            is IB2LocalDatabaseUpgradeEvent.Progress -> {
                model.mutableState.update {
                    // Each progress event replaces the previous message.
                    it.copy(upgradeProgress = event.toLocalizedString(model.context))
                }
            }

            is IB2LocalDatabaseUpgradeEvent.Finished -> result.element = event.result
        }
    }
}
