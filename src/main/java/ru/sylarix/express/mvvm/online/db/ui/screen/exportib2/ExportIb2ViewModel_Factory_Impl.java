/*
 * Implements ExportIb2ViewModel.Factory by forwarding create(dbId) to the delegate's get, so
 * callers pass only the id. The two static methods each wrap a new adapter in an InstanceFactory,
 * returned as either a javax.inject.Provider or a dagger.internal.Provider that always yields that
 * adapter.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.exportib2;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ExportIb2ViewModel_Factory_Impl implements ExportIb2ViewModel.Factory {
  private final ExportIb2ViewModel_Factory delegateFactory;

  ExportIb2ViewModel_Factory_Impl(ExportIb2ViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ExportIb2ViewModel create(long dbId) {
    return delegateFactory.get(dbId);
  }

  public static Provider<ExportIb2ViewModel.Factory> create(
      ExportIb2ViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ExportIb2ViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ExportIb2ViewModel.Factory> createFactoryProvider(
      ExportIb2ViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ExportIb2ViewModel_Factory_Impl(delegateFactory));
  }
}
