/*
 * Supplies SendKeyFacade by calling UIModule.provideActivitySendKeyFacade on the stored module
 * each time get() runs; no dependencies are resolved first.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.utils.SendKeyFacade;

public final class UIModule_ProvideActivitySendKeyFacadeFactory implements Factory<SendKeyFacade> {
  private final UIModule module;

  private UIModule_ProvideActivitySendKeyFacadeFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public SendKeyFacade get() {
    return provideActivitySendKeyFacade(module);
  }

  public static UIModule_ProvideActivitySendKeyFacadeFactory create(UIModule module) {
    return new UIModule_ProvideActivitySendKeyFacadeFactory(module);
  }

  public static SendKeyFacade provideActivitySendKeyFacade(UIModule instance) {
    // If the module method returns null, checkNotNull throws NullPointerException with the message
    // below instead of handing null to the caller.
    return Preconditions.checkNotNull(
        instance.provideActivitySendKeyFacade(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
