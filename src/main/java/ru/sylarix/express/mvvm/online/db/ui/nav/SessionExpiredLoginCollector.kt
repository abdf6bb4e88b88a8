/*
 * For each emitted event, stores the session-expired message in loginError, then navigates to
 * login.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

/** Сброс бэкстека на логин при истёкшей сессии в корутине. */
internal class SessionExpiredLoginCollector(
    private val sessionExpiredMessage: String,
    private val navController: NavHostController,
    private val loginError: MutableState<String>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        loginError.value = sessionExpiredMessage
        navController.navigate(LoginRoute) {
            // Popping up to the graph id inclusively empties the whole back stack, leaving
            // LoginRoute as the only entry.
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }
}
