/*
 * Builds and wires the object graph for the online database feature from three inputs: an
 * OnlineDbModule, which is created on the spot if none is given, and the required AppComponent and
 * UIComponent parents. The component's constructor runs seven initialize steps in a fixed order.
 * Each step fills provider fields for the local database, session, HTTP stack, sync machinery, use
 * cases and view models, and later steps read fields set by earlier ones. Providers wrapped in
 * DoubleCheck keep one shared instance per component. The other providers, and the helper methods
 * that call constructors directly, build a new object on every request. Callers reach the graph
 * through the OnlineDbComponent methods, including inject(OnlineDbHostFragment), which gives the
 * fragment a view-model map, fourteen view-model Factory objects and the shared stores.
 */
package ru.sylarix.express.mvvm.online.db.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import java.util.Map;

import kotlinx.serialization.json.Json;

import ru.sylarix.express.gps.lookup.SmartKeySource;
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.injection.AppComponent;
import ru.sylarix.express.injection.UIComponent;
import ru.sylarix.express.keysource.abs.KeySourceFactory;
import ru.sylarix.express.keysource.impl.KeySourceFactoryImpl;
import ru.sylarix.express.keysource.impl.KeySourceMessages;
import ru.sylarix.express.keysource.pick.KeyPickOptionsLoader;
import ru.sylarix.express.mvp.documents.markdown.DocumentationCache;
import ru.sylarix.express.mvp.documents.markdown.DocumentationCache_Factory;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao;
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter;
import ru.sylarix.express.mvvm.online.db.data.db.ContentUpserter_Factory;
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao;
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase;
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao;
import ru.sylarix.express.mvvm.online.db.data.documents.RemoteTermsRepository;
import ru.sylarix.express.mvvm.online.db.data.documents.RemoteTermsRepository_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider;
import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.api.AddressApi;
import ru.sylarix.express.mvvm.online.db.data.remote.api.AddressApi_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabaseAccessApi;
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabaseAccessApi_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabasesApi;
import ru.sylarix.express.mvvm.online.db.data.remote.api.DatabasesApi_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.api.ExportApi;
import ru.sylarix.express.mvvm.online.db.data.remote.api.ExportApi_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi;
import ru.sylarix.express.mvvm.online.db.data.remote.api.KeyApi_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.api.SubscriptionsApi;
import ru.sylarix.express.mvvm.online.db.data.remote.api.SubscriptionsApi_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.http.DefaultHTTPClientManager;
import ru.sylarix.express.mvvm.online.db.data.remote.http.DefaultHTTPClientManager_Factory;
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager;
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.mvvm.online.db.data.smart.OnlineSmartKeySource;
import ru.sylarix.express.mvvm.online.db.data.smart.OnlineSmartKeySource_Factory;
import ru.sylarix.express.mvvm.online.db.data.sync.DatabaseSyncLock;
import ru.sylarix.express.mvvm.online.db.data.sync.DatabaseSyncLock_Factory;
import ru.sylarix.express.mvvm.online.db.data.sync.LiveEventApplier;
import ru.sylarix.express.mvvm.online.db.data.sync.LiveEventApplier_Factory;
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry;
import ru.sylarix.express.mvvm.online.db.data.sync.SelfWriteRegistry_Factory;
import ru.sylarix.express.mvvm.online.db.data.sync.SubscriptionCoordinator;
import ru.sylarix.express.mvvm.online.db.data.sync.SubscriptionCoordinator_Factory;
import ru.sylarix.express.mvvm.online.db.data.sync.SyncManager;
import ru.sylarix.express.mvvm.online.db.data.sync.SyncManager_Factory;
import ru.sylarix.express.mvvm.online.db.data.sync.SyncReconciler;
import ru.sylarix.express.mvvm.online.db.data.sync.SyncReconciler_Factory;
import ru.sylarix.express.mvvm.online.db.data.sync.SyncSocket;
import ru.sylarix.express.mvvm.online.db.data.sync.SyncSocket_Factory;
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicStore;
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicSynchronizer;
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicSynchronizer_Factory;
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicStore;
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicSynchronizer;
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicSynchronizer_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.ChangePasswordUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.ChangePasswordUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.Complete2faUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.Complete2faUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.CompletePasswordRecoveryUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.CompletePasswordRecoveryUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.CompleteTotpEnableUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.CompleteTotpEnableUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmAccountDeleteUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmAccountDeleteUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmContactTwoFaEnableUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmContactTwoFaEnableUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmContactUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmContactUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmOtpUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmTotpDisableUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmTotpDisableUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmTotpEnableContactOtpUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmTotpEnableContactOtpUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.DeleteContactUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.DeleteContactUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.DisableContactTwoFaUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.DisableContactTwoFaUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.HandleUnauthorizedUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.HandleUnauthorizedUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.LegacyAccountBridge;
import ru.sylarix.express.mvvm.online.db.domain.auth.LegacyAccountBridge_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadAccountDeletePolicyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadAccountDeletePolicyUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadPasswordPolicyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadPasswordPolicyUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.LoginUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.LoginUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.LogoutUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.LogoutUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.OnlineDbAuthRepositoryImpl;
import ru.sylarix.express.mvvm.online.db.domain.auth.OnlineDbAuthRepositoryImpl_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingAccountDeletePolicyStore;
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingAccountDeletePolicyStore_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingPasswordPolicyStore;
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingPasswordPolicyStore_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.PersistAuthenticatedSession;
import ru.sylarix.express.mvvm.online.db.domain.auth.PersistAuthenticatedSession_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.RegisterUserUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.RegisterUserUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestAccountDeleteUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestAccountDeleteUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactChangeUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactChangeUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactConfirmationUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactConfirmationUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactTwoFaEnableUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactTwoFaEnableUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestTotpDisableUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestTotpDisableUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestTotpEnableUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestTotpEnableUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.SaveProfileUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.SaveProfileUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionExpiryNotifier;
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionExpiryNotifier_Factory;
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher;
import ru.sylarix.express.mvvm.online.db.domain.auth.SessionUserRefresher_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.address.CreateAddressUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.address.CreateAddressUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.address.DeleteAddressUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.address.DeleteAddressUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.address.SelectAddressCoordinatesOnMapUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.address.SelectAddressCoordinatesOnMapUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressCoordinatesUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressCoordinatesUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.AddKeyToComparisonUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.AddKeyToComparisonUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.BackupConnectedLocalDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.BackupConnectedLocalDatabaseUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckDatabaseStructureUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckImfWritePossibilityUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckImfWritePossibilityUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ConvertSectorToFullDumpUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ExportKeyDumpUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ExportKeyDumpUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ImportKeyDumpUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ImportKeyDumpUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.PendingOnlineCreateAddressStore;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShareKeyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShareKeyUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowAccessBitsCalculatorUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowConvertToUl41UseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowConvertToUl41UseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowCreateUl41PasswordUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowCreateUl41PasswordUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowUserTagByMasterTagUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowUserTagByMasterTagUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.WriteUidAsUltralightUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.WriteUidAsUltralightUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.CreateDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.CreateDatabaseUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeclineDatabaseAccessUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeclineDatabaseAccessUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeleteDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeleteDatabaseUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.ExportDatabaseToIb2UseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.ExportDatabaseToIb2UseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.GrantDatabaseAccessUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.GrantDatabaseAccessUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.ImportIntoDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.ImportIntoDatabaseUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.LoadDatabaseAccessesUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.LoadDatabaseAccessesUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore;
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.RevokeDatabaseAccessUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.RevokeDatabaseAccessUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.database.UpdateDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.UpdateDatabaseUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.key.CreateKeyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.key.CreateKeyUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.key.DeleteKeyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.key.DeleteKeyUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.key.EditKeyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.key.EditKeyUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.key.MakeKeyPrimaryUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.key.MakeKeyPrimaryUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.content.key.ReorderKeysUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.key.ReorderKeysUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.device.OnlineDeviceState;
import ru.sylarix.express.mvvm.online.db.domain.device.OnlineDeviceState_Factory;
import ru.sylarix.express.mvvm.online.db.domain.device.SendKeyToDeviceEltisAwareUseCase;
import ru.sylarix.express.mvvm.online.db.domain.documents.OpenOnlineDbTermsUseCase;
import ru.sylarix.express.mvvm.online.db.domain.documents.OpenOnlineDbTermsUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.nav.OnlineDbBackDestination;
import ru.sylarix.express.mvvm.online.db.domain.nav.OnlineDbBackDestination_Factory;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState_Factory;
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase;
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase;
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerWithPasswordUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectivityState;
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectivityState_Factory;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState_Factory;
import ru.sylarix.express.mvvm.online.db.domain.payments.NavigateLegacyAcquiringUseCase;
import ru.sylarix.express.mvvm.online.db.domain.payments.NavigateLegacyAcquiringUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.payments.NavigateLegacyShareTokensUseCase;
import ru.sylarix.express.mvvm.online.db.domain.payments.NavigateLegacyShareTokensUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.search.DatabaseSearchState;
import ru.sylarix.express.mvvm.online.db.domain.search.DatabaseSearchState_Factory;
import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartKeyAccess;
import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartKeyAccess_Factory;
import ru.sylarix.express.mvvm.online.db.domain.smart.PendingSmartAddressStore;
import ru.sylarix.express.mvvm.online.db.domain.smart.PendingSmartAddressStore_Factory;
import ru.sylarix.express.mvvm.online.db.domain.smart.SmartOnlineActions;
import ru.sylarix.express.mvvm.online.db.domain.subscription.LoadSubscriptionOverviewUseCase;
import ru.sylarix.express.mvvm.online.db.domain.subscription.LoadSubscriptionOverviewUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.subscription.PendingSubscriptionStore;
import ru.sylarix.express.mvvm.online.db.domain.subscription.PendingSubscriptionStore_Factory;
import ru.sylarix.express.mvvm.online.db.domain.subscription.SetNotificationReadUseCase;
import ru.sylarix.express.mvvm.online.db.domain.subscription.SetNotificationReadUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsRefresher;
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsRefresher_Factory;
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsState;
import ru.sylarix.express.mvvm.online.db.domain.subscription.UnreadNotificationsState_Factory;
import ru.sylarix.express.mvvm.online.db.domain.sync.ResetCacheUseCase;
import ru.sylarix.express.mvvm.online.db.domain.sync.ResetCacheUseCase_Factory;
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostFragment;
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostFragment_MembersInjector;
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostViewModel;
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbStatusViewModel;
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbStatusViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete.AccountDeleteViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete.AccountDeleteViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.charges.ChargesViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.charges.ChargesViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.contactchange.ContactChangeViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.contactchange.ContactChangeViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete.ContactDeleteViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete.ContactDeleteViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup.ContactTwoFaSetupViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent.DatabaseContentViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess.DatabaseAccessViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.dbedit.DatabaseEditViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.exportib2.ExportIb2ViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.exportib2.ExportIb2ViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.exportib2.ExportIb2ViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.importib2.ImportIb2ViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.importib2.ImportIb2ViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.importib2.ImportIb2ViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.notifications.NotificationsViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.notifications.NotificationsViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordchange.PasswordChangeViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordchange.PasswordChangeViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery.PasswordRecoveryViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery.PasswordRecoveryViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.profileedit.ProfileEditViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.profileedit.ProfileEditViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.register.RegisterViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.settings.SettingsViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.settings.SettingsViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.subscription.SubscriptionViewModel_Factory_Impl;
import ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup.TotpSetupViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup.TotpSetupViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod.TwoFaMethodViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod.TwoFaMethodViewModel_Factory;
import ru.sylarix.express.mvvm.online.db.ui.screen.user.UserViewModel;
import ru.sylarix.express.mvvm.online.db.ui.screen.user.UserViewModel_Factory;
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.saf.IFileExportUtil;
import ru.sylarix.express.utils.saf.IFileImportUtil;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.utils.share.IKeyShareFacade;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ImportedKeyLiveData;
import ru.sylarix.express.view.model.RequestedFileLiveData;

/**
 * The suppressions cover the raw Provider casts below, where a provider of one declared type is
 * handed to a parameter or map slot of another generic type.
 */
