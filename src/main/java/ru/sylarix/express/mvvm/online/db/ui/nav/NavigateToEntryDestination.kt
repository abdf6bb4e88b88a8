/*
 * Reads the current entry destination once and navigates to its screen, popping the loading route
 * inclusively so Back cannot return to it.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.ui.host.EntryDestination

internal suspend fun navigateToEntryDestination(
    navController: NavHostController,
    consumePendingOnlineCreate: () -> Long?,
    destinationState: State<EntryDestination>,
) {
    // Loading does nothing. CreateAddress navigates only if consumePendingOnlineCreate returns an
    // id; on null, the loading screen stays.
    when (val destination = destinationState.value) {
        EntryDestination.Login -> navController.navigate(LoginRoute) { popUpTo(LoadingRoute) { inclusive = true } }
        EntryDestination.User -> navController.navigate("user") { popUpTo(LoadingRoute) { inclusive = true } }
        is EntryDestination.CreateAddress -> consumePendingOnlineCreate()?.let { databaseId ->
            navController.navigate(AddressEditRoute(databaseId)) { popUpTo(LoadingRoute) { inclusive = true } }
        }
        EntryDestination.Loading -> Unit
    }
}
