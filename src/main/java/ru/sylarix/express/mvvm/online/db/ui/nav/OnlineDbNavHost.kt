/*
 * Builds the navigation graph of the online database section. It is a NavHost that starts on a
 * loading screen and maps each typed route, plus one string route, to a screen or to a destination
 * helper, passing on the factories, flows and callbacks it was given. Beside the graph run three
 * effects: one opens the keys of a pending smart address, one sends the user to login each time
 * the session-expired flow emits, and one hands the pending online create signal to a collector.
 * The login error holder is the one piece of state shared between the login destination, the
 * account delete destination and the session-expired handler.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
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
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.exportib2.ExportIb2Screen
import ru.sylarix.express.mvvm.online.db.ui.screen.exportib2.ExportIb2ViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.importib2.ImportIb2Screen
import ru.sylarix.express.mvvm.online.db.ui.screen.importib2.ImportIb2ViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditBarAction
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionConfirmScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionViewModel

/**
 * Hosts the whole section; most parameters are forwarded untouched to the destination that needs
 * them, and the consume callbacks are only invoked inside effects or view model initializers.
 */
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
    consumePasswordPolicy: () -> PasswordPolicy?,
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
    consumePendingOnlineCreate: () -> Long?,
    consumePendingAccess: () -> PendingDatabaseAccessStore.Payload?,
    consumePendingSubscription: () -> SubscriptionOverview?,
    pendingOnlineCreateSignal: Flow<Unit>,
    pendingSmartAddress: StateFlow<OnlineAddressSource?>,
    consumePendingSmartAddress: suspend () -> OnlineAddressSource?,
    modifier: Modifier = Modifier
) {
    // The state object itself, not the delegated value, is handed to the login and account delete
    // destinations so they read and write the same message; remember keeps it across
    // recompositions only.
    val loginErrorState = remember { mutableStateOf<String?>(null) }
    var loginError by loginErrorState
    // Collection pauses while the lifecycle is below started, so a smart address that arrives in
    // the background is acted on when the screen returns.
    val pending by pendingSmartAddress.collectAsStateWithLifecycle()
    // Reading the current entry as state makes the effect below restart on every navigation, not
    // just when the pending address changes.
    val backStack by navController.currentBackStackEntryAsState()
    // Opens the keys of a pending smart address once the loading screen has been left
    LaunchedEffect(pending, backStack) {
        if (pending == null) return@LaunchedEffect
        val entry = backStack ?: return@LaunchedEffect
        val route = entry.destination.route ?: return@LaunchedEffect
        // While the loading screen is current, the address stays pending so this effect does not
        // race the entry navigation; it retries once the entry changes.
        if (route == LoadingRoute::class.qualifiedName) return@LaunchedEffect
        // The value is taken before the login check, so when the current route is login it is
        // consumed and no keys screen is opened.
        val src = consumePendingSmartAddress() ?: return@LaunchedEffect
        if (route == LoginRoute::class.qualifiedName) return@LaunchedEffect
        // For example, a source with databaseId 7 and addressLocalId 3 opens KeysRoute(7, 3);
        // launchSingleTop avoids pushing a second keys entry on top of an identical one.
        navController.navigate(KeysRoute(src.databaseId, src.addressLocalId)) { launchSingleTop = true }
    }
    // Resolved during composition because the collector below is not composable; the string
    // captured at first launch is the one reported.
    val sessionExpiredMessage = stringResource(R.string.online_db_error_session_expired)
    // Keyed on Unit, so collection starts once and lasts as long as this composable stays in the
    // composition.
    LaunchedEffect(Unit) {
        sessionExpired.collect {
            // Set before navigating so the login screen already has the message when it composes.
            loginError = sessionExpiredMessage
            navController.navigate(LoginRoute) {
                // Popping to the graph id inclusively clears every entry, including the start
                // destination, so back from login leaves the section.
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
                launchSingleTop = true
                // Prevents state saved for an earlier stack from being brought back onto the fresh
                // login entry.
                restoreState = false
            }
        }
    }
    LaunchedEffect(Unit) {
        // The collector receives both the consume callback and the controller, and handles each
        // signal the flow emits.
        pendingOnlineCreateSignal.collect(ConsumePendingOnlineCreateCollector(consumePendingOnlineCreate, navController))
    }
    // All four transitions are None, so every destination change, forward or back, is instant.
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
            LoadingDestination(viewModelFactory, navController, consumePendingOnlineCreate)
        }
        composable<LoginRoute> {
            // Destination helpers return a content lambda that is invoked here with the animated
            // content scope and the back stack entry.
            LoginDestination(viewModelFactory, appBridge, navController, loginErrorState)(this, it)
        }
        composable<PasswordRecoveryRoute> {
            PasswordRecoveryDestination(viewModelFactory, appBridge, navController)(this, it)
        }
        composable<RegisterRoute> {
            RegisterDestination(registerViewModelFactory, consumePasswordPolicy, appBridge, navController)(this, it)
        }
        composable<OtpConfirmRoute> {
            OtpConfirmDestination(otpConfirmViewModelFactory, navController)(this, it)
        }
        // The only string route in the graph; any navigate call to it must use this same literal.
        composable("user") {
            UserDestinationContent(viewModelFactory, navController, appBridge)(this, it)
        }
        composable<StreetsRoute> {
            OnlineDbNavHostDestinationContent(
                streetsViewModelFactory, databaseContentViewModelFactory, databaseBarClicks, navController,
                addAddressBarClicks, onCreateAddress, onImportAddress,
            )(this, it)
        }
        composable<HousesRoute> {
            OnlineDbNavHostContent(
                housesViewModelFactory, appBridge, databaseContentViewModelFactory, databaseBarClicks, navController,
                addAddressBarClicks, onCreateAddress, onImportAddress,
            )(this, it)
        }
        composable<KeysRoute> { entry ->
            val route = entry.toRoute<KeysRoute>()
            // The view model belongs to this back stack entry, so the initializer and its route
            // arguments are used only the first time the entry shows.
            val viewModel = viewModel { keysViewModelFactory.create(route.toArgs()) }
            // Both edit callbacks carry this screen's databaseId and addressLocalId into the child
            // route; a deletion pops back only when it reports success.
            KeysScreen(
                viewModel = viewModel,
                onEditAddress = { navController.navigate(AddressEditRoute(route.databaseId, route.addressLocalId)) },
                onEditKey = { key -> navController.navigate(KeyEditRoute(route.databaseId, route.addressLocalId, key.id)) },
                appBridge = appBridge,
                addBarClicks = addKeyBarClicks,
                onCreateKey = onCreateKey,
                onImportKey = onImportKey,
                onImportIntoKey = onImportIntoKey,
                onAddressDeleted = { success -> if (success) navController.popBackStack() },
            )
        }
        composable<KeyEditRoute> { entry ->
            val args = entry.toRoute<KeyEditRoute>().toArgs()
            // The initializer runs once per back stack entry, so the imported key is taken once.
            val viewModel = viewModel { keyEditViewModelFactory.create(args, consumeImportedKey()) }
            // The screen receives the bar action, access bits, imported key and key source flows
            // directly, and pops itself once saving finishes.
            KeyEditScreen(
                viewModel = viewModel,
                appBridge = appBridge,
                barActions = keyEditBarActions,
                accessBitsResults = accessBitsResults,
                importedKeys = importedKeys,
                keySourceUpdates = keySourceUpdates,
                onSaved = { navController.popBackStack() },
            )
        }
        composable<AddressEditRoute> {
            // Address editing also gets consumeImportedKey, so an imported key waiting to be
            // consumed can reach either this screen or key editing.
            AddressEditDestination(addressEditViewModelFactory, consumeImportedKey, appBridge, navController)(this, it)
        }
        composable<SettingsRoute> {
            SettingsDestination(viewModelFactory, navController)(this, it)
        }
        composable<NotificationsRoute> {
            NotificationsDestination(viewModelFactory)(this, it)
        }
        composable<AccountDeleteRoute> {
            AccountDeleteDestination(viewModelFactory, navController, loginErrorState)(this, it)
        }
        composable<ChargesRoute> {
            ChargesDestination(viewModelFactory, appBridge)(this, it)
        }
        composable<ProfileEditRoute> {
            ProfileEditDestination(viewModelFactory, navController)(this, it)
        }
        composable<ContactDeleteRoute> {
            ContactDeleteDestination(viewModelFactory, navController)(this, it)
        }
        composable<ContactChangeRoute> {
            ContactChangeDestination(viewModelFactory, navController)(this, it)
        }
        composable<PasswordChangeRoute> {
            PasswordChangeDestination(viewModelFactory, navController)(this, it)
        }
        // These helpers already have the content lambda shape, so their result is passed straight
        // in instead of being wrapped.
        composable<TwoFaMethodRoute>(content = TwoFaMethodDestination(viewModelFactory, navController))
        composable<TotpSetupRoute>(content = TotpSetupDestination(viewModelFactory, navController))
        composable<ContactTwoFaSetupRoute>(content = ContactTwoFaSetupDestination(contactTwoFaSetupViewModelFactory, navController))
        composable<DatabaseEditRoute> {
            // Content is a member of the helper called with the entry, which is why it is reached
            // through with.
            with(DatabaseEditDestination(databaseEditViewModelFactory, navController)) { Content(it) }
        }
        composable<DatabaseAccessRoute> {
            with(DatabaseAccessDestination(databaseAccessViewModelFactory, consumePendingAccess, appBridge)) { Content(it) }
        }
        composable<SubscriptionRoute> {
            with(SubscriptionDestination(subscriptionViewModelFactory, consumePendingSubscription, appBridge, navController)) {
                Content(it)
            }
        }
        composable<SubscriptionConfirmRoute> { entry ->
            // The confirmation works on the subscription screen's view model, kept by its entry.
            val owner = remember(entry) { navController.getBackStackEntry<SubscriptionRoute>() }
            // The initializer runs only if that entry has no such view model yet; when the
            // subscription screen already built it, consumePendingSubscription is not called again
            // here.
            val viewModel = viewModel(viewModelStoreOwner = owner) {
                subscriptionViewModelFactory.create(consumePendingSubscription())
            }
            SubscriptionConfirmScreen(
                viewModel = viewModel,
                onDone = { navController.popBackStack() },
                onBack = { navController.popBackStack() },
            )
        }
        composable<ImportIb2Route> { entry ->
            val databaseId = entry.toRoute<ImportIb2Route>().databaseId
            // Keyed to this entry, so the database id read from the route is fixed for the life of
            // the import screen.
            val viewModel = viewModel { importIb2ViewModelFactory.create(databaseId) }
            ImportIb2Screen(viewModel = viewModel, onSuccessNavigateBack = { navController.popBackStack() })
        }
        composable<ExportIb2Route> { entry ->
            val databaseId = entry.toRoute<ExportIb2Route>().databaseId
            // Same pattern as import: the export view model is built once per entry for the
            // route's database id.
            val viewModel = viewModel { exportIb2ViewModelFactory.create(databaseId) }
            ExportIb2Screen(viewModel = viewModel, onBack = { navController.popBackStack() })
        }
    }
}

/**
 * Стартовый экран: ждёт решения [OnlineDbHostViewModel] (логин, пользователь или создание адреса)
 * и уходит туда, убирая себя из стека.
 */
@Composable
private fun LoadingDestination(
    viewModelFactory: ViewModelProvider.Factory,
    navController: NavHostController,
    consumePendingOnlineCreate: () -> Long?,
) {
    // Created with the shared factory in the loading entry's own store, so it ends with that
    // entry.
    val hostViewModel = viewModel<OnlineDbHostViewModel>(factory = viewModelFactory)
    val destination = hostViewModel.entryDestination.collectAsStateWithLifecycle()
    // Keyed on the current value, so the helper runs again each time the view model publishes a
    // new entry destination; it receives the State and not a snapshot of it.
    LaunchedEffect(destination.value) {
        navigateToEntryDestination(navController, consumePendingOnlineCreate, destination)
    }
    // A centered spinner is all that shows until the entry navigation replaces this screen.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