@SuppressWarnings({"unchecked", "rawtypes", "KotlinInternal", "KotlinInternalInJava", "cast", "deprecation", "nullness:initialization.field.uninitialized"})
public final class DaggerOnlineDbComponent {
  // Private, so the only way to obtain a component is builder() followed by build(); the outer
  // class holds no state of its own.
  private DaggerOnlineDbComponent() {
  }

  // Each call returns a new, empty Builder. Every build() on it produces a separate component with
  // its own set of DoubleCheck singletons.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the three inputs. Setters may be called in any order, and calling the same setter
  // again replaces the earlier value.
  public static final class Builder {
    /**
     * Optional: stays null unless set, and build() fills it with a default module before
     * constructing the graph.
     */
    private OnlineDbModule onlineDbModule;

    /**
     * Required. build() refuses to proceed while this is still null.
     */
    private AppComponent appComponent;

    /**
     * Required as well. It supplies the send-key, save-key and share facades, the UI icons and the
     * requested-file live data used further down.
     */
    private UIComponent uIComponent;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null argument immediately, so the failure surfaces at the setter call
     * rather than inside build() or a later provider.
     */
    public Builder onlineDbModule(OnlineDbModule onlineDbModule) {
      this.onlineDbModule = Preconditions.checkNotNull(onlineDbModule);
      return this;
    }

    /**
     * The same null check applies here. A null AppComponent never reaches the builder field, so
     * build() can only see it unset, never set to null.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder uIComponent(UIComponent uIComponent) {
      this.uIComponent = Preconditions.checkNotNull(uIComponent);
      return this;
    }

    /**
     * Defaults the module first, then checks the two parents in turn. Example:
     * builder().appComponent(app).build() creates a default module, passes the AppComponent check
     * and then fails on the missing UIComponent.
     */
    public OnlineDbComponent build() {
      // Writing the default back into the field means a second build() on the same builder reuses
      // this same module object.
      if (onlineDbModule == null) {
        this.onlineDbModule = new OnlineDbModule();
      }
      // checkBuilderRequirement fails with an exception naming the missing type when its first
      // argument is null. The two checks run in this order, so a builder missing both parents
      // reports AppComponent.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(uIComponent, UIComponent.class);
      // No component is cached on the builder. Two builds share only the module and parent objects
      // passed in, and each gets its own database, session and sync manager singletons.
      return new OnlineDbComponentImpl(onlineDbModule, appComponent, uIComponent);
    }
  }

  // Holds every provider as a field. The constructor fills them, and the interface methods and
  // fragment injection read them. The lifetime of one instance bounds every DoubleCheck singleton
  // below.
  private static final class OnlineDbComponentImpl implements OnlineDbComponent {
    /**
     * Kept for the helper methods that call the module's provision methods directly (addressDao,
     * keyDao, syncStateDao) outside the provider fields.
     */
    private final OnlineDbModule onlineDbModule;

    private final OnlineDbComponentImpl onlineDbComponentImpl = this;

    /**
     * Kept for direct calls into the UI parent from sendKeyToDeviceEltisAwareUseCase() and the
     * fragment injection, which go around the wrapper provider classes.
     */
    private final UIComponent uIComponent;

    /**
     * Kept for the helper methods that query the app parent on each call. Every such result passes
     * through checkNotNullFromComponent at the call site.
     */
    private final AppComponent appComponent;

    /**
     * A ProvideContextProvider wrapper that asks the app parent for its Context on every get(); it
     * caches nothing itself.
     */
    Provider<Context> provideContextProvider;

    /**
     * DoubleCheck-wrapped: the first get() builds the local database through the module, and every
     * later get() returns that same object. All DAO providers and DAO helper methods are derived
     * from it.
     */
    Provider<OnlineDbDatabase> provideOnlineDbDatabaseProvider;

    /**
     * The single session for this component. The HTTP client, smart key access, sync manager and
     * many view models all take this provider, so they observe the same session object.
     */
    Provider<OnlineDbSession> provideOnlineDbSessionProvider;

    /**
     * Shared instance built from the session and database. It is handed to both the smart key
     * source below and every SmartOnlineActions built by smartKeyActions().
     */
    Provider<OnlineSmartKeyAccess> onlineSmartKeyAccessProvider;

    Provider<OnlineSmartKeySource> onlineSmartKeySourceProvider;

    /**
     * One Json configuration per component. Its only consumer shown is the HTTP client provider.
     */
    Provider<Json> provideJsonProvider;

    /**
     * One HTTP client per component, built from the shared Json and the shared session.
     */
    Provider<HttpClient> provideOnlineDbHttpClientProvider;

    /**
     * Unscoped: each get() on this field alone would build a new manager around the shared client.
     */
    Provider<DefaultHTTPClientManager> defaultHTTPClientManagerProvider;

    /**
     * The DoubleCheck wrapper over the unscoped factory above makes one manager per component.
     * Every API class and userpic synchronizer here receives this manager, so all of them go
     * through the same HTTP client.
     */
    Provider<HTTPClientManager> bindHttpClientManagerProvider;

    /**
     * Shared by the live event applier, PersistAuthenticatedSession and the address and key write
     * use cases, so they all read and write one registry.
     */
    Provider<SelfWriteRegistry> selfWriteRegistryProvider;

    /**
     * One userpic store per component, read by the userpic synchronizer, the user screen and the
     * profile editor.
     */
    Provider<UserpicStore> provideUserpicStoreProvider;

    /**
     * Singleton unread-notification state. It is shared by logout, the notifications and user
     * screens, settings, the notification-read use case and the unread refresher, so an update by
     * one is seen by all.
     */
    Provider<UnreadNotificationsState> unreadNotificationsStateProvider;

    /**
     * Singleton shared by the unauthorized handler, the sync manager and the host fragment, which
     * receives the same instance through injection.
     */
    Provider<SessionExpiryNotifier> sessionExpiryNotifierProvider;

    /**
     * Busy state and the notification state on the next field are DoubleCheck singletons. Every
     * use case and view model that takes one of them sees the same object and its updates.
     */
    Provider<NetBusyState> netBusyStateProvider;

    Provider<OnlineDbNotificationState> onlineDbNotificationStateProvider;

    /**
     * Singleton that the host fragment and every SmartOnlineActions share, so a value placed by
     * one is visible through the other.
     */
    Provider<PendingSmartAddressStore> pendingSmartAddressStoreProvider;

    /**
     * Asks the app parent for its logger on every get(), through the wrapper class defined at the
     * bottom.
     */
    Provider<ILogger> provideLoggerProvider;

    /**
     * Read from the app parent on each get(); this component keeps no such store itself. The host
     * view model and the fragment injection both reach the parent's store.
     */
    Provider<PendingOnlineCreateAddressStore> providePendingOnlineCreateAddressStoreProvider;

    /**
     * Unscoped: each get() through the view-model map yields a new host view model.
     */
    Provider<OnlineDbHostViewModel> onlineDbHostViewModelProvider;

    /**
     * Singleton connectivity state, written through the SyncManager and read by the status view
     * model.
     */
    Provider<SyncConnectivityState> syncConnectivityStateProvider;

    Provider<OnlineDbStatusViewModel> onlineDbStatusViewModelProvider;

    /**
     * Unscoped synchronizer used as an input to the repository provider on the next field. The
     * helper userpicSynchronizer() builds its own instances separately.
     */
    Provider<UserpicSynchronizer> userpicSynchronizerProvider;

    /**
     * Unscoped, so each consumer that resolves it gets its own repository. Singletons built on top
     * of it, such as the session user refresher, keep whichever instance they received when they
     * were created.
     */
    Provider<OnlineDbAuthRepositoryImpl> onlineDbAuthRepositoryImplProvider;

    Provider<SessionUserRefresher> sessionUserRefresherProvider;

    /**
     * Unscoped: each get() yields a new socket over the shared HTTP client manager.
     */
    Provider<SyncSocket> syncSocketProvider;

    Provider<DatabasesApi> databasesApiProvider;

    /**
     * DAO providers are unscoped but always read the singleton database. Whether the DAO objects
     * themselves are distinct depends on the module's provision methods.
     */
    Provider<SyncStateDao> provideSyncStateDaoProvider;

    Provider<AddressDao> provideAddressDaoProvider;

    Provider<KeyDao> provideKeyDaoProvider;

    /**
     * Unscoped upserter over the DAO providers. The reconciler, subscription coordinator, live
     * event applier and the write use cases each get their own upserter, all over the same
     * database.
     */
    Provider<ContentUpserter> contentUpserterProvider;

    Provider<ExportApi> exportApiProvider;

    /**
     * One lock per component. It goes to the reconciler, subscription coordinator, live event
     * applier, sync manager, update-address and create-address use cases and the create and edit
     * key use cases, so all of those coordinate on a single object.
     */
    Provider<DatabaseSyncLock> databaseSyncLockProvider;

    /**
     * Unscoped: the subscription coordinator, cache reset and IB2 import each receive their own
     * reconciler, though all share the database, notification state and lock.
     */
    Provider<SyncReconciler> syncReconcilerProvider;

    Provider<SubscriptionCoordinator> subscriptionCoordinatorProvider;

    Provider<AddressApi> addressApiProvider;

    Provider<KeyApi> keyApiProvider;

    Provider<LiveEventApplier> liveEventApplierProvider;

    Provider<SMKLoginPreference> provideSMKLoginPreferenceProvider;

    Provider<LegacyAccountBridge> legacyAccountBridgeProvider;

    Provider<LogoutUseCase> logoutUseCaseProvider;

    Provider<HandleUnauthorizedUseCase> handleUnauthorizedUseCaseProvider;

    /**
     * Singleton with thirteen inputs. The fragment, PersistAuthenticatedSession, the IB2 import
     * use case and the syncManager() entry point all receive this same instance.
     */
    Provider<SyncManager> syncManagerProvider;

    /**
     * Unscoped. Login, password recovery, 2FA completion and registration each get their own, but
     * all of them drive the same session and sync manager.
     */
    Provider<PersistAuthenticatedSession> persistAuthenticatedSessionProvider;

    Provider<LoginUseCase> loginUseCaseProvider;

    Provider<DocumentationCache> documentationCacheProvider;

    Provider<RemoteTermsRepository> remoteTermsRepositoryProvider;

    /**
     * Singleton back destination, shared by the terms opener, the two legacy navigation use cases
     * and map coordinate selection.
     */
    Provider<OnlineDbBackDestination> onlineDbBackDestinationProvider;

    Provider<OpenOnlineDbTermsUseCase> openOnlineDbTermsUseCaseProvider;

    /**
     * Wraps server calls with the unauthorized handler and the shared busy and notification state.
     * Many use cases below take it as an input.
     */
    Provider<RequestServerUseCase> requestServerUseCaseProvider;

    Provider<LoadPasswordPolicyUseCase> loadPasswordPolicyUseCaseProvider;

    /**
     * Singleton store shared by the login, settings and password-change view models and, through
     * injection, the host fragment.
     */
    Provider<PendingPasswordPolicyStore> pendingPasswordPolicyStoreProvider;

    Provider<LoginViewModel> loginViewModelProvider;

    Provider<CompletePasswordRecoveryUseCase> completePasswordRecoveryUseCaseProvider;

    Provider<PasswordRecoveryViewModel> passwordRecoveryViewModelProvider;

    Provider<NavigateLegacyAcquiringUseCase> navigateLegacyAcquiringUseCaseProvider;

    /**
     * Wrapper over the app parent's key server client, used by legacy share-token navigation and
     * the IMF write check.
     */
    Provider<IKeyServerClient> providesIkeyServerClientProvider;

    Provider<NavigateLegacyShareTokensUseCase> navigateLegacyShareTokensUseCaseProvider;

    Provider<DeleteDatabaseUseCase> deleteDatabaseUseCaseProvider;

    Provider<DatabaseAccessApi> databaseAccessApiProvider;

    Provider<DeclineDatabaseAccessUseCase> declineDatabaseAccessUseCaseProvider;

    Provider<ExternalUserpicStore> provideExternalUserpicStoreProvider;

    Provider<ExternalUserpicSynchronizer> externalUserpicSynchronizerProvider;

    Provider<LoadDatabaseAccessesUseCase> loadDatabaseAccessesUseCaseProvider;

    /**
     * Singleton store shared by the user and database-content view models and the host fragment.
     */
    Provider<PendingDatabaseAccessStore> pendingDatabaseAccessStoreProvider;

