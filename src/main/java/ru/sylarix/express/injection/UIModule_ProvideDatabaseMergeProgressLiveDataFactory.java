/*
 * Supplies the DatabaseMergeProgressLiveData made by
 * UIModule.provideDatabaseMergeProgressLiveData. The method takes no arguments, so the factory
 * stores only the module and calls it again on every get.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.database.external.tools.merge.DatabaseMergeProgressLiveData;

public final class UIModule_ProvideDatabaseMergeProgressLiveDataFactory implements Factory<DatabaseMergeProgressLiveData>
{
  private final UIModule module;

  private UIModule_ProvideDatabaseMergeProgressLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public DatabaseMergeProgressLiveData get() {
    return provideDatabaseMergeProgressLiveData(module);
  }

  public static UIModule_ProvideDatabaseMergeProgressLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideDatabaseMergeProgressLiveDataFactory(module);
  }

  public static DatabaseMergeProgressLiveData provideDatabaseMergeProgressLiveData(
      UIModule instance) {
    // A null from the module method ends in a NullPointerException rather than an injected null.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseMergeProgressLiveData());
  }
}
