/*
 * Yields an OperationProgressDialogLiveData by asking the held UIModule on each get(), with no
 * state kept in the factory beyond the module. create() is the only way to construct it.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.activitylayer.pgd.OperationProgressDialogLiveData;

public final class UIModule_ProvideOperationProgressDialogLiveDataFactory
    implements Factory<OperationProgressDialogLiveData> {
  private final UIModule module;

  private UIModule_ProvideOperationProgressDialogLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public OperationProgressDialogLiveData get() {
    return provideOperationProgressDialogLiveData(module);
  }

  public static UIModule_ProvideOperationProgressDialogLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideOperationProgressDialogLiveDataFactory(module);
  }

  public static OperationProgressDialogLiveData provideOperationProgressDialogLiveData(
      UIModule instance) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException instead of
    // passing it on.
    return Preconditions.checkNotNullFromProvides(instance.provideOperationProgressDialogLiveData());
  }
}
