/*
 * Produces a SpannableString by passing a Context and a UIIcons instance, each taken from its own
 * provider, to UIModule.provideBleFilterClose. Both dependencies are resolved on every get call
 * and nothing is cached here. Each call therefore returns whatever the module method builds at
 * that moment.
 */
package ru.sylarix.express.injection;

import android.content.Context;
import android.text.SpannableString;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.view.icon.UIIcons;

public final class UIModule_ProvideBleFilterCloseFactory implements Factory<SpannableString> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UIIcons> iconsProvider;

  private UIModule_ProvideBleFilterCloseFactory(UIModule module,
      Provider<Context> contextProvider,
      Provider<UIIcons> iconsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.iconsProvider = iconsProvider;
  }

  @Override
  public SpannableString get() {
    // Java evaluates arguments left to right, so the Context is resolved before the icons.
    return provideBleFilterClose(module, contextProvider.get(), iconsProvider.get());
  }

  public static UIModule_ProvideBleFilterCloseFactory create(UIModule module,
      Provider<Context> contextProvider,
      Provider<UIIcons> iconsProvider) {
    return new UIModule_ProvideBleFilterCloseFactory(module, contextProvider, iconsProvider);
  }

  public static SpannableString provideBleFilterClose(UIModule instance, Context context,
      UIIcons icons) {
    // A null result from the module becomes a NullPointerException here instead of reaching the
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideBleFilterClose(context, icons));
  }
}
