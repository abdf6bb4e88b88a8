/*
 * Provides DatabaseActionBarMenuIcons by resolving a Context from its provider and passing it to
 * UIModule.provideDatabaseActionBarMenuIcons. The factory is obtained only through create, and it
 * repeats the module call on each get.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.view.icon.DatabaseActionBarMenuIcons;

public final class UIModule_ProvideDatabaseActionBarMenuIconsFactory implements Factory<DatabaseActionBarMenuIcons>
{
  private final UIModule module;

  /**
   * The Context is looked up lazily, when get runs, not when the factory is created.
   */
  private final Provider<Context> contextProvider;

  private UIModule_ProvideDatabaseActionBarMenuIconsFactory(UIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseActionBarMenuIcons get() {
    return provideDatabaseActionBarMenuIcons(module, contextProvider.get());
  }

  public static UIModule_ProvideDatabaseActionBarMenuIconsFactory create(UIModule module,
      Provider<Context> contextProvider) {
    return new UIModule_ProvideDatabaseActionBarMenuIconsFactory(module, contextProvider);
  }

  public static DatabaseActionBarMenuIcons provideDatabaseActionBarMenuIcons(UIModule instance,
      Context context) {
    // Throws NullPointerException when the module yields null, so no null icon set is injected.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseActionBarMenuIcons(context));
  }
}