    /**
     * Built on top of requestServerUseCaseProvider and used by the contact, password, TOTP,
     * contact 2FA and account-delete request use cases.
     */
    Provider<RequestServerWithPasswordUseCase> requestServerWithPasswordUseCaseProvider;

    Provider<RequestContactConfirmationUseCase> requestContactConfirmationUseCaseProvider;

    Provider<SubscriptionsApi> subscriptionsApiProvider;

    Provider<LoadSubscriptionOverviewUseCase> loadSubscriptionOverviewUseCaseProvider;

    /**
     * Singleton store read by the user view model and injected into the host fragment.
     */
    Provider<PendingSubscriptionStore> pendingSubscriptionStoreProvider;

    Provider<UnreadNotificationsRefresher> unreadNotificationsRefresherProvider;

    Provider<UserViewModel> userViewModelProvider;

    Provider<ResetCacheUseCase> resetCacheUseCaseProvider;

    Provider<LoadAccountDeletePolicyUseCase> loadAccountDeletePolicyUseCaseProvider;

    /**
     * Singleton store shared by settings and account deletion.
     */
    Provider<PendingAccountDeletePolicyStore> pendingAccountDeletePolicyStoreProvider;

    Provider<SettingsViewModel> settingsViewModelProvider;

    Provider<SaveProfileUseCase> saveProfileUseCaseProvider;

    Provider<ProfileEditViewModel> profileEditViewModelProvider;

    Provider<RequestContactChangeUseCase> requestContactChangeUseCaseProvider;

    Provider<ContactChangeViewModel> contactChangeViewModelProvider;

    Provider<DeleteContactUseCase> deleteContactUseCaseProvider;

    Provider<ContactDeleteViewModel> contactDeleteViewModelProvider;

    Provider<ChangePasswordUseCase> changePasswordUseCaseProvider;

    Provider<PasswordChangeViewModel> passwordChangeViewModelProvider;

    Provider<TwoFaMethodViewModel> twoFaMethodViewModelProvider;

    Provider<ChargesViewModel> chargesViewModelProvider;

    Provider<SetNotificationReadUseCase> setNotificationReadUseCaseProvider;

    Provider<NotificationsViewModel> notificationsViewModelProvider;

    Provider<RequestTotpEnableUseCase> requestTotpEnableUseCaseProvider;

    Provider<RequestTotpDisableUseCase> requestTotpDisableUseCaseProvider;

    Provider<ConfirmTotpEnableContactOtpUseCase> confirmTotpEnableContactOtpUseCaseProvider;

    Provider<CompleteTotpEnableUseCase> completeTotpEnableUseCaseProvider;

    Provider<ConfirmTotpDisableUseCase> confirmTotpDisableUseCaseProvider;

    Provider<TotpSetupViewModel> totpSetupViewModelProvider;

    Provider<RequestAccountDeleteUseCase> requestAccountDeleteUseCaseProvider;

    Provider<ConfirmAccountDeleteUseCase> confirmAccountDeleteUseCaseProvider;

    Provider<AccountDeleteViewModel> accountDeleteViewModelProvider;

    Provider<Complete2faUseCase> complete2faUseCaseProvider;

    Provider<ConfirmContactUseCase> confirmContactUseCaseProvider;

    /**
     * Stored as the concrete view-model factory class because the next field wraps it to expose
     * OtpConfirmViewModel.Factory. The numbered factoryProvider fields follow creation order: 1
     * OTP confirm, 2 contact 2FA setup, 3 streets, 4 database content, 5 houses, 6 keys, 7 address
     * edit, 8 key edit, 9 database edit, 10 database access, 11 subscription, 12 register, 13 IB2
     * import, 14 IB2 export.
     */
    OtpConfirmViewModel_Factory otpConfirmViewModelProvider;

    Provider<OtpConfirmViewModel.Factory> factoryProvider;

    Provider<RequestContactTwoFaEnableUseCase> requestContactTwoFaEnableUseCaseProvider;

    Provider<ConfirmContactTwoFaEnableUseCase> confirmContactTwoFaEnableUseCaseProvider;

    Provider<DisableContactTwoFaUseCase> disableContactTwoFaUseCaseProvider;

    ContactTwoFaSetupViewModel_Factory contactTwoFaSetupViewModelProvider;

    Provider<ContactTwoFaSetupViewModel.Factory> factoryProvider2;

    /**
     * Singleton search state shared by the streets, houses and keys view models and returned by
     * databaseSearchState(), so a query set on one screen is visible to the others.
     */
    Provider<DatabaseSearchState> databaseSearchStateProvider;

    StreetsViewModel_Factory streetsViewModelProvider;

    Provider<StreetsViewModel.Factory> factoryProvider3;

    DatabaseContentViewModel_Factory databaseContentViewModelProvider;

    Provider<DatabaseContentViewModel.Factory> factoryProvider4;

    Provider<DeleteAddressUseCase> deleteAddressUseCaseProvider;

    Provider<UpdateAddressCoordinatesUseCase> updateAddressCoordinatesUseCaseProvider;

    Provider<UpdateAddressUseCase> updateAddressUseCaseProvider;

    Provider<SelectAddressCoordinatesOnMapUseCase> selectAddressCoordinatesOnMapUseCaseProvider;

    /**
     * Wrapper that asks the app parent for its compatible-device view model each time. Several
     * device and UL41 use cases and the online device state take it.
     */
    Provider<CompatibleDeviceViewModel> provideCompatibleDeviceViewModelProvider;

    Provider<OnlineDeviceState> onlineDeviceStateProvider;

    HousesViewModel_Factory housesViewModelProvider;

    Provider<HousesViewModel.Factory> factoryProvider5;

    Provider<ReorderKeysUseCase> reorderKeysUseCaseProvider;

    Provider<MakeKeyPrimaryUseCase> makeKeyPrimaryUseCaseProvider;

    Provider<DeleteKeyUseCase> deleteKeyUseCaseProvider;

    Provider<EditKeyUseCase> editKeyUseCaseProvider;

    Provider<IKeyShareFacade> iKeyShareFacadeProvider;

    Provider<ShareKeyUseCase> shareKeyUseCaseProvider;

    Provider<KeyDiffFacade> provideKeyDiffFacadeProvider;

    Provider<AddKeyToComparisonUseCase> addKeyToComparisonUseCaseProvider;

    Provider<SendKeyFacade> sendKeyFacadeProvider;

    Provider<WriteUidAsUltralightUseCase> writeUidAsUltralightUseCaseProvider;

    Provider<UIIcons> uiIconsProvider;

    Provider<IFileExportUtil<KeysModel>> provideDumpExporterProvider;

    Provider<ExportKeyDumpUseCase> exportKeyDumpUseCaseProvider;

    Provider<CheckImfWritePossibilityUseCase> checkImfWritePossibilityUseCaseProvider;

    Provider<SaveKeyFacade> saveKeyFacadeProvider;

    KeysViewModel_Factory keysViewModelProvider;

    Provider<KeysViewModel.Factory> factoryProvider6;

    Provider<CreateAddressUseCase> createAddressUseCaseProvider;

    AddressEditViewModel_Factory addressEditViewModelProvider;

    Provider<AddressEditViewModel.Factory> factoryProvider7;

    Provider<CreateKeyUseCase> createKeyUseCaseProvider;

    Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

    Provider<IFileImportUtil<KeysModel>> provideDumpImporterProvider;

    Provider<ImportedKeyLiveData> provideImportedKeyLiveDataProvider;

    Provider<ImportKeyDumpUseCase> importKeyDumpUseCaseProvider;

    Provider<ShowUserTagByMasterTagUseCase> showUserTagByMasterTagUseCaseProvider;

    Provider<ShowCreateUl41PasswordUseCase> showCreateUl41PasswordUseCaseProvider;

    Provider<ShowConvertToUl41UseCase> showConvertToUl41UseCaseProvider;

    KeyEditViewModel_Factory keyEditViewModelProvider;

    Provider<KeyEditViewModel.Factory> factoryProvider8;

    Provider<CreateDatabaseUseCase> createDatabaseUseCaseProvider;

    Provider<UpdateDatabaseUseCase> updateDatabaseUseCaseProvider;

    DatabaseEditViewModel_Factory databaseEditViewModelProvider;

    Provider<DatabaseEditViewModel.Factory> factoryProvider9;

    Provider<GrantDatabaseAccessUseCase> grantDatabaseAccessUseCaseProvider;

    Provider<RevokeDatabaseAccessUseCase> revokeDatabaseAccessUseCaseProvider;

    DatabaseAccessViewModel_Factory databaseAccessViewModelProvider;

    Provider<DatabaseAccessViewModel.Factory> factoryProvider10;

    SubscriptionViewModel_Factory subscriptionViewModelProvider;

    Provider<SubscriptionViewModel.Factory> factoryProvider11;

    Provider<RegisterUserUseCase> registerUserUseCaseProvider;

    RegisterViewModel_Factory registerViewModelProvider;

    Provider<RegisterViewModel.Factory> factoryProvider12;

    /**
     * Wrapper over the app parent's IB2 local database manager. It is used only by the IB2 import
     * view model; keySourceFactoryImpl() and keyPickOptionsLoader() call the parent directly.
     */
    Provider<IB2LocalDatabaseManager> provideIB2LocalDatabaseManagerProvider;

    Provider<BackupConnectedLocalDatabaseUseCase> backupConnectedLocalDatabaseUseCaseProvider;

    Provider<ImportIntoDatabaseUseCase> importIntoDatabaseUseCaseProvider;

    ImportIb2ViewModel_Factory importIb2ViewModelProvider;

    Provider<ImportIb2ViewModel.Factory> factoryProvider13;

    Provider<ExportDatabaseToIb2UseCase> exportDatabaseToIb2UseCaseProvider;

    ExportIb2ViewModel_Factory exportIb2ViewModelProvider;

    Provider<ExportIb2ViewModel.Factory> factoryProvider14;

    /**
     * Stores the three inputs first so the helper methods can use them. It then runs seven
     * initialize steps strictly in order, because each step passes providers assigned by earlier
     * ones; for example, initialize3 builds the login view model from loginUseCaseProvider, which
     * initialize2 sets.
     */
    OnlineDbComponentImpl(OnlineDbModule onlineDbModuleParam,
        AppComponent appComponentParam, UIComponent uIComponentParam) {
      this.onlineDbModule = onlineDbModuleParam;
      this.uIComponent = uIComponentParam;
      this.appComponent = appComponentParam;
      // The first step creates the context wrapper, the database and session, the HTTP stack and
      // the state singletons that nearly every later provider reads.
      initialize(onlineDbModuleParam, appComponentParam, uIComponentParam);
      initialize2(onlineDbModuleParam, appComponentParam, uIComponentParam);
      initialize3(onlineDbModuleParam, appComponentParam, uIComponentParam);
      // initialize4 relies on requestServerWithPasswordUseCaseProvider and
      // pendingAccountDeletePolicyStoreProvider from initialize3, so it cannot move ahead of it.
      initialize4(onlineDbModuleParam, appComponentParam, uIComponentParam);
      initialize5(onlineDbModuleParam, appComponentParam, uIComponentParam);
      initialize6(onlineDbModuleParam, appComponentParam, uIComponentParam);
      // Runs last because its import and export view models need the sync manager, reconciler and
      // export API from initialize2 and the session from initialize.
      initialize7(onlineDbModuleParam, appComponentParam, uIComponentParam);

    }

    /**
     * A new AddressApi on every call around the shared HTTP client manager. It feeds only
     * updateAddressUseCase(), which is separate from addressApiProvider.
     */
    AddressApi addressApi() {
      return new AddressApi(bindHttpClientManagerProvider.get());
    }

    /**
     * Calls the module's provision method against the single database each time; whatever the
     * module returns is not cached here.
     */
    AddressDao addressDao() {
      return OnlineDbModule_ProvideAddressDaoFactory.provideAddressDao(onlineDbModule, provideOnlineDbDatabaseProvider.get());
    }

    KeyDao keyDao() {
      return OnlineDbModule_ProvideKeyDaoFactory.provideKeyDao(onlineDbModule, provideOnlineDbDatabaseProvider.get());
    }

    /**
     * A fresh upserter over fresh DAO lookups on each call, used by the helper-built key and
     * address write use cases.
     */
    ContentUpserter contentUpserter() {
      return new ContentUpserter(addressDao(), keyDao());
    }

