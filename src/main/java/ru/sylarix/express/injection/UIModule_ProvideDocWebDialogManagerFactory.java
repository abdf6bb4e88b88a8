/*
 * Wraps UIModule.provideDocWebDialogManager as a factory that needs no other dependencies. get()
 * forwards straight to the module and rejects a null result.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.utils.DocWebDialogManager;

public final class UIModule_ProvideDocWebDialogManagerFactory implements Factory<DocWebDialogManager> {
  private final UIModule module;

  private UIModule_ProvideDocWebDialogManagerFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public DocWebDialogManager get() {
    return provideDocWebDialogManager(module);
  }

  public static UIModule_ProvideDocWebDialogManagerFactory create(UIModule module) {
    return new UIModule_ProvideDocWebDialogManagerFactory(module);
  }

  public static DocWebDialogManager provideDocWebDialogManager(UIModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDocWebDialogManager());
  }
}
