package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

/** Переход на экран добавления адреса, если есть отложенное создание онлайн базы. */
internal class ConsumePendingOnlineCreateCollector(
    private val consumePendingOnlineCreate: () -> Long?,
    private val navController: NavHostController,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // A null result means nothing is pending and nothing happens. A non-null id pushes
        // AddressEdit on top of the current stack without popping anything.
        consumePendingOnlineCreate()?.let { dbId ->
            navController.navigate(AddressEditRoute(dbId))
        }
    }
}