    /**
     * Takes the logger straight from the app parent rather than through provideLoggerProvider.
     * checkNotNullFromComponent throws a NullPointerException if the parent returns null.
     */
    UserpicSynchronizer userpicSynchronizer() {
      return new UserpicSynchronizer(bindHttpClientManagerProvider.get(), provideUserpicStoreProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideLogger()));
    }

    /**
     * Passes a newly constructed UserMetaInfoProvider and a new synchronizer, so each repository
     * built here has its own pair of helpers.
     */
    OnlineDbAuthRepositoryImpl onlineDbAuthRepositoryImpl() {
      return new OnlineDbAuthRepositoryImpl(bindHttpClientManagerProvider.get(), new UserMetaInfoProvider(), userpicSynchronizer());
    }

    LegacyAccountBridge legacyAccountBridge() {
      return new LegacyAccountBridge(Preconditions.checkNotNullFromComponent(appComponent.provideSMKLoginPreference()));
    }

    /**
     * Builds a new repository chain on every call but reuses the shared session and
     * unread-notification state. Whatever this logout changes in those objects is therefore seen
     * by the rest of the component.
     */
    LogoutUseCase logoutUseCase() {
      return new LogoutUseCase(onlineDbAuthRepositoryImpl(), provideOnlineDbSessionProvider.get(), legacyAccountBridge(), unreadNotificationsStateProvider.get());
    }

    HandleUnauthorizedUseCase handleUnauthorizedUseCase() {
      return new HandleUnauthorizedUseCase(logoutUseCase(), sessionExpiryNotifierProvider.get());
    }

