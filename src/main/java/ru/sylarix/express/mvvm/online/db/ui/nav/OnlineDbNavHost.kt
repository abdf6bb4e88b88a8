package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.toRoute
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordPolicy
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore
import ru.sylarix.express.mvvm.online.db.domain.subscription.SubscriptionOverview
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.exportib2.ExportIb2ViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.importib2.ImportIb2ViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditBarAction
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionViewModel

@Composable
fun OnlineDbNavHost(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    otpConfirmViewModelFactory: OtpConfirmViewModel.Factory,
    contactTwoFaSetupViewModelFactory: ContactTwoFaSetupViewModel.Factory,
    streetsViewModelFactory: StreetsViewModel.Factory,
    databaseContentViewModelFactory: DatabaseContentViewModel.Factory,
    housesViewModelFactory: HousesViewModel.Factory,
    keysViewModelFactory: KeysViewModel.Factory,
    keyEditViewModelFactory: KeyEditViewModel.Factory,
    addressEditViewModelFactory: AddressEditViewModel.Factory,
    databaseEditViewModelFactory: DatabaseEditViewModel.Factory,
    databaseAccessViewModelFactory: DatabaseAccessViewModel.Factory,
    subscriptionViewModelFactory: SubscriptionViewModel.Factory,
    registerViewModelFactory: RegisterViewModel.Factory,
    importIb2ViewModelFactory: ImportIb2ViewModel.Factory,
    exportIb2ViewModelFactory: ExportIb2ViewModel.Factory,
    consumePasswordPolicy: () -> PasswordPolicy,
    appBridge: AppBridge,
    sessionExpired: Flow<Unit>,
    keyEditBarActions: Flow<KeyEditBarAction>,
    accessBitsResults: Flow<ByteArray>,
    importedKeys: Flow<KeysModel>,
    keySourceUpdates: Flow<KeySourceRef>,
    addAddressBarClicks: Flow<Unit>,
    databaseBarClicks: Flow<Unit>,
    addKeyBarClicks: Flow<Unit>,
    onCreateAddress: () -> Unit,
    onImportAddress: () -> Unit,
    onCreateKey: () -> Unit,
    onImportKey: () -> Unit,
    onImportIntoKey: (addressLocalId: Long) -> Unit,
    consumeImportedKey: () -> KeysModel?,
    consumePendingOnlineCreate: () -> Long,
    consumePendingAccess: () -> PendingDatabaseAccessStore.Payload,
    consumePendingSubscription: () -> SubscriptionOverview,
    pendingOnlineCreateSignal: Flow<Unit>,
    pendingSmartAddress: StateFlow<OnlineAddressSource?>,
    consumePendingSmartAddress: suspend () -> OnlineAddressSource?,
    modifier: Modifier = Modifier
) {
    // Kept in remember, so it survives recomposition only. It carries the session-expired message
    // from the collector to the login screen.
    var loginError by remember { mutableStateOf<String?>(null) }
    val pending by pendingSmartAddress.collectAsStateWithLifecycle()
    val backStack by navController.currentBackStackEntryAsState()
    // Opens the keys of a pending smart address once the loading screen has been left
    LaunchedEffect(pending, backStack) {
        if (pending == null) return@LaunchedEffect
        val entry = backStack ?: return@LaunchedEffect
        // These comparisons match only argument-free routes, whose route string is the class's
        // qualified name.
        val route = entry.destination.route ?: return@LaunchedEffect
        // The address is left unconsumed while loading, so it survives until the loading screen
        // has been replaced and this effect runs again.
        if (route == LoadingRoute::class.qualifiedName) return@LaunchedEffect
        // The address is consumed before the login check, so reaching login drops it instead of
        // keeping it for after sign-in.
        val src = consumePendingSmartAddress() ?: return@LaunchedEffect
        if (route == LoginRoute::class.qualifiedName) return@LaunchedEffect
        // launchSingleTop stops a repeat signal from stacking a second identical keys screen on
        // top.
        navController.navigate(KeysRoute(src.databaseId, src.addressLocalId)) { launchSingleTop = true }
    }
    // Resolved here because stringResource is composable and cannot be called inside the
    // collecting coroutine. The effect keeps the value from the first composition.
    val sessionExpiredMessage = stringResource(R.string.online_db_error_session_expired)
    // Keyed on Unit so the collector runs once for the life of this host and is not restarted by
    // recomposition.
    LaunchedEffect(Unit) {
        sessionExpired.collect {
            // Set before navigating so the login screen receives it as initialError. The screen
            // clears it through onInitialErrorShown.
            loginError = sessionExpiredMessage
            navController.navigate(LoginRoute) {
                // Popping up to the graph id inclusively empties the whole back stack, so back
                // from login cannot return to a screen of the expired session.
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
                launchSingleTop = true
                // Prevents state saved for LoginRoute from a previous session being brought back.
                restoreState = false
            }
        }
    }
    LaunchedEffect(Unit) {
        pendingOnlineCreateSignal.collect {
            val id = consumePendingOnlineCreate()
            // Only a positive id means a create is pending. Zero or less is ignored.
            if (id > 0L) {
                navController.navigate(DatabaseEditRoute(id)) { launchSingleTop = true }
            }
        }
    }
    // All transitions are None, so screens switch without animation in both directions.
    NavHost(
        navController = navController,
        startDestination = LoadingRoute,
        modifier = modifier,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None }
    ) {
        composable<LoadingRoute> {
            OnlineDbLoadingScreen(
                factory = viewModelFactory,
                onUserLoaded = {
                    navController.navigate("user") {
                        // Removes the loading screen so back does not return to it. The changed
                        // route also lets the smart-address effect proceed.
                        popUpTo<LoadingRoute> { inclusive = true }
                        launchSingleTop = true
                    }
                    val pendingId = consumePendingOnlineCreate()
                    if (pendingId > 0L) {
                        navController.navigate(DatabaseEditRoute(pendingId)) { launchSingleTop = true }
                    }
                },
                onNoProfile = {
                    navController.navigate(LoginRoute) {
                        popUpTo<LoadingRoute> { inclusive = true }
                        launchSingleTop = true
                    }
                }
            )
        }
        composable<LoginRoute> {
            OnlineDbLoginScreen(
                factory = viewModelFactory,
                onLoginSuccess = {
                    navController.navigate("user") {
                        popUpTo<LoginRoute> { inclusive = true }
                        launchSingleTop = true
                    }
                },
                initialError = loginError,
                onInitialErrorShown = { loginError = null },
                appBridge = appBridge,
                onNavigateToRegister = { navController.navigate(RegisterRoute) },
                onNavigateToRecovery = { navController.navigate(PasswordRecoveryRoute) }
            )
        }
        composable<PasswordRecoveryRoute> {
            OnlineDbPasswordRecoveryScreen(
                factory = viewModelFactory,
                appBridge = appBridge,
                onBack = {
                    if (!navController.popBackStack()) {
                        navController.navigate(LoginRoute) {
                            popUpTo<PasswordRecoveryRoute> { inclusive = true }
                            launchSingleTop = true
                        }
                    }
                },
                onNavigateToLogin = {
                    navController.navigate(LoginRoute) {
                        popUpTo<PasswordRecoveryRoute> { inclusive = true }
                        launchSingleTop = true
                    }
                }
            )
        }
        composable<RegisterRoute> {
            OnlineDbRegisterScreen(
                factory = registerViewModelFactory,
                onRegisterSuccess = {
                    navController.navigate("user") {
                        popUpTo<RegisterRoute> { inclusive = true }
                        launchSingleTop = true
                    }
                },
                consumePasswordPolicy = consumePasswordPolicy,
                appBridge = appBridge,
                onNavigateToLogin = {
                    navController.navigate(LoginRoute) {
                        popUpTo<RegisterRoute> { inclusive = true }
                        launchSingleTop = true
                    }
                }
            )
        }
        composable<OtpConfirmRoute> {
            OnlineDbOtpConfirmScreen(
                factory = otpConfirmViewModelFactory,
                onFlowComplete = {
                    navController.navigate("user") {
                        popUpTo<OtpConfirmRoute> { inclusive = true }
                        launchSingleTop = true
                    }
                },
                onBackToLogin = {
                    navController.navigate(LoginRoute) {
                        popUpTo<OtpConfirmRoute> { inclusive = true }
                        launchSingleTop = true
                        // Returns to a fresh login instead of one restored from saved state.
                        restoreState = false
                    }
                }
            )
        }
        // String route, unlike the typed routes around it. The route checks in the effect above do
        // not match it.
        composable("user") {
            OnlineDbUserScreen(
                factory = viewModelFactory,
                onNavigateToStreets = { navController.navigate(StreetsRoute) },
                onNavigateToSettings = { navController.navigate(SettingsRoute) },
                onNavigateToQrScanner = { appBridge.onOpenQrScanner() },
                onNavigateToSubscription = { navController.navigate(SubscriptionRoute) },
                onNavigateToCharges = { navController.navigate(ChargesRoute) }
            )
        }
        composable<StreetsRoute> {
            OnlineDbStreetsScreen(
                streetsFactory = streetsViewModelFactory,
                databaseContentFactory = databaseContentViewModelFactory,
                databaseBarClicks = databaseBarClicks,
                onNavigateToHouses = { databaseId, streetId ->
                    navController.navigate(
                        HousesRoute(databaseId, streetId)
                    )
                },
                onNavigateToKeys = { databaseId, _ ->
                    navController.navigate(KeysRoute(databaseId, 0L))
                },
                onNavigateToSubscription = { navController.navigate(SubscriptionRoute) },
                onAddAddress = onCreateAddress,
                onImportAddress = onImportAddress,
                addAddressBarClicks = addAddressBarClicks
            )
        }
        composable<HousesRoute> {
            OnlineDbHousesScreen(
                factory = housesViewModelFactory,
                appBridge = appBridge,
                databaseContentFactory = databaseContentViewModelFactory,
                databaseBarClicks = databaseBarClicks,
                onBack = { navController.popBackStack() },
                onNavigateToKeys = { databaseId, addressLocalId ->
                    navController.navigate(
                        KeysRoute(databaseId, addressLocalId)
                    )
                },
                onAddAddress = onCreateAddress,
                addAddressBarClicks = addAddressBarClicks,
                onImportAddress = onImportAddress,
                onDatabaseInfo = { navController.navigate(DatabaseEditRoute(it)) },
            )
        }
        composable<KeysRoute> {
            OnlineDbKeysScreen(
                factory = keysViewModelFactory,
                onBack = { navController.popBackStack() },
                appBridge = appBridge,
                addKeyBarClicks = addKeyBarClicks,
                onCreateKey = onCreateKey,
                onImportKey = onImportKey,
                onImportIntoKey = onImportIntoKey
            )
        }
        composable<KeyEditRoute> {
            OnlineDbKeyEditScreen(
                factory = keyEditViewModelFactory,
                onBack = { navController.popBackStack() },
                appBridge = appBridge,
                keyEditBarActions = keyEditBarActions,
                accessBitsResults = accessBitsResults,
                importedKeys = importedKeys,
                keySourceUpdates = keySourceUpdates,
                consumeImportedKey = consumeImportedKey
            )
        }
        composable<AddressEditRoute> {
            OnlineDbAddressEditScreen(
                factory = addressEditViewModelFactory,
                onBack = { navController.popBackStack() },
                consumeImportedKey = consumeImportedKey,
                appBridge = appBridge
            )
        }
        composable<SettingsRoute> {
            OnlineDbSettingsScreen(
                factory = viewModelFactory,
                onBack = { navController.popBackStack() },
                onNavigateToTwoFa = { navController.navigate(TwoFaMethodRoute) },
                onNavigateToNotifications = { navController.navigate(NotificationsRoute) },
                onNavigateToAccountDeletion = { navController.navigate(AccountDeleteRoute) },
                onNavigateToProfileEdit = { navController.navigate(ProfileEditRoute) },
                onNavigateToContactDelete = { navController.navigate(ContactDeleteRoute) },
                onNavigateToContactChange = { navController.navigate(ContactChangeRoute) },
                onNavigateToPasswordChange = { navController.navigate(PasswordChangeRoute(fromOtp = false)) }
            )
        }
        composable<NotificationsRoute> {
            OnlineDbNotificationsScreen(
                factory = viewModelFactory
            )
        }
        composable<AccountDeleteRoute> {
            OnlineDbAccountDeleteScreen(
                factory = viewModelFactory,
                onBack = { navController.popBackStack() },
                onDeleted = {
                    loginError = null
                    navController.navigate(LoadingRoute) {
                        // Clears the whole stack and restarts from loading, which then sends the
                        // user to login or the user screen.
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                        launchSingleTop = true
                        restoreState = false
                    }
                }
            )
        }
        composable<ChargesRoute> {
            OnlineDbChargesScreen(
                factory = viewModelFactory,
                appBridge = appBridge
            )
        }
        composable<ProfileEditRoute> {
            OnlineDbProfileEditScreen(
                factory = viewModelFactory,
                onNavigateToOtpPasswordChange = { navController.navigate(PasswordChangeRoute(fromOtp = true)) },
                onBack = { navController.popBackStack() }
            )
        }
        composable<ContactDeleteRoute> {
            OnlineDbContactDeleteScreen(
                factory = viewModelFactory,
                onBack = { navController.popBackStack() },
                onContinueToTwoFa = { navController.navigate(TwoFaMethodRoute) }
            )
        }
        composable<ContactChangeRoute> {
            OnlineDbContactChangeScreen(
                factory = viewModelFactory,
                onBack = { navController.popBackStack() },
                onContinueToTwoFa = { navController.navigate(TwoFaMethodRoute) }
            )
        }
        composable<PasswordChangeRoute> {
            OnlineDbPasswordChangeScreen(
                factory = viewModelFactory,
                fromOtp = it.toRoute<PasswordChangeRoute>().fromOtp,
                onBack = { navController.popBackStack() },
                onPasswordChanged = {
                    navController.navigate(LoginRoute) {
                        // A changed password ends the session, so every screen of it is removed
                        // before login.
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                        launchSingleTop = true
                        restoreState = false
                    }
                },
                onLoggedOut = {
                    navController.navigate(LoginRoute) {
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                        launchSingleTop = true
                        restoreState = false
                    }
                }
            )
        }
        composable<TwoFaMethodRoute> {
            OnlineDbTwoFaMethodScreen(
                factory = viewModelFactory,
                onBack = { navController.popBackStack() },
                onLoggedOutRequired = {
                    navController.navigate(LoginRoute) {
                        // Same full reset as after session expiry, for setups that require signing
                        // in again.
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                        launchSingleTop = true
                        restoreState = false
                    }
                },
                onNavigateToTotpSetup = { navController.navigate(TotpSetupRoute) },
                onNavigateToContactTwoFa = { method ->
                    navController.navigate(ContactTwoFaSetupRoute(method = method))
                }
            )
        }
        composable<TotpSetupRoute> {
            OnlineDbTotpSetupScreen(
                factory = viewModelFactory,
                onBack = { navController.popBackStack() },
                onLoggedOutRequired = {
                    navController.navigate(LoginRoute) {
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                        launchSingleTop = true
                        restoreState = false
                    }
                }
            )
        }
        composable<ContactTwoFaSetupRoute> {
            OnlineDbContactTwoFaSetupScreen(
                factory = contactTwoFaSetupViewModelFactory,
                onBack = { navController.popBackStack() },
                onLoggedOutRequired = {
                    navController.navigate(LoginRoute) {
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                        launchSingleTop = true
                        restoreState = false
                    }
                }
            )
        }
        composable<DatabaseEditRoute> {
            OnlineDbDatabaseEditScreen(
                factory = databaseEditViewModelFactory,
                onBack = { navController.popBackStack() },
            )
        }
        composable<DatabaseAccessRoute> {
            OnlineDbDatabaseAccessScreen(
                viewModelFactory = databaseAccessViewModelFactory,
                consumePendingAccess = consumePendingAccess,
                appBridge = appBridge,
            )
        }
        composable<SubscriptionRoute> {
            OnlineDbSubscriptionScreen(
                viewModelFactory = subscriptionViewModelFactory,
                consumePendingSubscription = consumePendingSubscription,
                appBridge = appBridge,
                onBack = { navController.popBackStack() },
            )
        }
        composable<SubscriptionConfirmRoute> {
            OnlineDbSubscriptionConfirmScreen(
                navController = navController,
                viewModelFactory = subscriptionViewModelFactory,
                consumePendingSubscription = consumePendingSubscription,
            )
        }
        // String route. Its import and export entries pass null to their routes.
        composable("databases") {
            OnlineDbDatabasesScreen(
                onBack = { navController.popBackStack() },
                onOpenStreets = { navController.navigate(StreetsRoute) },
                onOpenImportIb2 = { navController.navigate(ImportIb2Route(null)) },
                onOpenExportIb2 = { navController.navigate(ExportIb2Route(null)) },
            )
        }
        composable<ImportIb2Route> {
            OnlineDbImportIb2Screen(
                viewModelFactory = importIb2ViewModelFactory,
                onBack = { navController.popBackStack() },
            )
        }
        composable<ExportIb2Route> {
            OnlineDbExportIb2Screen(
                viewModelFactory = exportIb2ViewModelFactory,
                onBack = { navController.popBackStack() },
            )
        }
    }
}
