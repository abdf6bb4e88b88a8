/*
 * Supplies a ScannerItemComparator by calling AppModule.scannerItemComparator, which takes no
 * dependencies. Each get asks the module again, and a null result raises an exception.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.utils.ScannerItemComparator;

public final class AppModule_ScannerItemComparatorFactory
    implements Factory<ScannerItemComparator> {
  private final AppModule module;

  private AppModule_ScannerItemComparatorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ScannerItemComparator get() {
    return scannerItemComparator(module);
  }

  public static AppModule_ScannerItemComparatorFactory create(
      AppModule module) {
    // Only the module is needed, because the comparator method takes no injected inputs.
    return new AppModule_ScannerItemComparatorFactory(module);
  }

  public static ScannerItemComparator scannerItemComparator(AppModule
      instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.scannerItemComparator());
  }
}
