/*
 * Works like the BLE filter close factory but calls UIModule.provideBleFilterOpen. On each get, a
 * Context and a UIIcons are drawn from their providers and the resulting SpannableString is
 * returned, with nothing cached between calls.
 */
package ru.sylarix.express.injection;

import android.content.Context;
import android.text.SpannableString;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.view.icon.UIIcons;

public final class UIModule_ProvideBleFilterOpenFactory implements Factory<SpannableString> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  /**
   * Stored unresolved, so the UIIcons instance is fetched only inside get.
   */
  private final Provider<UIIcons> iconsProvider;

  private UIModule_ProvideBleFilterOpenFactory(UIModule module,
      Provider<Context> contextProvider,
      Provider<UIIcons> iconsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.iconsProvider = iconsProvider;
  }

  @Override
  public SpannableString get() {
    return provideBleFilterOpen(module, contextProvider.get(), iconsProvider.get());
  }

  public static UIModule_ProvideBleFilterOpenFactory create(UIModule module,
      Provider<Context> contextProvider,
      Provider<UIIcons> iconsProvider) {
    return new UIModule_ProvideBleFilterOpenFactory(module, contextProvider, iconsProvider);
  }

  public static SpannableString provideBleFilterOpen(UIModule instance, Context context,
      UIIcons icons) {
    // A null result from the module is rejected with NullPointerException, so the injected
    // SpannableString is non-null.
    return Preconditions.checkNotNullFromProvides(instance.provideBleFilterOpen(context, icons));
  }
}
