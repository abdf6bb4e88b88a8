/*
 * Hosts the user screen as a composable navigation destination. It obtains UserViewModel from the
 * injected factory and builds remembered lambdas that turn each user action into a navigate call
 * on the shared NavHostController. It then hands these lambdas, with the app bridge, to
 * UserScreen. Row actions route by the row's database id, and contact confirmation routes to the
 * OTP confirmation screen.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactConfirmationChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.user.UserScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.user.UserViewModel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

/** Экран «Пользователь» с колбэками навигации и bridge-handlers. */
class UserDestinationContent(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val navController: NavHostController,
    private val appBridge: AppBridge,
) : @Composable (
    AnimatedContentScope,
    NavBackStackEntry,
) -> Unit {

    /**
     * Implements the composable function type, so an instance can be passed directly as a
     * destination's content; scope and entry are received but not read here.
     */
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Without a key, viewModel returns the instance held by the current ViewModelStoreOwner,
        // so recomposition reuses it instead of creating a new one.
        val userViewModel: UserViewModel = viewModel(factory = viewModelFactory)
        // Every callback below is remembered with navController as its only key, so it is rebuilt
        // only when the controller instance changes.
        val onOpenSettings = remember(navController) {
            { navController.navigate(SettingsRoute) }
        }
        val onOpenNotifications = remember(navController) {
            { navController.navigate(NotificationsRoute) }
        }
        // The bridge is passed through as is, not wrapped in a remembered lambda.
        val onOpenAppBridge = appBridge
        // Opening a database row leads to the street list for that row's database id.
        val onOpenImportFromUser = remember(navController) {
            { row: UserDatabase -> navController.navigate(StreetsRoute(row.database.id)) }
        }
        val onEditDatabaseFromRow = remember(navController) {
            { row: UserDatabase -> navController.navigate(DatabaseEditRoute(row.database.id)) }
        }
        // Unlike the row callbacks, this one receives the database id directly rather than a
        // UserDatabase row.
        val onManageAccess = remember(navController) {
            { dbId: Long -> navController.navigate(DatabaseAccessRoute(dbId)) }
        }
        val onImportIb2Database = remember(navController) {
            { row: UserDatabase -> navController.navigate(ImportIb2Route(row.database.id)) }
        }
        val onExportIb2Database = remember(navController) {
            { row: UserDatabase -> navController.navigate(ExportIb2Route(row.database.id)) }
        }
        // DatabaseEditRoute without arguments, unlike the row edit that passes an id; UserScreen
        // receives this as its create-database action.
        val onEditDatabaseFromUser = remember(navController) {
            { navController.navigate(DatabaseEditRoute()) }
        }
        val onNavigateEditProfileFromUser = remember(navController) {
            { navController.navigate(ProfileEditRoute) }
        }
        val onNavigateSubscriptionFromUser = remember(navController) {
            { navController.navigate(SubscriptionRoute) }
        }
        // Copies the challenge's token, confirm path, delivery strategy and recipient into
        // OtpConfirmRoute with the confirm-contact intent. The contact kind travels as its enum
        // constant name string rather than the enum itself.
        val onStartContactConfirmation = remember(navController) {
            { kind: ContactKind, c: ContactConfirmationChallenge ->
                navController.navigate(
                    OtpConfirmRoute(
                        intent = OtpConfirmRoute.INTENT_CONFIRM_CONTACT,
                        token = c.token,
                        completePath = c.confirmPath,
                        contactKind = kind.name,
                        deliveryStrategy = c.deliveryStrategy,
                        recipient = c.recipient,
                    )
                )
            }
        }
        // Local names differ from UserScreen's parameters: for example, onOpenImportFromUser feeds
        // onOpenDatabase, and onEditDatabaseFromUser feeds onCreateDatabase.
        UserScreen(
            viewModel = userViewModel,
            onSettings = onOpenSettings,
            onNotifications = onOpenNotifications,
            appBridge = onOpenAppBridge,
            onOpenDatabase = onOpenImportFromUser,
            onEditDatabase = onEditDatabaseFromRow,
            onOpenAccessScreen = onManageAccess,
            onImportDatabase = onImportIb2Database,
            onExportDatabase = onExportIb2Database,
            onCreateDatabase = onEditDatabaseFromUser,
            onEditProfile = onNavigateEditProfileFromUser,
            onOpenSubscription = onNavigateSubscriptionFromUser,
            onOpenContactConfirm = onStartContactConfirmation,
        )
    }
}
