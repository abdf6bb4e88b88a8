/*
 * Returns the DatabaseFilterLiveData produced by UIModule.provideDatabaseFilterLiveData, calling
 * that no-argument method on every get with nothing cached.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData;

public final class UIModule_ProvideDatabaseFilterLiveDataFactory implements Factory<DatabaseFilterLiveData>
{
  private final UIModule module;

  private UIModule_ProvideDatabaseFilterLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public DatabaseFilterLiveData get() {
    // Delegates to the static method, which both get and direct callers share.
    return provideDatabaseFilterLiveData(module);
  }

  public static UIModule_ProvideDatabaseFilterLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideDatabaseFilterLiveDataFactory(module);
  }

  public static DatabaseFilterLiveData provideDatabaseFilterLiveData(UIModule instance) {
    // NullPointerException is thrown if the module hands back null.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseFilterLiveData());
  }
}
