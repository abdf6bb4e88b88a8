/*
 * Supplies a RequestedFileLiveData by calling the held UIModule's provideRequestedFileLiveData on
 * each get(), with nothing cached in the factory. It is built only through create(), and the
 * static method rejects a null result with a NullPointerException.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class UIModule_ProvideRequestedFileLiveDataFactory
    implements Factory<RequestedFileLiveData> {
  private final UIModule module;

  private UIModule_ProvideRequestedFileLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public RequestedFileLiveData get() {
    return provideRequestedFileLiveData(module);
  }

  public static UIModule_ProvideRequestedFileLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideRequestedFileLiveDataFactory(module);
  }

  public static RequestedFileLiveData provideRequestedFileLiveData(UIModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRequestedFileLiveData());
  }
}
