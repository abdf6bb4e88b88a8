package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectionStatus
import ru.sylarix.express.mvvm.online.db.ui.component.OnlineDbNotificationPanel
import ru.sylarix.express.mvvm.online.db.ui.component.StatusPanel
import ru.sylarix.express.mvvm.online.db.ui.nav.OnlineDbNavHost

/**
 * Содержимое раздела онлайн-базы: строка статуса (заголовок экрана, связь, занятость), панель
 * уведомления и граф экранов. Экраны входа ([isAuthRoute]) статус связи не показывают.
 */
@Composable
internal fun OnlineDbHostContent(
    syncStatus: SyncConnectionStatus,
    currentRouteClass: String?,
    isAuthRoute: Boolean,
    isBusy: Boolean,
    topBarTitle: String,
    navController: NavHostController,
    host: OnlineDbHostFragment,
    statusNotification: NotificationDetails?,
) {
    Column(Modifier.fillMaxSize()) {
        StatusPanel(
            onlineStatus = { syncStatus },
            showOnlineStatus = { !isAuthRoute && currentRouteClass != null },
            busy = { isBusy },
            title = { topBarTitle },
        )
        statusNotification?.let { details ->
            OnlineDbNotificationPanel(
                humanReadableText = details.humanReadableText,
                report = details.report,
                onClose = OnlineDbHostFragmentDismiss(host.onlineDbStatusViewModel),
                onCopyReport = OnlineDbHostFragmentCopyReport(host.onlineDbStatusViewModel),
                modifier = Modifier.fillMaxWidth(),
                displaySeconds = details.displaySeconds,
                isError = details.isError,
                copyable = details.report != null,
            )
        }
        OnlineDbNavHost(
            navController = navController,
            viewModelFactory = host.viewModelFactory,
            otpConfirmViewModelFactory = host.otpConfirmViewModelFactory,
            contactTwoFaSetupViewModelFactory = host.contactTwoFaSetupViewModelFactory,
            streetsViewModelFactory = host.streetsViewModelFactory,
            databaseContentViewModelFactory = host.databaseContentViewModelFactory,
            housesViewModelFactory = host.housesViewModelFactory,
            keysViewModelFactory = host.keysViewModelFactory,
            keyEditViewModelFactory = host.keyEditViewModelFactory,
            addressEditViewModelFactory = host.addressEditViewModelFactory,
            databaseEditViewModelFactory = host.databaseEditViewModelFactory,
            databaseAccessViewModelFactory = host.databaseAccessViewModelFactory,
            subscriptionViewModelFactory = host.subscriptionViewModelFactory,
            registerViewModelFactory = host.registerViewModelFactory,
            importIb2ViewModelFactory = host.importIb2ViewModelFactory,
            exportIb2ViewModelFactory = host.exportIb2ViewModelFactory,
            consumePasswordPolicy = OnlineDbHostFragmentPasswordPolicyConsume(host.pendingPasswordPolicy),
            appBridge = host.appBridge,
            sessionExpired = host.sessionExpiryNotifier.events,
            keyEditBarActions = host.keyEditBarActions,
            accessBitsResults = host.accessBitsResults,
            importedKeys = host.importedKeys,
            keySourceUpdates = host.keySourceUpdates,
            addAddressBarClicks = host.addAddressBarClicks,
            databaseBarClicks = host.databaseBarClicks,
            addKeyBarClicks = host.addKeyBarClicks,
            onCreateAddress = OnlineDbHostFragmentNavigateToNewAddress(host),
            onImportAddress = OnlineDbHostFragmentImportForNewAddress(host),
            onCreateKey = OnlineDbHostFragmentNavigateToNewKey(host),
            onImportKey = OnlineDbHostFragmentImportForNewKey(host),
            onImportIntoKey = OnlineDbHostFragmentImportIntoExistingKey(host),
            consumeImportedKey = OnlineDbHostFragmentConsumeImportedKey(host),
            consumePendingOnlineCreate = OnlineDbHostFragmentConsumePendingOnlineCreate(host),
            consumePendingAccess = OnlineDbHostFragmentDatabaseAccessConsume(host.pendingDatabaseAccess),
            consumePendingSubscription = OnlineDbHostFragmentSubscriptionConsume(host.pendingSubscription),
            pendingOnlineCreateSignal = host.pendingOnlineCreate.signals,
            pendingSmartAddress = host.pendingSmartAddress.target,
            consumePendingSmartAddress = OnlineDbHostFragmentAddressConsume(host.smartOnlineActions),
            modifier = Modifier.weight(1f),
        )
    }
}
