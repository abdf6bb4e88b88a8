/*
 * Supplies a Comparator<KeysModel> to Dagger: get() hands the held AppModule to the static provide
 * method, which calls the module and rejects a null comparator.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Comparator;

import ru.sylarix.express.ikeysql.external.KeysModel;

public final class AppModule_ProvideAscendingPriorityKeysComparatorFactory implements Factory<Comparator<KeysModel>> {
  /**
   * The module is asked for a comparator on every get(); this class stores no comparator of its
   * own.
   */
  private final AppModule module;

  private AppModule_ProvideAscendingPriorityKeysComparatorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Comparator<KeysModel> get() {
    return provideAscendingPriorityKeysComparator(module);
  }

  public static AppModule_ProvideAscendingPriorityKeysComparatorFactory create(AppModule module) {
    return new AppModule_ProvideAscendingPriorityKeysComparatorFactory(module);
  }

  /**
   * Callers that hold an AppModule can call this directly and get the same null check.
   */
  public static Comparator<KeysModel> provideAscendingPriorityKeysComparator(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAscendingPriorityKeysComparator());
  }
}
