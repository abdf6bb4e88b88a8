package ru.sylarix.express.mvvm.online.db.ui.nav

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.host.EntryDestination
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

/** Лямбда перекомпозиции хоста: передаёт захваченные параметры в [onlineDbNavHost]. */
class OnlineDbNavHostRestart(
    val navController: NavHostController,
    val viewModelFactory: ViewModelProvider.Factory,
    val otpConfirmViewModelFactory: OtpConfirmViewModel.Factory,
    val contactTwoFaSetupViewModelFactory: ContactTwoFaSetupViewModel.Factory,
    val streetsViewModelFactory: StreetsViewModel.Factory,
    val databaseContentViewModelFactory: DatabaseContentViewModel.Factory,
    val housesViewModelFactory: HousesViewModel.Factory,
    val keysViewModelFactory: KeysViewModel.Factory,
    val keyEditViewModelFactory: KeyEditViewModel.Factory,
    val addressEditViewModelFactory: AddressEditViewModel.Factory,
    val databaseEditViewModelFactory: DatabaseEditViewModel.Factory,
    val databaseAccessViewModelFactory: DatabaseAccessViewModel.Factory,
    val subscriptionViewModelFactory: SubscriptionViewModel.Factory,
    val registerViewModelFactory: RegisterViewModel.Factory,
    val importIb2ViewModelFactory: ImportIb2ViewModel.Factory,
    val exportIb2ViewModelFactory: ExportIb2ViewModel.Factory,
    val onExit: () -> Unit,
    val appBridge: AppBridge,
    val databaseContentItems: Flow<*>,
    val databaseContentEvents: Flow<*>,
    val keysEvents: Flow<*>,
    val keyEditItems: Flow<*>,
    val keyEditEvents: Flow<*>,
    val keyEditState: Flow<*>,
    val keyEditResults: Flow<*>,
    val sessionExpiredEvents: Flow<Unit>,
    val onDatabaseContentOpen: () -> Unit,
    val onDatabaseContentClose: () -> Unit,
    val onKeysOpen: () -> Unit,
    val onKeysClose: () -> Unit,
    val onKeySelected: (Long) -> Unit,
    val onKeyEditClose: () -> Unit,
    val onDatabaseAccessClose: () -> Unit,
    val onSubscriptionClose: () -> Unit,
    val consumePendingOnlineCreate: () -> Long?,
    val pendingOnlineCreateEvents: Flow<Unit>,
    val entryDestination: StateFlow<EntryDestination>,
    val onOpenDatabase: (Long) -> Unit,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
    val changed4: Int,
    val defaults: Int,
) : (Composer, Int) -> Any? {

    // The order here differs from OnlineDbNavGraphBuilder: navController comes
    // first and the factories are grouped ahead of the callbacks, so argument lists cannot be
    // copied between the two. This class also carries sessionExpiredEvents,
    // consumePendingOnlineCreate, pendingOnlineCreateEvents, entryDestination and onOpenDatabase,
    // and has no loginError or onRegistered.
    override fun invoke(composer: Composer, changedArg: Int): Any? {
        // changed, changed1 through changed4 and defaults are fixed when the object is built and
        // are forwarded unchanged. composer and changedArg come from the caller on every invoke
        // and go last. All six stored Ints and changedArg are plain Int, so a misordered pair
        // compiles silently and hands onlineDbNavHost the wrong flags.
        return onlineDbNavHost(navController, viewModelFactory, otpConfirmViewModelFactory, contactTwoFaSetupViewModelFactory, streetsViewModelFactory, databaseContentViewModelFactory, housesViewModelFactory, keysViewModelFactory, keyEditViewModelFactory, addressEditViewModelFactory, databaseEditViewModelFactory, databaseAccessViewModelFactory, subscriptionViewModelFactory, registerViewModelFactory, importIb2ViewModelFactory, exportIb2ViewModelFactory, onExit, appBridge, databaseContentItems, databaseContentEvents, keysEvents, keyEditItems, keyEditEvents, keyEditState, keyEditResults, sessionExpiredEvents, onDatabaseContentOpen, onDatabaseContentClose, onKeysOpen, onKeysClose, onKeySelected, onKeyEditClose, onDatabaseAccessClose, onSubscriptionClose, consumePendingOnlineCreate, pendingOnlineCreateEvents, entryDestination, onOpenDatabase, modifier, changed, changed1, changed2, changed3, changed4, defaults, composer, changedArg)
    }
}