    /**
     * Each call builds seven new objects: this use case, the unauthorized handler, the logout use
     * case, the auth repository with its UserMetaInfoProvider and UserpicSynchronizer, and the
     * legacy account bridge. The busy and notification state stay the shared singletons.
     */
    RequestServerUseCase requestServerUseCase() {
      return new RequestServerUseCase(handleUnauthorizedUseCase(), netBusyStateProvider.get(), onlineDbNotificationStateProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideContext()));
    }

    /**
     * Takes the same ten arguments in the same order as updateAddressUseCaseProvider in
     * initialize5, so both must change together if the constructor changes. The database,
     * registry, busy state, notification state and lock are the shared singletons; the API,
     * upserter and request chain are new.
     */
    UpdateAddressUseCase updateAddressUseCase() {
      return new UpdateAddressUseCase(addressApi(), provideOnlineDbDatabaseProvider.get(), contentUpserter(), selfWriteRegistryProvider.get(), requestServerUseCase(), netBusyStateProvider.get(), onlineDbNotificationStateProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideLogger()), Preconditions.checkNotNullFromComponent(appComponent.provideContext()), databaseSyncLockProvider.get());
    }

    /**
     * Wraps a fresh updateAddressUseCase() and is reached only from smartKeyActions(), so each
     * SmartOnlineActions carries its own chain.
     */
    UpdateAddressCoordinatesUseCase updateAddressCoordinatesUseCase() {
      return new UpdateAddressCoordinatesUseCase(updateAddressUseCase(), onlineDbNotificationStateProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideContext()));
    }

    /**
     * Keys the fifteen view models that have no Factory interface. Example:
     * map.get(LoginViewModel.class).get() runs the unscoped loginViewModelProvider, so two lookups
     * produce two LoginViewModel objects that share the session and state singletons.
     */
    Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
        ) {
      // builderWithExpectedSize(15) matches the fifteen put calls. ImmutableMap's build() throws
      // on a duplicate key, so adding a class twice fails at this line. The raw casts let each
      // typed provider sit under the common ViewModel value type.
      return ImmutableMap.<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>builderWithExpectedSize(15).put(OnlineDbHostViewModel.class, (Provider) onlineDbHostViewModelProvider).put(OnlineDbStatusViewModel.class, (Provider) onlineDbStatusViewModelProvider).put(LoginViewModel.class, (Provider) loginViewModelProvider).put(PasswordRecoveryViewModel.class, (Provider) passwordRecoveryViewModelProvider).put(UserViewModel.class, (Provider) userViewModelProvider).put(SettingsViewModel.class, (Provider) settingsViewModelProvider).put(ProfileEditViewModel.class, (Provider) profileEditViewModelProvider).put(ContactChangeViewModel.class, (Provider) contactChangeViewModelProvider).put(ContactDeleteViewModel.class, (Provider) contactDeleteViewModelProvider).put(PasswordChangeViewModel.class, (Provider) passwordChangeViewModelProvider).put(TwoFaMethodViewModel.class, (Provider) twoFaMethodViewModelProvider).put(ChargesViewModel.class, (Provider) chargesViewModelProvider).put(NotificationsViewModel.class, (Provider) notificationsViewModelProvider).put(TotpSetupViewModel.class, (Provider) totpSetupViewModelProvider).put(AccountDeleteViewModel.class, (Provider) accountDeleteViewModelProvider).build();
    }

    /**
     * A new DaggerViewModelFactory and a new map on each call. The providers inside are the
     * component's own fields, so the singletons behind them remain shared.
     */
    DaggerViewModelFactory daggerViewModelFactory() {
      return new DaggerViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Reads the send-key facade and compatible-device view model from the parents on each call,
     * not through the wrapper providers.
     */
    SendKeyToDeviceEltisAwareUseCase sendKeyToDeviceEltisAwareUseCase() {
      return new SendKeyToDeviceEltisAwareUseCase(Preconditions.checkNotNullFromComponent(uIComponent.sendKeyFacade()), Preconditions.checkNotNullFromComponent(appComponent.provideCompatibleDeviceViewModel()));
    }

    /**
     * Uses the singleton dump importer, the same object the fragment receives in
     * injectOnlineDbHostFragment, together with the parent's imported-key live data.
     */
    ImportKeyDumpUseCase importKeyDumpUseCase() {
      return new ImportKeyDumpUseCase(provideDumpImporterProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideImportedKeyLiveData()));
    }

    KeyApi keyApi() {
      return new KeyApi(bindHttpClientManagerProvider.get());
    }

    /**
     * Same argument order as createKeyUseCaseProvider in initialize6. Each call gets its own
     * KeyDao lookup, KeyApi, upserter and request chain, but the shared registry and lock.
     */
    CreateKeyUseCase createKeyUseCase() {
      return new CreateKeyUseCase(keyDao(), keyApi(), contentUpserter(), selfWriteRegistryProvider.get(), requestServerUseCase(), databaseSyncLockProvider.get());
    }

    /**
     * Mirrors editKeyUseCaseProvider in initialize5 argument for argument. The key source factory
     * takes it alongside createKeyUseCase().
     */
    EditKeyUseCase editKeyUseCase() {
      return new EditKeyUseCase(keyDao(), keyApi(), contentUpserter(), selfWriteRegistryProvider.get(), requestServerUseCase(), databaseSyncLockProvider.get());
    }

    /**
     * Needs only the app Context, read from the parent on every call.
     */
    KeySourceMessages keySourceMessages() {
      return new KeySourceMessages(Preconditions.checkNotNullFromComponent(appComponent.provideContext()));
    }

    /**
     * Assembles a new factory per call from four app-parent objects, local DAOs, the shared
     * session and notification state, and fresh create and edit key use cases. Every parent lookup
     * goes through checkNotNullFromComponent and throws if the parent returns null.
     */
    KeySourceFactoryImpl keySourceFactoryImpl() {
      return new KeySourceFactoryImpl(Preconditions.checkNotNullFromComponent(appComponent.provideIB2LocalDatabaseManager()), Preconditions.checkNotNullFromComponent(appComponent.provideExpressDatabase()), Preconditions.checkNotNullFromComponent(appComponent.provideLastReceivedKey()), Preconditions.checkNotNullFromComponent(appComponent.provideLocalizedAddressUtil()), keyDao(), addressDao(), syncStateDao(), provideOnlineDbSessionProvider.get(), createKeyUseCase(), editKeyUseCase(), onlineDbNotificationStateProvider.get(), keySourceMessages(), Preconditions.checkNotNullFromComponent(appComponent.provideContext()));
    }

    /**
     * Within this step the order is fixed: the context wrapper comes before the database and
     * session, those come before smart key access, which in turn comes before the smart key
     * source. The Json provider precedes the HTTP client, and the client precedes the manager.
     * Each factory keeps the provider objects it is given at this moment, so a field it reads must
     * already be assigned above it.
     */
    private void initialize(final OnlineDbModule onlineDbModuleParam,
        final AppComponent appComponentParam, final UIComponent uIComponentParam) {
      this.provideContextProvider = new ProvideContextProvider(appComponentParam);
      // The database and the session depend only on the context wrapper, which lets them be the
      // first singletons created.
      this.provideOnlineDbDatabaseProvider = DoubleCheck.provider(OnlineDbModule_ProvideOnlineDbDatabaseFactory.create(onlineDbModuleParam, provideContextProvider));
      this.provideOnlineDbSessionProvider = DoubleCheck.provider(OnlineDbModule_ProvideOnlineDbSessionFactory.create(onlineDbModuleParam, provideContextProvider));
      this.onlineSmartKeyAccessProvider = DoubleCheck.provider(OnlineSmartKeyAccess_Factory.create(provideOnlineDbSessionProvider, provideOnlineDbDatabaseProvider));
      this.onlineSmartKeySourceProvider = DoubleCheck.provider(OnlineSmartKeySource_Factory.create(provideOnlineDbDatabaseProvider, onlineSmartKeyAccessProvider));
      this.provideJsonProvider = DoubleCheck.provider(OnlineDbModule_ProvideJsonFactory.create(onlineDbModuleParam));
      this.provideOnlineDbHttpClientProvider = DoubleCheck.provider(OnlineDbModule_ProvideOnlineDbHttpClientFactory.create(onlineDbModuleParam, provideJsonProvider, provideOnlineDbSessionProvider));
      // Left unwrapped so the next line can make the shared HTTPClientManager binding from it.
      this.defaultHTTPClientManagerProvider = DefaultHTTPClientManager_Factory.create(provideOnlineDbHttpClientProvider);
      // The raw cast lets the DefaultHTTPClientManager provider stand in for the HTTPClientManager
      // binding; DoubleCheck then turns it into one shared instance.
      this.bindHttpClientManagerProvider = DoubleCheck.provider((Provider) defaultHTTPClientManagerProvider);
      this.selfWriteRegistryProvider = DoubleCheck.provider(SelfWriteRegistry_Factory.create());
      this.provideUserpicStoreProvider = DoubleCheck.provider(OnlineDbModule_ProvideUserpicStoreFactory.create(onlineDbModuleParam, provideContextProvider));
      this.unreadNotificationsStateProvider = DoubleCheck.provider(UnreadNotificationsState_Factory.create());
      this.sessionExpiryNotifierProvider = DoubleCheck.provider(SessionExpiryNotifier_Factory.create());
      this.netBusyStateProvider = DoubleCheck.provider(NetBusyState_Factory.create());
      this.onlineDbNotificationStateProvider = DoubleCheck.provider(OnlineDbNotificationState_Factory.create());
      this.pendingSmartAddressStoreProvider = DoubleCheck.provider(PendingSmartAddressStore_Factory.create());
      // Wrapper over the app parent's logger. Its get() queries the parent every time it is
      // called.
      this.provideLoggerProvider = new ProvideLoggerProvider(appComponentParam);
      this.providePendingOnlineCreateAddressStoreProvider = new ProvidePendingOnlineCreateAddressStoreProvider(appComponentParam);
      // The host view model needs only the session and the parent's pending-create store, both
      // already assigned.
      this.onlineDbHostViewModelProvider = OnlineDbHostViewModel_Factory.create(provideOnlineDbSessionProvider, providePendingOnlineCreateAddressStoreProvider);
      this.syncConnectivityStateProvider = DoubleCheck.provider(SyncConnectivityState_Factory.create());
      // The inline UserMetaInfoProvider_Factory is separate from the one passed to the repository
      // two lines below, so neither is shared with the other.
      this.onlineDbStatusViewModelProvider = OnlineDbStatusViewModel_Factory.create(onlineDbNotificationStateProvider, netBusyStateProvider, syncConnectivityStateProvider, provideOnlineDbSessionProvider, provideContextProvider, UserMetaInfoProvider_Factory.create());
      this.userpicSynchronizerProvider = UserpicSynchronizer_Factory.create(bindHttpClientManagerProvider, provideUserpicStoreProvider, provideLoggerProvider);
      this.onlineDbAuthRepositoryImplProvider = OnlineDbAuthRepositoryImpl_Factory.create(bindHttpClientManagerProvider, UserMetaInfoProvider_Factory.create(), userpicSynchronizerProvider);
      // A singleton built over the unscoped repository provider. The refresher keeps the single
      // repository it received, while other consumers get new ones.
      this.sessionUserRefresherProvider = DoubleCheck.provider(SessionUserRefresher_Factory.create(onlineDbAuthRepositoryImplProvider, provideOnlineDbSessionProvider));
      this.syncSocketProvider = SyncSocket_Factory.create(bindHttpClientManagerProvider, provideLoggerProvider);
    }

    /**
     * Builds the sync pipeline and the auth chain. The DAOs and the lock are set before the
     * reconciler, the reconciler before the subscription coordinator, and all of them before
     * SyncManager, which takes thirteen inputs including the logout use case assigned two lines
     * above it.
     */
    private void initialize2(final OnlineDbModule onlineDbModuleParam,
        final AppComponent appComponentParam, final UIComponent uIComponentParam) {
      // One of several API providers that take only the shared HTTP client manager; each get()
      // builds a new API object.
      this.databasesApiProvider = DatabasesApi_Factory.create(bindHttpClientManagerProvider);
      this.provideSyncStateDaoProvider = OnlineDbModule_ProvideSyncStateDaoFactory.create(onlineDbModuleParam, provideOnlineDbDatabaseProvider);
      this.provideAddressDaoProvider = OnlineDbModule_ProvideAddressDaoFactory.create(onlineDbModuleParam, provideOnlineDbDatabaseProvider);
      this.provideKeyDaoProvider = OnlineDbModule_ProvideKeyDaoFactory.create(onlineDbModuleParam, provideOnlineDbDatabaseProvider);
      this.contentUpserterProvider = ContentUpserter_Factory.create(provideAddressDaoProvider, provideKeyDaoProvider);
      this.exportApiProvider = ExportApi_Factory.create(bindHttpClientManagerProvider);
      this.databaseSyncLockProvider = DoubleCheck.provider(DatabaseSyncLock_Factory.create());
      // Takes eight inputs. The lock at the line above must already be assigned, because the
      // factory stores whatever the field holds at this moment.
      this.syncReconcilerProvider = SyncReconciler_Factory.create(provideOnlineDbDatabaseProvider, provideSyncStateDaoProvider, contentUpserterProvider, exportApiProvider, onlineDbNotificationStateProvider, provideLoggerProvider, provideContextProvider, databaseSyncLockProvider);
      // Uses the reconciler just assigned; the coordinator and the reconciler share the database,
      // sync-state DAO source and lock.
      this.subscriptionCoordinatorProvider = SubscriptionCoordinator_Factory.create(provideOnlineDbDatabaseProvider, databasesApiProvider, provideSyncStateDaoProvider, contentUpserterProvider, provideOnlineDbSessionProvider, syncReconcilerProvider, databaseSyncLockProvider, provideLoggerProvider);
      this.addressApiProvider = AddressApi_Factory.create(bindHttpClientManagerProvider);
      this.keyApiProvider = KeyApi_Factory.create(bindHttpClientManagerProvider);
      // Combines both APIs with the self-write registry, giving the applier the same registry that
      // the write use cases fill.
      this.liveEventApplierProvider = LiveEventApplier_Factory.create(provideOnlineDbDatabaseProvider, addressApiProvider, keyApiProvider, contentUpserterProvider, provideSyncStateDaoProvider, selfWriteRegistryProvider, databaseSyncLockProvider);
      this.provideSMKLoginPreferenceProvider = new ProvideSMKLoginPreferenceProvider(appComponentParam);
      this.legacyAccountBridgeProvider = LegacyAccountBridge_Factory.create(provideSMKLoginPreferenceProvider);
      // The raw cast passes the implementation provider where the factory declares another
      // provider type. It changes nothing at runtime.
      this.logoutUseCaseProvider = LogoutUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, provideOnlineDbSessionProvider, legacyAccountBridgeProvider, unreadNotificationsStateProvider);
      // Assigned only after every one of its thirteen inputs exists, including the logout use case
      // set on the line above it.
      this.syncManagerProvider = DoubleCheck.provider(SyncManager_Factory.create(provideOnlineDbSessionProvider, syncSocketProvider, subscriptionCoordinatorProvider, liveEventApplierProvider, provideSyncStateDaoProvider, databaseSyncLockProvider, sessionUserRefresherProvider, logoutUseCaseProvider, sessionExpiryNotifierProvider, syncConnectivityStateProvider, provideLoggerProvider, onlineDbNotificationStateProvider, provideContextProvider));
      // Takes the SyncManager singleton, so login, recovery, 2FA completion and registration all
      // reach the same manager once a session is persisted.
      this.persistAuthenticatedSessionProvider = PersistAuthenticatedSession_Factory.create(provideOnlineDbSessionProvider, syncManagerProvider, sessionUserRefresherProvider, provideOnlineDbDatabaseProvider, selfWriteRegistryProvider, legacyAccountBridgeProvider);
      this.loginUseCaseProvider = LoginUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, provideOnlineDbSessionProvider, sessionUserRefresherProvider, persistAuthenticatedSessionProvider);
      this.documentationCacheProvider = DocumentationCache_Factory.create(provideContextProvider);
      this.remoteTermsRepositoryProvider = RemoteTermsRepository_Factory.create(bindHttpClientManagerProvider, documentationCacheProvider);
      // A singleton, so the terms opener, legacy navigation and map selection all write to and
      // read one back destination.
      this.onlineDbBackDestinationProvider = DoubleCheck.provider(OnlineDbBackDestination_Factory.create());
      this.openOnlineDbTermsUseCaseProvider = OpenOnlineDbTermsUseCase_Factory.create((Provider) remoteTermsRepositoryProvider, onlineDbBackDestinationProvider, netBusyStateProvider, onlineDbNotificationStateProvider, provideContextProvider, provideLoggerProvider);
      // Assigned after logoutUseCaseProvider and before requestServerUseCaseProvider, because each
      // of the three is an input to the next.
      this.handleUnauthorizedUseCaseProvider = HandleUnauthorizedUseCase_Factory.create(logoutUseCaseProvider, sessionExpiryNotifierProvider);
      this.requestServerUseCaseProvider = RequestServerUseCase_Factory.create(handleUnauthorizedUseCaseProvider, netBusyStateProvider, onlineDbNotificationStateProvider, provideContextProvider);
      // The last line of this step; initialize3 depends on it for the login, recovery, settings
      // and password-change screens.
      this.loadPasswordPolicyUseCaseProvider = LoadPasswordPolicyUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerUseCaseProvider);
    }

    /**
     * Covers login, password recovery, legacy navigation, database deletion and access,
     * subscriptions, the user screen and settings, in that dependency order.
     */
    private void initialize3(final OnlineDbModule onlineDbModuleParam,
        final AppComponent appComponentParam, final UIComponent uIComponentParam) {
      this.pendingPasswordPolicyStoreProvider = DoubleCheck.provider(PendingPasswordPolicyStore_Factory.create());
      // Ten inputs, including the login use case from initialize2 and the password policy store
      // assigned just above.
      this.loginViewModelProvider = LoginViewModel_Factory.create(loginUseCaseProvider, (Provider) onlineDbAuthRepositoryImplProvider, openOnlineDbTermsUseCaseProvider, loadPasswordPolicyUseCaseProvider, pendingPasswordPolicyStoreProvider, provideOnlineDbSessionProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider, provideLoggerProvider);
      this.completePasswordRecoveryUseCaseProvider = CompletePasswordRecoveryUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, persistAuthenticatedSessionProvider);
      this.passwordRecoveryViewModelProvider = PasswordRecoveryViewModel_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, completePasswordRecoveryUseCaseProvider, loadPasswordPolicyUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider, provideLoggerProvider);
      this.navigateLegacyAcquiringUseCaseProvider = NavigateLegacyAcquiringUseCase_Factory.create(provideOnlineDbSessionProvider, provideSMKLoginPreferenceProvider, onlineDbBackDestinationProvider);
      this.providesIkeyServerClientProvider = new ProvidesIkeyServerClientProvider(appComponentParam);
      this.navigateLegacyShareTokensUseCaseProvider = NavigateLegacyShareTokensUseCase_Factory.create(provideSMKLoginPreferenceProvider, providesIkeyServerClientProvider, onlineDbBackDestinationProvider);
      // Deleting a database and declining access (two lines below) take the same six-input shape:
      // an API, the database, an upserter, the sync-state DAO source, the session user refresher
      // and the request use case.
      this.deleteDatabaseUseCaseProvider = DeleteDatabaseUseCase_Factory.create(databasesApiProvider, provideOnlineDbDatabaseProvider, contentUpserterProvider, provideSyncStateDaoProvider, sessionUserRefresherProvider, requestServerUseCaseProvider);
      this.databaseAccessApiProvider = DatabaseAccessApi_Factory.create(bindHttpClientManagerProvider);
      this.declineDatabaseAccessUseCaseProvider = DeclineDatabaseAccessUseCase_Factory.create(databaseAccessApiProvider, provideOnlineDbDatabaseProvider, contentUpserterProvider, provideSyncStateDaoProvider, sessionUserRefresherProvider, requestServerUseCaseProvider);
      // The external userpic store and its synchronizer on the next line are singletons. The
      // synchronizer, cache reset and database access view model all share this one store.
      this.provideExternalUserpicStoreProvider = DoubleCheck.provider(OnlineDbModule_ProvideExternalUserpicStoreFactory.create(onlineDbModuleParam, provideContextProvider));
      this.externalUserpicSynchronizerProvider = DoubleCheck.provider(ExternalUserpicSynchronizer_Factory.create(bindHttpClientManagerProvider, provideExternalUserpicStoreProvider, provideLoggerProvider));
      this.loadDatabaseAccessesUseCaseProvider = LoadDatabaseAccessesUseCase_Factory.create(databaseAccessApiProvider, requestServerUseCaseProvider, externalUserpicSynchronizerProvider);
      this.pendingDatabaseAccessStoreProvider = DoubleCheck.provider(PendingDatabaseAccessStore_Factory.create());
      // Builds the password-aware request wrapper on top of requestServerUseCaseProvider, so it
      // must come after that field.
      this.requestServerWithPasswordUseCaseProvider = RequestServerWithPasswordUseCase_Factory.create(requestServerUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider);
      this.requestContactConfirmationUseCaseProvider = RequestContactConfirmationUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider);
      this.subscriptionsApiProvider = SubscriptionsApi_Factory.create(bindHttpClientManagerProvider);
      this.loadSubscriptionOverviewUseCaseProvider = LoadSubscriptionOverviewUseCase_Factory.create(sessionUserRefresherProvider, subscriptionsApiProvider, requestServerUseCaseProvider);
      this.pendingSubscriptionStoreProvider = DoubleCheck.provider(PendingSubscriptionStore_Factory.create());
      // A singleton refresher that writes into the shared unread-notification state.
      this.unreadNotificationsRefresherProvider = DoubleCheck.provider(UnreadNotificationsRefresher_Factory.create(subscriptionsApiProvider, unreadNotificationsStateProvider));
      // Seventeen inputs. Everything it needs from this step, such as the database access,
      // subscription and unread providers, is assigned above it.
      this.userViewModelProvider = UserViewModel_Factory.create(provideOnlineDbSessionProvider, sessionUserRefresherProvider, requestServerUseCaseProvider, navigateLegacyAcquiringUseCaseProvider, navigateLegacyShareTokensUseCaseProvider, deleteDatabaseUseCaseProvider, declineDatabaseAccessUseCaseProvider, loadDatabaseAccessesUseCaseProvider, pendingDatabaseAccessStoreProvider, requestContactConfirmationUseCaseProvider, loadSubscriptionOverviewUseCaseProvider, pendingSubscriptionStoreProvider, unreadNotificationsRefresherProvider, unreadNotificationsStateProvider, netBusyStateProvider, provideSyncStateDaoProvider, provideUserpicStoreProvider);
      // Takes its own reconciler and the shared external userpic store.
      this.resetCacheUseCaseProvider = ResetCacheUseCase_Factory.create(provideSyncStateDaoProvider, syncReconcilerProvider, netBusyStateProvider, provideExternalUserpicStoreProvider);
      this.loadAccountDeletePolicyUseCaseProvider = LoadAccountDeletePolicyUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerUseCaseProvider);
      this.pendingAccountDeletePolicyStoreProvider = DoubleCheck.provider(PendingAccountDeletePolicyStore_Factory.create());
      // Reuses the logout provider from initialize2 and both policy loaders with their shared
      // stores.
      this.settingsViewModelProvider = SettingsViewModel_Factory.create(logoutUseCaseProvider, resetCacheUseCaseProvider, loadPasswordPolicyUseCaseProvider, pendingPasswordPolicyStoreProvider, loadAccountDeletePolicyUseCaseProvider, pendingAccountDeletePolicyStoreProvider, netBusyStateProvider, provideOnlineDbSessionProvider, unreadNotificationsStateProvider);
    }

    /**
     * Covers profile editing, contact change and deletion, password change, 2FA method, charges,
     * notifications, TOTP, account deletion and OTP confirmation.
     */
    private void initialize4(final OnlineDbModule onlineDbModuleParam,
        final AppComponent appComponentParam, final UIComponent uIComponentParam) {
      this.saveProfileUseCaseProvider = SaveProfileUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, sessionUserRefresherProvider, requestServerUseCaseProvider);
      this.profileEditViewModelProvider = ProfileEditViewModel_Factory.create(provideOnlineDbSessionProvider, saveProfileUseCaseProvider, provideContextProvider, provideUserpicStoreProvider, netBusyStateProvider);
      this.requestContactChangeUseCaseProvider = RequestContactChangeUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider);
      this.contactChangeViewModelProvider = ContactChangeViewModel_Factory.create(requestContactChangeUseCaseProvider, netBusyStateProvider);
      this.deleteContactUseCaseProvider = DeleteContactUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider, sessionUserRefresherProvider);
      this.contactDeleteViewModelProvider = ContactDeleteViewModel_Factory.create(deleteContactUseCaseProvider, provideOnlineDbSessionProvider, netBusyStateProvider);
      this.changePasswordUseCaseProvider = ChangePasswordUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider);
      this.passwordChangeViewModelProvider = PasswordChangeViewModel_Factory.create(changePasswordUseCaseProvider, loadPasswordPolicyUseCaseProvider, pendingPasswordPolicyStoreProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider);
      this.twoFaMethodViewModelProvider = TwoFaMethodViewModel_Factory.create(provideOnlineDbSessionProvider);
      this.chargesViewModelProvider = ChargesViewModel_Factory.create(subscriptionsApiProvider, requestServerUseCaseProvider);
      // Takes the shared unread state, the same object the notifications view model on the next
      // line receives.
      this.setNotificationReadUseCaseProvider = SetNotificationReadUseCase_Factory.create(subscriptionsApiProvider, requestServerUseCaseProvider, unreadNotificationsStateProvider);
      this.notificationsViewModelProvider = NotificationsViewModel_Factory.create(subscriptionsApiProvider, requestServerUseCaseProvider, setNotificationReadUseCaseProvider, unreadNotificationsStateProvider, netBusyStateProvider);
      this.requestTotpEnableUseCaseProvider = RequestTotpEnableUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider);
      this.requestTotpDisableUseCaseProvider = RequestTotpDisableUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider);
      this.confirmTotpEnableContactOtpUseCaseProvider = ConfirmTotpEnableContactOtpUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider);
      this.completeTotpEnableUseCaseProvider = CompleteTotpEnableUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, sessionUserRefresherProvider);
      this.confirmTotpDisableUseCaseProvider = ConfirmTotpDisableUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, sessionUserRefresherProvider);
      // Nine inputs, including all five TOTP use cases assigned just above.
      this.totpSetupViewModelProvider = TotpSetupViewModel_Factory.create(provideOnlineDbSessionProvider, requestTotpEnableUseCaseProvider, requestTotpDisableUseCaseProvider, confirmTotpEnableContactOtpUseCaseProvider, completeTotpEnableUseCaseProvider, confirmTotpDisableUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider);
      this.requestAccountDeleteUseCaseProvider = RequestAccountDeleteUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider);
      // Confirming account deletion is tied to the logout use case.
      this.confirmAccountDeleteUseCaseProvider = ConfirmAccountDeleteUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, logoutUseCaseProvider);
      this.accountDeleteViewModelProvider = AccountDeleteViewModel_Factory.create(pendingAccountDeletePolicyStoreProvider, loadAccountDeletePolicyUseCaseProvider, requestAccountDeleteUseCaseProvider, confirmAccountDeleteUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider);
      this.complete2faUseCaseProvider = Complete2faUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, persistAuthenticatedSessionProvider);
      this.confirmContactUseCaseProvider = ConfirmContactUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, sessionUserRefresherProvider);
      // ConfirmOtpUseCase_Factory.create() takes no inputs. A new one is made here and another for
      // the register view model in initialize7.
      this.otpConfirmViewModelProvider = OtpConfirmViewModel_Factory.create(complete2faUseCaseProvider, confirmContactUseCaseProvider, ConfirmOtpUseCase_Factory.create(), onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider, provideLoggerProvider);
      // factoryProvider, the first of the numbered Factory providers, serves OTP confirmation.
      this.factoryProvider = OtpConfirmViewModel_Factory_Impl.createFactoryProvider(otpConfirmViewModelProvider);
    }

    /**
     * Covers contact 2FA, streets, database content, houses with their address use cases, and the
     * key list use cases.
     */
    private void initialize5(final OnlineDbModule onlineDbModuleParam,
        final AppComponent appComponentParam, final UIComponent uIComponentParam) {
      this.requestContactTwoFaEnableUseCaseProvider = RequestContactTwoFaEnableUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider);
      this.confirmContactTwoFaEnableUseCaseProvider = ConfirmContactTwoFaEnableUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, sessionUserRefresherProvider);
      this.disableContactTwoFaUseCaseProvider = DisableContactTwoFaUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, requestServerWithPasswordUseCaseProvider, sessionUserRefresherProvider);
      this.contactTwoFaSetupViewModelProvider = ContactTwoFaSetupViewModel_Factory.create(provideOnlineDbSessionProvider, requestContactTwoFaEnableUseCaseProvider, confirmContactTwoFaEnableUseCaseProvider, disableContactTwoFaUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider);
      // factoryProvider2, for contact 2FA setup.
      this.factoryProvider2 = ContactTwoFaSetupViewModel_Factory_Impl.createFactoryProvider(contactTwoFaSetupViewModelProvider);
      this.databaseSearchStateProvider = DoubleCheck.provider(DatabaseSearchState_Factory.create());
      this.streetsViewModelProvider = StreetsViewModel_Factory.create(provideAddressDaoProvider, databaseSearchStateProvider);
      // factoryProvider3, for streets. It is also returned by streetsViewModelFactory().
      this.factoryProvider3 = StreetsViewModel_Factory_Impl.createFactoryProvider(streetsViewModelProvider);
      this.databaseContentViewModelProvider = DatabaseContentViewModel_Factory.create(provideOnlineDbSessionProvider, provideAddressDaoProvider, provideSyncStateDaoProvider, deleteDatabaseUseCaseProvider, declineDatabaseAccessUseCaseProvider, loadDatabaseAccessesUseCaseProvider, pendingDatabaseAccessStoreProvider, netBusyStateProvider);
      // factoryProvider4 wraps the database content view model. That view model shares the delete,
      // decline and access-loading use cases with the user screen.
      this.factoryProvider4 = DatabaseContentViewModel_Factory_Impl.createFactoryProvider(databaseContentViewModelProvider);
      this.deleteAddressUseCaseProvider = DeleteAddressUseCase_Factory.create(addressApiProvider, contentUpserterProvider, requestServerUseCaseProvider);
      // Must be assigned before the coordinates use case on the next line, which takes it as an
      // input.
      this.updateAddressUseCaseProvider = UpdateAddressUseCase_Factory.create(addressApiProvider, provideOnlineDbDatabaseProvider, contentUpserterProvider, selfWriteRegistryProvider, requestServerUseCaseProvider, netBusyStateProvider, onlineDbNotificationStateProvider, provideLoggerProvider, provideContextProvider, databaseSyncLockProvider);
      this.updateAddressCoordinatesUseCaseProvider = UpdateAddressCoordinatesUseCase_Factory.create(updateAddressUseCaseProvider, onlineDbNotificationStateProvider, provideContextProvider);
      this.selectAddressCoordinatesOnMapUseCaseProvider = SelectAddressCoordinatesOnMapUseCase_Factory.create(onlineDbBackDestinationProvider);
      this.provideCompatibleDeviceViewModelProvider = new ProvideCompatibleDeviceViewModelProvider(appComponentParam);
      // Unscoped device state over the parent's compatible-device view model, shared as an input
      // by the houses and keys view models.
      this.onlineDeviceStateProvider = OnlineDeviceState_Factory.create(provideCompatibleDeviceViewModelProvider);
      this.housesViewModelProvider = HousesViewModel_Factory.create(provideAddressDaoProvider, deleteAddressUseCaseProvider, updateAddressCoordinatesUseCaseProvider, selectAddressCoordinatesOnMapUseCaseProvider, onlineDbNotificationStateProvider, onlineDeviceStateProvider, databaseSearchStateProvider, netBusyStateProvider, provideContextProvider);
      this.factoryProvider5 = HousesViewModel_Factory_Impl.createFactoryProvider(housesViewModelProvider);
      // Reorder and make-primary (next line) take five inputs. Unlike the create and edit key use
      // cases, they are not given the sync lock.
      this.reorderKeysUseCaseProvider = ReorderKeysUseCase_Factory.create(provideKeyDaoProvider, keyApiProvider, contentUpserterProvider, selfWriteRegistryProvider, requestServerUseCaseProvider);
      this.makeKeyPrimaryUseCaseProvider = MakeKeyPrimaryUseCase_Factory.create(provideKeyDaoProvider, keyApiProvider, contentUpserterProvider, selfWriteRegistryProvider, requestServerUseCaseProvider);
      this.deleteKeyUseCaseProvider = DeleteKeyUseCase_Factory.create(keyApiProvider, contentUpserterProvider, requestServerUseCaseProvider);
      this.editKeyUseCaseProvider = EditKeyUseCase_Factory.create(provideKeyDaoProvider, keyApiProvider, contentUpserterProvider, selfWriteRegistryProvider, requestServerUseCaseProvider, databaseSyncLockProvider);
      // Wrapper over the UI parent's share facade; its get() goes back to the parent every time.
      this.iKeyShareFacadeProvider = new IKeyShareFacadeProvider(uIComponentParam);
      this.shareKeyUseCaseProvider = ShareKeyUseCase_Factory.create(iKeyShareFacadeProvider);
      this.provideKeyDiffFacadeProvider = new ProvideKeyDiffFacadeProvider(appComponentParam);
    }

    /**
     * Covers comparison, UID writing, dump export and import, the keys and key-edit screens,
     * address editing, and database create and update.
     */
    private void initialize6(final OnlineDbModule onlineDbModuleParam,
        final AppComponent appComponentParam, final UIComponent uIComponentParam) {
      this.addKeyToComparisonUseCaseProvider = AddKeyToComparisonUseCase_Factory.create(provideContextProvider, provideKeyDiffFacadeProvider);
      this.sendKeyFacadeProvider = new SendKeyFacadeProvider(uIComponentParam);
      this.writeUidAsUltralightUseCaseProvider = WriteUidAsUltralightUseCase_Factory.create(sendKeyFacadeProvider);
      this.uiIconsProvider = new UiIconsProvider(uIComponentParam);
      // A singleton exporter combining the logger, the UI icons from the UI parent and the
      // context.
      this.provideDumpExporterProvider = DoubleCheck.provider(OnlineDbModule_ProvideDumpExporterFactory.create(onlineDbModuleParam, provideLoggerProvider, uiIconsProvider, provideContextProvider));
      this.exportKeyDumpUseCaseProvider = ExportKeyDumpUseCase_Factory.create(provideDumpExporterProvider);
      this.checkImfWritePossibilityUseCaseProvider = CheckImfWritePossibilityUseCase_Factory.create(providesIkeyServerClientProvider, provideContextProvider, provideLoggerProvider, provideCompatibleDeviceViewModelProvider, provideSMKLoginPreferenceProvider);
      this.saveKeyFacadeProvider = new SaveKeyFacadeProvider(uIComponentParam);
      // Nineteen inputs, among them a new ConvertSectorToFullDumpUseCase factory and use cases
      // from initialize5 and this step.
      this.keysViewModelProvider = KeysViewModel_Factory.create(provideKeyDaoProvider, provideAddressDaoProvider, reorderKeysUseCaseProvider, makeKeyPrimaryUseCaseProvider, deleteKeyUseCaseProvider, deleteAddressUseCaseProvider, editKeyUseCaseProvider, shareKeyUseCaseProvider, addKeyToComparisonUseCaseProvider, writeUidAsUltralightUseCaseProvider, ConvertSectorToFullDumpUseCase_Factory.create(), exportKeyDumpUseCaseProvider, checkImfWritePossibilityUseCaseProvider, onlineDeviceStateProvider, saveKeyFacadeProvider, onlineDbNotificationStateProvider, databaseSearchStateProvider, netBusyStateProvider, provideContextProvider);
      // factoryProvider6, for the key list. It is also returned by keysViewModelFactory().
      this.factoryProvider6 = KeysViewModel_Factory_Impl.createFactoryProvider(keysViewModelProvider);
      this.createAddressUseCaseProvider = CreateAddressUseCase_Factory.create(addressApiProvider, contentUpserterProvider, selfWriteRegistryProvider, requestServerUseCaseProvider, databaseSyncLockProvider);
      this.addressEditViewModelProvider = AddressEditViewModel_Factory.create(provideAddressDaoProvider, createAddressUseCaseProvider, updateAddressUseCaseProvider, deleteAddressUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider);
      // factoryProvider7, for address editing, which shares update and delete address use cases
      // with the houses screen.
      this.factoryProvider7 = AddressEditViewModel_Factory_Impl.createFactoryProvider(addressEditViewModelProvider);
      // Assigned here because the key-edit view model below needs it alongside
      // editKeyUseCaseProvider from initialize5.
      this.createKeyUseCaseProvider = CreateKeyUseCase_Factory.create(provideKeyDaoProvider, keyApiProvider, contentUpserterProvider, selfWriteRegistryProvider, requestServerUseCaseProvider, databaseSyncLockProvider);
      this.requestedFileLiveDataProvider = new RequestedFileLiveDataProvider(uIComponentParam);
      // A singleton importer reading the UI parent's requested-file live data. The fragment and
      // importKeyDumpUseCase() both receive this same instance.
      this.provideDumpImporterProvider = DoubleCheck.provider(OnlineDbModule_ProvideDumpImporterFactory.create(onlineDbModuleParam, provideContextProvider, requestedFileLiveDataProvider, provideLoggerProvider));
      this.provideImportedKeyLiveDataProvider = new ProvideImportedKeyLiveDataProvider(appComponentParam);
      this.importKeyDumpUseCaseProvider = ImportKeyDumpUseCase_Factory.create(provideDumpImporterProvider, provideImportedKeyLiveDataProvider);
      this.showUserTagByMasterTagUseCaseProvider = ShowUserTagByMasterTagUseCase_Factory.create(provideCompatibleDeviceViewModelProvider);
      this.showCreateUl41PasswordUseCaseProvider = ShowCreateUl41PasswordUseCase_Factory.create(provideCompatibleDeviceViewModelProvider, provideSMKLoginPreferenceProvider);
      this.showConvertToUl41UseCaseProvider = ShowConvertToUl41UseCase_Factory.create(provideCompatibleDeviceViewModelProvider, provideSMKLoginPreferenceProvider);
      // Twenty inputs, with two inline factories: ShowAccessBitsCalculatorUseCase and
      // ConvertSectorToFullDumpUseCase, each created fresh here.
      this.keyEditViewModelProvider = KeyEditViewModel_Factory.create(provideKeyDaoProvider, provideAddressDaoProvider, createKeyUseCaseProvider, editKeyUseCaseProvider, deleteKeyUseCaseProvider, shareKeyUseCaseProvider, ShowAccessBitsCalculatorUseCase_Factory.create(), exportKeyDumpUseCaseProvider, importKeyDumpUseCaseProvider, writeUidAsUltralightUseCaseProvider, ConvertSectorToFullDumpUseCase_Factory.create(), checkImfWritePossibilityUseCaseProvider, addKeyToComparisonUseCaseProvider, showUserTagByMasterTagUseCaseProvider, showCreateUl41PasswordUseCaseProvider, showConvertToUl41UseCaseProvider, saveKeyFacadeProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider);
      // factoryProvider8, for key editing.
      this.factoryProvider8 = KeyEditViewModel_Factory_Impl.createFactoryProvider(keyEditViewModelProvider);
      this.createDatabaseUseCaseProvider = CreateDatabaseUseCase_Factory.create(databasesApiProvider, sessionUserRefresherProvider, requestServerUseCaseProvider);
      this.updateDatabaseUseCaseProvider = UpdateDatabaseUseCase_Factory.create(databasesApiProvider, sessionUserRefresherProvider, requestServerUseCaseProvider);
    }

    /**
     * Covers database editing and access, subscriptions, registration and IB2 import and export,
     * which need the sync manager and reconciler from initialize2.
     */
    private void initialize7(final OnlineDbModule onlineDbModuleParam,
        final AppComponent appComponentParam, final UIComponent uIComponentParam) {
      this.databaseEditViewModelProvider = DatabaseEditViewModel_Factory.create(createDatabaseUseCaseProvider, updateDatabaseUseCaseProvider, deleteDatabaseUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideOnlineDbSessionProvider, provideContextProvider);
      // factoryProvider9, for database editing, which shares the delete use case with the user and
      // content screens.
      this.factoryProvider9 = DatabaseEditViewModel_Factory_Impl.createFactoryProvider(databaseEditViewModelProvider);
      this.grantDatabaseAccessUseCaseProvider = GrantDatabaseAccessUseCase_Factory.create(databaseAccessApiProvider, sessionUserRefresherProvider, requestServerUseCaseProvider);
      this.revokeDatabaseAccessUseCaseProvider = RevokeDatabaseAccessUseCase_Factory.create(databaseAccessApiProvider, sessionUserRefresherProvider, requestServerUseCaseProvider);
      this.databaseAccessViewModelProvider = DatabaseAccessViewModel_Factory.create(loadDatabaseAccessesUseCaseProvider, grantDatabaseAccessUseCaseProvider, revokeDatabaseAccessUseCaseProvider, onlineDbNotificationStateProvider, provideOnlineDbSessionProvider, netBusyStateProvider, provideExternalUserpicStoreProvider, provideContextProvider);
      // factoryProvider10, for database access. It reads the shared external userpic store.
      this.factoryProvider10 = DatabaseAccessViewModel_Factory_Impl.createFactoryProvider(databaseAccessViewModelProvider);
      this.subscriptionViewModelProvider = SubscriptionViewModel_Factory.create(loadSubscriptionOverviewUseCaseProvider, subscriptionsApiProvider, requestServerUseCaseProvider, navigateLegacyAcquiringUseCaseProvider, onlineDbNotificationStateProvider, provideContextProvider, netBusyStateProvider);
      // factoryProvider11, for the subscription screen.
      this.factoryProvider11 = SubscriptionViewModel_Factory_Impl.createFactoryProvider(subscriptionViewModelProvider);
      this.registerUserUseCaseProvider = RegisterUserUseCase_Factory.create((Provider) onlineDbAuthRepositoryImplProvider, persistAuthenticatedSessionProvider);
      this.registerViewModelProvider = RegisterViewModel_Factory.create(registerUserUseCaseProvider, loadPasswordPolicyUseCaseProvider, ConfirmOtpUseCase_Factory.create(), (Provider) onlineDbAuthRepositoryImplProvider, openOnlineDbTermsUseCaseProvider, onlineDbNotificationStateProvider, netBusyStateProvider, provideContextProvider, provideLoggerProvider);
      // factoryProvider12, for registration.
      this.factoryProvider12 = RegisterViewModel_Factory_Impl.createFactoryProvider(registerViewModelProvider);
      this.provideIB2LocalDatabaseManagerProvider = new ProvideIB2LocalDatabaseManagerProvider(appComponentParam);
      this.backupConnectedLocalDatabaseUseCaseProvider = BackupConnectedLocalDatabaseUseCase_Factory.create(provideContextProvider);
      // Takes the SyncManager singleton and its own reconciler, in addition to the databases API
      // and the request use case.
      this.importIntoDatabaseUseCaseProvider = ImportIntoDatabaseUseCase_Factory.create(databasesApiProvider, sessionUserRefresherProvider, syncManagerProvider, provideSyncStateDaoProvider, syncReconcilerProvider, requestServerUseCaseProvider);
      this.importIb2ViewModelProvider = ImportIb2ViewModel_Factory.create(provideContextProvider, provideKeyDaoProvider, CheckDatabaseStructureUseCase_Factory.create(), provideIB2LocalDatabaseManagerProvider, backupConnectedLocalDatabaseUseCaseProvider, importIntoDatabaseUseCaseProvider, onlineDbNotificationStateProvider, provideOnlineDbSessionProvider, netBusyStateProvider, provideLoggerProvider);
      // factoryProvider13, for IB2 import.
      this.factoryProvider13 = ImportIb2ViewModel_Factory_Impl.createFactoryProvider(importIb2ViewModelProvider);
      this.exportDatabaseToIb2UseCaseProvider = ExportDatabaseToIb2UseCase_Factory.create(exportApiProvider, requestServerUseCaseProvider);
      this.exportIb2ViewModelProvider = ExportIb2ViewModel_Factory.create(provideContextProvider, exportDatabaseToIb2UseCaseProvider, CheckDatabaseStructureUseCase_Factory.create(), provideOnlineDbSessionProvider, netBusyStateProvider, provideLoggerProvider);
      // factoryProvider14, for IB2 export, the final field the fragment injection reads.
      this.factoryProvider14 = ExportIb2ViewModel_Factory_Impl.createFactoryProvider(exportIb2ViewModelProvider);
    }

    /**
     * Returns the singleton OnlineSmartKeySource typed as SmartKeySource; repeated calls give the
     * same object.
     */
    @Override
    public SmartKeySource smartKeySource() {
      return onlineSmartKeySourceProvider.get();
    }

    /**
     * The same smart key access singleton that the smart key source and every SmartOnlineActions
     * hold.
     */
    @Override
    public OnlineSmartKeyAccess smartKeyAccess() {
      return onlineSmartKeyAccessProvider.get();
    }

    /**
     * Not cached. Example: two calls yield two SmartOnlineActions, each with its own coordinates
     * use case chain, but both hold the same smart key access, pending address store and
     * notification state.
     */
    @Override
    public SmartOnlineActions smartKeyActions() {
      return new SmartOnlineActions(onlineSmartKeyAccessProvider.get(), updateAddressCoordinatesUseCase(), pendingSmartAddressStoreProvider.get(), onlineDbNotificationStateProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideContext()));
    }

    /**
     * Delegates to injectOnlineDbHostFragment. Calling it again on the same fragment overwrites
     * the members, with fresh objects for the non-singleton ones.
     */
    @Override
    public void inject(OnlineDbHostFragment fragment) {
      injectOnlineDbHostFragment(fragment);
    }

    /**
     * Returns the same SyncManager that the fragment, PersistAuthenticatedSession and the IB2
     * import use case received.
     */
    @Override
    public SyncManager syncManager() {
      return syncManagerProvider.get();
    }

    @Override
    public OnlineDbSession onlineDbSession() {
      return provideOnlineDbSessionProvider.get();
    }

    /**
     * Goes to the module each call against the singleton database, like addressDao() and keyDao().
     */
    @Override
    public SyncStateDao syncStateDao() {
      return OnlineDbModule_ProvideSyncStateDaoFactory.provideSyncStateDao(onlineDbModule, provideOnlineDbDatabaseProvider.get());
    }

    /**
     * Returns a fully new KeySourceFactoryImpl chain on each call; see keySourceFactoryImpl().
     */
    @Override
    public KeySourceFactory keySourceFactory() {
      return keySourceFactoryImpl();
    }

    /**
     * Built fresh per call from four app-parent objects, the shared session and a sync-state DAO
     * lookup.
     */
    @Override
    public KeyPickOptionsLoader keyPickOptionsLoader() {
      return new KeyPickOptionsLoader(Preconditions.checkNotNullFromComponent(appComponent.provideIB2LocalDatabaseManager()), Preconditions.checkNotNullFromComponent(appComponent.provideLastReceivedKey()), provideOnlineDbSessionProvider.get(), syncStateDao(), Preconditions.checkNotNullFromComponent(appComponent.provideKeyConstants()));
    }

    /**
     * The same Factory provider the fragment receives, so both paths produce streets view models
     * over the same search state.
     */
    @Override
    public StreetsViewModel.Factory streetsViewModelFactory() {
      return factoryProvider3.get();
    }

    @Override
    public HousesViewModel.Factory housesViewModelFactory() {
      return factoryProvider5.get();
    }

    @Override
    public KeysViewModel.Factory keysViewModelFactory() {
      return factoryProvider6.get();
    }

    /**
     * Returns the singleton search state shared by the streets, houses and keys view models.
     */
    @Override
    public DatabaseSearchState databaseSearchState() {
      return databaseSearchStateProvider.get();
    }

    /**
     * Sets thirty members, mixing shared singletons with objects built anew for this call.
     * Example: the fragment's keyDao comes from keyDao(), a separate module lookup from the DAO
     * providers view models use, while its sync manager and stores are the component-wide
     * singletons.
     */
    private OnlineDbHostFragment injectOnlineDbHostFragment(OnlineDbHostFragment instance) {
      // A new view-model factory and map for this injection, covering the fifteen screens without
      // a Factory interface.
      OnlineDbHostFragment_MembersInjector.injectViewModelFactory(instance, daggerViewModelFactory());
      // Lines through injectExportIb2ViewModelFactory hand over all fourteen numbered Factory
      // providers, 1 through 14 in order.
      OnlineDbHostFragment_MembersInjector.injectOtpConfirmViewModelFactory(instance, factoryProvider.get());
      OnlineDbHostFragment_MembersInjector.injectContactTwoFaSetupViewModelFactory(instance, factoryProvider2.get());
      OnlineDbHostFragment_MembersInjector.injectStreetsViewModelFactory(instance, factoryProvider3.get());
      OnlineDbHostFragment_MembersInjector.injectDatabaseContentViewModelFactory(instance, factoryProvider4.get());
      OnlineDbHostFragment_MembersInjector.injectHousesViewModelFactory(instance, factoryProvider5.get());
      OnlineDbHostFragment_MembersInjector.injectKeysViewModelFactory(instance, factoryProvider6.get());
      OnlineDbHostFragment_MembersInjector.injectAddressEditViewModelFactory(instance, factoryProvider7.get());
      OnlineDbHostFragment_MembersInjector.injectKeyEditViewModelFactory(instance, factoryProvider8.get());
      OnlineDbHostFragment_MembersInjector.injectDatabaseEditViewModelFactory(instance, factoryProvider9.get());
      OnlineDbHostFragment_MembersInjector.injectDatabaseAccessViewModelFactory(instance, factoryProvider10.get());
      OnlineDbHostFragment_MembersInjector.injectSubscriptionViewModelFactory(instance, factoryProvider11.get());
      OnlineDbHostFragment_MembersInjector.injectRegisterViewModelFactory(instance, factoryProvider12.get());
      OnlineDbHostFragment_MembersInjector.injectImportIb2ViewModelFactory(instance, factoryProvider13.get());
      OnlineDbHostFragment_MembersInjector.injectExportIb2ViewModelFactory(instance, factoryProvider14.get());
      // The password policy store, session expiry notifier and sync manager below are singletons
      // shared with the view models.
      OnlineDbHostFragment_MembersInjector.injectPendingPasswordPolicy(instance, pendingPasswordPolicyStoreProvider.get());
      OnlineDbHostFragment_MembersInjector.injectSessionExpiryNotifier(instance, sessionExpiryNotifierProvider.get());
      OnlineDbHostFragment_MembersInjector.injectSyncManager(instance, syncManagerProvider.get());
      OnlineDbHostFragment_MembersInjector.injectKeyDao(instance, keyDao());
      // The send-key facade is read from the UI parent directly.
      // sendKeyToDeviceEltisAwareUseCase() on the next line asks the parent again for its own
      // copy.
      OnlineDbHostFragment_MembersInjector.injectSendKeyFacade(instance, Preconditions.checkNotNullFromComponent(uIComponent.sendKeyFacade()));
      OnlineDbHostFragment_MembersInjector.injectSendKeyToDeviceEltisAwareUseCase(instance, sendKeyToDeviceEltisAwareUseCase());
      OnlineDbHostFragment_MembersInjector.injectImportKeyDumpUseCase(instance, importKeyDumpUseCase());
      // Read from the app parent directly; it is the same store the host view model reaches
      // through its wrapper provider.
      OnlineDbHostFragment_MembersInjector.injectPendingOnlineCreate(instance, Preconditions.checkNotNullFromComponent(appComponent.providePendingOnlineCreateAddressStore()));
      OnlineDbHostFragment_MembersInjector.injectPendingSmartAddress(instance, pendingSmartAddressStoreProvider.get());
      // A new SmartOnlineActions for this injection, holding the same pending smart address store
      // passed on the line above.
      OnlineDbHostFragment_MembersInjector.injectSmartOnlineActions(instance, smartKeyActions());
      OnlineDbHostFragment_MembersInjector.injectPendingDatabaseAccess(instance, pendingDatabaseAccessStoreProvider.get());
      OnlineDbHostFragment_MembersInjector.injectPendingSubscription(instance, pendingSubscriptionStoreProvider.get());
      // The singleton importer, shared with the ImportKeyDumpUseCase injected at 1109.
      OnlineDbHostFragment_MembersInjector.injectDumpImporter(instance, provideDumpImporterProvider.get());
      OnlineDbHostFragment_MembersInjector.injectImportedKeyLiveData(instance, Preconditions.checkNotNullFromComponent(appComponent.provideImportedKeyLiveData()));
      OnlineDbHostFragment_MembersInjector.injectUiIcons(instance, Preconditions.checkNotNullFromComponent(uIComponent.uiIcons()));
      return instance;
    }

    /**
     * Adapts one parent method to the Provider interface so factories can take it like any other
     * provider. get() asks the parent every time and throws if it returns null.
     */
    private static final class ProvideContextProvider implements Provider<Context> {
      private final AppComponent appComponent;

      ProvideContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(appComponent.provideContext());
      }
    }

    /**
     * Same adapter shape for the app parent's logger. Because nothing is cached here, consumers
     * that resolve it later get whatever the parent returns then.
     */
    private static final class ProvideLoggerProvider implements Provider<ILogger> {
      private final AppComponent appComponent;

      ProvideLoggerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ILogger get() {
        return Preconditions.checkNotNullFromComponent(appComponent.provideLogger());
      }
    }

    /**
     * Adapter for the app parent's pending online create-address store, used by the host view
     * model provider.
     */
    private static final class ProvidePendingOnlineCreateAddressStoreProvider implements Provider<PendingOnlineCreateAddressStore> {
      private final AppComponent appComponent;

      ProvidePendingOnlineCreateAddressStoreProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public PendingOnlineCreateAddressStore get() {
        return Preconditions.checkNotNullFromComponent(appComponent.providePendingOnlineCreateAddressStore());
      }
    }

    /**
     * Adapter for the app parent's key server client, read by legacy share-token navigation and
     * the IMF write check.
     */
    private static final class ProvidesIkeyServerClientProvider implements Provider<IKeyServerClient> {
      private final AppComponent appComponent;

      ProvidesIkeyServerClientProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public IKeyServerClient get() {
        return Preconditions.checkNotNullFromComponent(appComponent.providesIkeyServerClient());
      }
    }

    /**
     * Adapter for the app parent's SMK login preference, which the legacy bridge, legacy
     * navigation, the IMF check and the UL41 use cases take.
     */
    private static final class ProvideSMKLoginPreferenceProvider implements Provider<SMKLoginPreference> {
      private final AppComponent appComponent;

      ProvideSMKLoginPreferenceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public SMKLoginPreference get() {
        return Preconditions.checkNotNullFromComponent(appComponent.provideSMKLoginPreference());
      }
    }

    /**
     * Adapter for the app parent's compatible-device view model, which the device state and
     * several device-dependent use cases take.
     */
    private static final class ProvideCompatibleDeviceViewModelProvider implements Provider<CompatibleDeviceViewModel> {
      private final AppComponent appComponent;

      ProvideCompatibleDeviceViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public CompatibleDeviceViewModel get() {
        return Preconditions.checkNotNullFromComponent(appComponent.provideCompatibleDeviceViewModel());
      }
    }

    /**
     * Unlike the app-parent adapters above, this one reads from the UI parent, as do the send-key,
     * icons, save-key and requested-file adapters below.
     */
    private static final class IKeyShareFacadeProvider implements Provider<IKeyShareFacade> {
      private final UIComponent uIComponent;

      IKeyShareFacadeProvider(UIComponent uIComponent) {
        this.uIComponent = uIComponent;
      }

      @Override
      public IKeyShareFacade get() {
        return Preconditions.checkNotNullFromComponent(uIComponent.iKeyShareFacade());
      }
    }

    /**
     * Adapter for the app parent's key diff facade, used by the add-to-comparison use case.
     */
    private static final class ProvideKeyDiffFacadeProvider implements Provider<KeyDiffFacade> {
      private final AppComponent appComponent;

      ProvideKeyDiffFacadeProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public KeyDiffFacade get() {
        return Preconditions.checkNotNullFromComponent(appComponent.provideKeyDiffFacade());
      }
    }

    /**
     * Backs the UID-writing use case. The fragment injection and
     * sendKeyToDeviceEltisAwareUseCase() read the UI parent directly rather than through it.
     */
    private static final class SendKeyFacadeProvider implements Provider<SendKeyFacade> {
      private final UIComponent uIComponent;

      SendKeyFacadeProvider(UIComponent uIComponent) {
        this.uIComponent = uIComponent;
      }

      @Override
      public SendKeyFacade get() {
        return Preconditions.checkNotNullFromComponent(uIComponent.sendKeyFacade());
      }
    }

    /**
     * The singleton dump exporter keeps the icons it received when first built. Later get() calls
     * on this adapter reach the UI parent again.
     */
    private static final class UiIconsProvider implements Provider<UIIcons> {
      private final UIComponent uIComponent;

      UiIconsProvider(UIComponent uIComponent) {
        this.uIComponent = uIComponent;
      }

      @Override
      public UIIcons get() {
        return Preconditions.checkNotNullFromComponent(uIComponent.uiIcons());
      }
    }

    /**
     * Adapter for the UI parent's save-key facade, passed to the keys and key-edit view models.
     */
    private static final class SaveKeyFacadeProvider implements Provider<SaveKeyFacade> {
      private final UIComponent uIComponent;

      SaveKeyFacadeProvider(UIComponent uIComponent) {
        this.uIComponent = uIComponent;
      }

      @Override
      public SaveKeyFacade get() {
        return Preconditions.checkNotNullFromComponent(uIComponent.saveKeyFacade());
      }
    }

    /**
     * Feeds the singleton dump importer, so the parent is queried here when that importer is first
     * created.
     */
    private static final class RequestedFileLiveDataProvider implements Provider<RequestedFileLiveData> {
      private final UIComponent uIComponent;

      RequestedFileLiveDataProvider(UIComponent uIComponent) {
        this.uIComponent = uIComponent;
      }

      @Override
      public RequestedFileLiveData get() {
        return Preconditions.checkNotNullFromComponent(uIComponent.requestedFileLiveData());
      }
    }

    /**
     * Adapter for the app parent's imported-key live data, used by the dump import use case
     * provider.
     */
    private static final class ProvideImportedKeyLiveDataProvider implements Provider<ImportedKeyLiveData> {
      private final AppComponent appComponent;

      ProvideImportedKeyLiveDataProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ImportedKeyLiveData get() {
        return Preconditions.checkNotNullFromComponent(appComponent.provideImportedKeyLiveData());
      }
    }

    /**
     * Adapter for the app parent's IB2 local database manager, used by the IB2 import view model.
     */
    private static final class ProvideIB2LocalDatabaseManagerProvider implements Provider<IB2LocalDatabaseManager> {
      private final AppComponent appComponent;

      ProvideIB2LocalDatabaseManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public IB2LocalDatabaseManager get() {
        return Preconditions.checkNotNullFromComponent(appComponent.provideIB2LocalDatabaseManager());
      }
    }
  }
}
