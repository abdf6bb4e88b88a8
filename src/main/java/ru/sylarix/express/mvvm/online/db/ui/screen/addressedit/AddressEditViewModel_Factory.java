/*
 * Builds AddressEditViewModel from two per-call arguments plus seven injected dependencies. Unlike
 * the other factories it does not implement Factory. get takes an AddressEditArgs and a KeysModel
 * supplied by the caller, then resolves the address DAO, the create, update and delete address use
 * cases, notification state, network-busy state and a Context from stored providers. newInstance
 * puts the two per-call arguments first, followed by the injected ones, matching the
 * AddressEditViewModel constructor.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit;

import android.content.Context;

import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao;
import ru.sylarix.express.mvvm.online.db.domain.content.address.CreateAddressUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.address.DeleteAddressUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressUseCase;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState;

/**
 * Holds only providers and never stores the per-call values. One factory can therefore create many
 * view models, each with different arguments.
 */
public final class AddressEditViewModel_Factory {
  private final Provider<AddressDao> addressDaoProvider;

  private final Provider<CreateAddressUseCase> createAddressUseCaseProvider;

  private final Provider<UpdateAddressUseCase> updateAddressUseCaseProvider;

  private final Provider<DeleteAddressUseCase> deleteAddressUseCaseProvider;

  private final Provider<OnlineDbNotificationState> notificationsProvider;

  private final Provider<NetBusyState> netBusyStateProvider;

  private final Provider<Context> contextProvider;

  private AddressEditViewModel_Factory(Provider<AddressDao> addressDaoProvider,
      Provider<CreateAddressUseCase> createAddressUseCaseProvider,
      Provider<UpdateAddressUseCase> updateAddressUseCaseProvider,
      Provider<DeleteAddressUseCase> deleteAddressUseCaseProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider, Provider<Context> contextProvider) {
    this.addressDaoProvider = addressDaoProvider;
    this.createAddressUseCaseProvider = createAddressUseCaseProvider;
    this.updateAddressUseCaseProvider = updateAddressUseCaseProvider;
    this.deleteAddressUseCaseProvider = deleteAddressUseCaseProvider;
    this.notificationsProvider = notificationsProvider;
    this.netBusyStateProvider = netBusyStateProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * initialArgs and importedKey pass straight through without checks, so null handling rests with
   * AddressEditViewModel. The seven providers are resolved left to right on every call. For
   * example, two calls with different AddressEditArgs yield two separate view models, each built
   * with its own call's arguments.
   */
  public AddressEditViewModel get(AddressEditArgs initialArgs, KeysModel importedKey) {
    return newInstance(initialArgs, importedKey, addressDaoProvider.get(), createAddressUseCaseProvider.get(), updateAddressUseCaseProvider.get(), deleteAddressUseCaseProvider.get(), notificationsProvider.get(), netBusyStateProvider.get(), contextProvider.get());
  }

  /**
   * Accepts only the injected providers; the per-call arguments arrive later through get. The
   * order must match the private constructor.
   */
  public static AddressEditViewModel_Factory create(Provider<AddressDao> addressDaoProvider,
      Provider<CreateAddressUseCase> createAddressUseCaseProvider,
      Provider<UpdateAddressUseCase> updateAddressUseCaseProvider,
      Provider<DeleteAddressUseCase> deleteAddressUseCaseProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider, Provider<Context> contextProvider) {
    return new AddressEditViewModel_Factory(addressDaoProvider, createAddressUseCaseProvider, updateAddressUseCaseProvider, deleteAddressUseCaseProvider, notificationsProvider, netBusyStateProvider, contextProvider);
  }

  /**
   * The two per-call arguments lead the parameter list, and the injected dependencies follow in
   * field order. get relies on this order when forwarding.
   */
  public static AddressEditViewModel newInstance(AddressEditArgs initialArgs,
      KeysModel importedKey, AddressDao addressDao, CreateAddressUseCase createAddressUseCase,
      UpdateAddressUseCase updateAddressUseCase, DeleteAddressUseCase deleteAddressUseCase,
      OnlineDbNotificationState notifications, NetBusyState netBusyState, Context context) {
    return new AddressEditViewModel(initialArgs, importedKey, addressDao, createAddressUseCase, updateAddressUseCase, deleteAddressUseCase, notifications, netBusyState, context);
  }
}
