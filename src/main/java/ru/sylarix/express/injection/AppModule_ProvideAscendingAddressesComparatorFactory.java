/*
 * Supplies a Comparator<AddressesModel> to Dagger: get() hands the held AppModule to the static
 * provide method, which calls the module and rejects a null comparator.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Comparator;

import ru.sylarix.express.ikeysql.external.AddressesModel;

public final class AppModule_ProvideAscendingAddressesComparatorFactory implements Factory<Comparator<AddressesModel>> {
  /**
   * The module is asked for a comparator on every get(); this class stores no comparator of its
   * own.
   */
  private final AppModule module;

  private AppModule_ProvideAscendingAddressesComparatorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Comparator<AddressesModel> get() {
    return provideAscendingAddressesComparator(module);
  }

  public static AppModule_ProvideAscendingAddressesComparatorFactory create(AppModule module) {
    return new AppModule_ProvideAscendingAddressesComparatorFactory(module);
  }

  /**
   * Callers that hold an AppModule can call this directly and get the same null check.
   */
  public static Comparator<AddressesModel> provideAscendingAddressesComparator(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAscendingAddressesComparator());
  }
}
