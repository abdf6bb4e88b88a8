/*
 * Wraps SmartModule.provideNearestAddress, so each get() yields a fresh NearestAddress: the module
 * constructs one per call and nothing here caches it.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.view.model.NearestAddress;

public final class SmartModule_ProvideNearestAddressFactory implements Factory<NearestAddress> {
  private final SmartModule module;

  private SmartModule_ProvideNearestAddressFactory(SmartModule module) {
    this.module = module;
  }

  @Override
  public NearestAddress get() {
    return provideNearestAddress(module);
  }

  public static SmartModule_ProvideNearestAddressFactory create(SmartModule module) {
    return new SmartModule_ProvideNearestAddressFactory(module);
  }

  public static NearestAddress provideNearestAddress(SmartModule instance) {
    // Rejects a null return with a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        instance.provideNearestAddress(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
