/*
 * Returns a PayEventLiveData from the held UIModule on each get(), keeping no result of its own.
 * The static providePayEventLiveData applies the same non-null check for callers that bypass the
 * factory.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.settings.online.payments.core.PayEventLiveData;

public final class UIModule_ProvidePayEventLiveDataFactory
    implements Factory<PayEventLiveData> {
  private final UIModule module;

  private UIModule_ProvidePayEventLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public PayEventLiveData get() {
    return providePayEventLiveData(module);
  }

  public static UIModule_ProvidePayEventLiveDataFactory create(UIModule module) {
    return new UIModule_ProvidePayEventLiveDataFactory(module);
  }

  public static PayEventLiveData providePayEventLiveData(UIModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePayEventLiveData());
  }
}
