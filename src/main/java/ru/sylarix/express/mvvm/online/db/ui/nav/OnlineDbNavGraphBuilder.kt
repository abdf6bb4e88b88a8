/*
 * Bundles every dependency of the online database navigation graph into one object that is itself
 * a function of NavGraphBuilder. The bundled dependencies are the view model factories, screen
 * callbacks, item and event flows, the login error state, the nav controller and the app bridge.
 * Building the object fixes all these values, since every field is a val. Each invoke hands those
 * same values, plus the builder it receives, to buildOnlineDbNavGraph. Because the class
 * implements the function type, an instance can be passed wherever a (NavGraphBuilder) -> Any? is
 * accepted. Invoking it again with another builder repeats exactly the same wiring.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.exportib2.ExportIb2ViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.importib2.ImportIb2ViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionViewModel

/** Лямбда построения навигационного графа: передаёт захваченные значения в [buildOnlineDbNavGraph]. */
class OnlineDbNavGraphBuilder(
    val viewModelFactory: ViewModelProvider.Factory,
    val navController: NavHostController,
    val onExit: () -> Unit,
    val appBridge: AppBridge,
    val loginError: MutableState<String>,
    val registerViewModelFactory: RegisterViewModel.Factory,
    val onRegistered: () -> Unit,
    val otpConfirmViewModelFactory: OtpConfirmViewModel.Factory,
    val streetsViewModelFactory: StreetsViewModel.Factory,
    val databaseContentViewModelFactory: DatabaseContentViewModel.Factory,
    val databaseContentItems: Flow<*>,
    val databaseContentEvents: Flow<*>,
    val onDatabaseContentOpen: () -> Unit,
    val onDatabaseContentClose: () -> Unit,
    val housesViewModelFactory: HousesViewModel.Factory,
    val keysViewModelFactory: KeysViewModel.Factory,
    val keysEvents: Flow<*>,
    val onKeysOpen: () -> Unit,
    val onKeysClose: () -> Unit,
    val onKeySelected: (Long) -> Unit,
    val keyEditViewModelFactory: KeyEditViewModel.Factory,
    val onKeyEditClose: () -> Unit,
    val keyEditItems: Flow<*>,
    val keyEditEvents: Flow<*>,
    val keyEditState: Flow<*>,
    val keyEditResults: Flow<*>,
    val addressEditViewModelFactory: AddressEditViewModel.Factory,
    val contactTwoFaSetupViewModelFactory: ContactTwoFaSetupViewModel.Factory,
    val databaseEditViewModelFactory: DatabaseEditViewModel.Factory,
    val databaseAccessViewModelFactory: DatabaseAccessViewModel.Factory,
    val onDatabaseAccessClose: () -> Unit,
    val subscriptionViewModelFactory: SubscriptionViewModel.Factory,
    val onSubscriptionClose: () -> Unit,
    val importIb2ViewModelFactory: ImportIb2ViewModel.Factory,
    val exportIb2ViewModelFactory: ExportIb2ViewModel.Factory,
) : (NavGraphBuilder) -> Any? {

    // Arguments are passed by position in the order buildOnlineDbNavGraph declares them, with the
    // builder last. Many share a type (the () -> Unit callbacks and the Flow<*> values), so
    // swapping two of them still compiles but wires the wrong callback or stream to a screen. Any
    // field added, removed or reordered here needs the same change in this call and in that
    // function's parameter list. The result is returned as-is, typed Any?.
    override fun invoke(builder: NavGraphBuilder): Any? {
        // loginError goes over as the MutableState object itself, not its current string, so any
        // write buildOnlineDbNavGraph makes to it reaches the state the caller holds.
        // navController and appBridge are likewise passed as references to shared objects. The
        // Flow<*> fields carry no element type in this class, so nothing here checks what they
        // emit. Each invoke delegates wholly to buildOnlineDbNavGraph with no caching, so every
        // call rebuilds the wiring from the captured values. Replacing a callback or flow
        // therefore needs a new instance.
        return buildOnlineDbNavGraph(viewModelFactory, navController, onExit, appBridge, loginError, registerViewModelFactory, onRegistered, otpConfirmViewModelFactory, streetsViewModelFactory, databaseContentViewModelFactory, databaseContentItems, databaseContentEvents, onDatabaseContentOpen, onDatabaseContentClose, housesViewModelFactory, keysViewModelFactory, keysEvents, onKeysOpen, onKeysClose, onKeySelected, keyEditViewModelFactory, onKeyEditClose, keyEditItems, keyEditEvents, keyEditState, keyEditResults, addressEditViewModelFactory, contactTwoFaSetupViewModelFactory, databaseEditViewModelFactory, databaseAccessViewModelFactory, onDatabaseAccessClose, subscriptionViewModelFactory, onSubscriptionClose, importIb2ViewModelFactory, exportIb2ViewModelFactory, builder)
    }
}
