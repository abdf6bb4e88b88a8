/*
 * Supplies the DatabaseMergeLiveData returned by the no-argument
 * UIModule.provideDatabaseMergeLiveData, invoking it anew on each get.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.database.external.tools.merge.DatabaseMergeLiveData;

public final class UIModule_ProvideDatabaseMergeLiveDataFactory implements Factory<DatabaseMergeLiveData>
{
  private final UIModule module;

  private UIModule_ProvideDatabaseMergeLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public DatabaseMergeLiveData get() {
    // Goes through the static method so get and direct callers share the same null check.
    return provideDatabaseMergeLiveData(module);
  }

  public static UIModule_ProvideDatabaseMergeLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideDatabaseMergeLiveDataFactory(module);
  }

  public static DatabaseMergeLiveData provideDatabaseMergeLiveData(UIModule instance) {
    // Rejects a null module result with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseMergeLiveData());
  }
}
