/*
 * Hosts the contact change screen as a navigation destination and turns a server's confirmation
 * challenge into a navigation to the OTP confirmation screen. The contact kind comes in the route
 * as a string and is parsed back into the enum, and its name is passed on so the OTP screen
 * receives the same kind.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactConfirmationChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.screen.contactchange.ContactChangeScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.contactchange.ContactChangeViewModel

/**
 * The [ContactChangeScreen] destination: reads the contact kind from the route and,
 * once a confirmation challenge is issued, opens the OTP confirmation screen for it.
 */
class ContactChangeDestination(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        val route = it.toRoute<ContactChangeRoute>()
        // ContactKind.valueOf throws IllegalArgumentException when the route string matches no
        // enum constant name exactly, so the route must carry a name produced by the enum itself.
        val kind = ContactKind.valueOf(route.kind)

        // Inside a NavHost the view model is scoped to this back stack entry, so it survives
        // recomposition and lives until the entry is popped.
        val vm: ContactChangeViewModel = viewModel(factory = viewModelFactory)
        // The challenge's token, confirm path, delivery strategy and recipient are copied into the
        // OTP route unchanged; back pops just this entry.
        ContactChangeScreen(
            viewModel = vm,
            kind = kind,
            onChallenge = { grant: ContactConfirmationChallenge ->
                navController.navigate(
                    OtpConfirmRoute(
                        intent = OtpConfirmRoute.INTENT_CHANGE_CONTACT,
                        token = grant.token,
                        completePath = grant.confirmPath,
                        contactKind = kind.name,
                        deliveryStrategy = grant.deliveryStrategy,
                        recipient = grant.recipient,
                    ),
                )
            },
            onBack = { navController.popBackStack() },
        )
    }
}
