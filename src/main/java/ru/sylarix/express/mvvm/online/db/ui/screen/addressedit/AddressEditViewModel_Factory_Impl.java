/*
 * Adapts AddressEditViewModel_Factory to the AddressEditViewModel.Factory interface by forwarding
 * create(args, key) to the delegate's get. The two static methods wrap a new adapter in
 * InstanceFactory. One returns it as a javax.inject.Provider and the other as a
 * dagger.internal.Provider, so the adapter can be handed out under either provider type.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import ru.sylarix.express.ikeysql.external.KeysModel;

public final class AddressEditViewModel_Factory_Impl implements AddressEditViewModel.Factory {
  private final AddressEditViewModel_Factory delegateFactory;

  /**
   * Package-private, so code outside this package obtains adapters through the static methods.
   */
  AddressEditViewModel_Factory_Impl(AddressEditViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AddressEditViewModel create(AddressEditArgs initialArgs, KeysModel importedKey) {
    return delegateFactory.get(initialArgs, importedKey);
  }

  public static Provider<AddressEditViewModel.Factory> create(
      AddressEditViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AddressEditViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<AddressEditViewModel.Factory> createFactoryProvider(
      AddressEditViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AddressEditViewModel_Factory_Impl(delegateFactory));
  }
}
