/*
 * Fills four fields of a DatabaseMapLocationFragment from providers that this injector holds:
 * icons, the address utility, map settings and the logger. create builds the injector from the
 * four providers. injectMembers takes one value from each provider in turn and hands it to a
 * static setter that writes the fragment's field directly. The static setters can also be called
 * on their own to set a single field without any provider.
 */
package ru.sylarix.express.mvp.database.external.map;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.MapSettings;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class DatabaseMapLocationFragment_MembersInjector implements MembersInjector<DatabaseMapLocationFragment> {
  /**
   * Providers are kept instead of values, so each injectMembers call asks them again for what to
   * assign.
   */
  private final Provider<UIIcons> iconsProvider;

  private final Provider<LocalizedAddressUtil> addressUtilProvider;

  private final Provider<MapSettings> mapSettingsProvider;

  private final Provider<ILogger> loggerProvider;

  private DatabaseMapLocationFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<LocalizedAddressUtil> addressUtilProvider, Provider<MapSettings> mapSettingsProvider,
      Provider<ILogger> loggerProvider) {
    this.iconsProvider = iconsProvider;
    this.addressUtilProvider = addressUtilProvider;
    this.mapSettingsProvider = mapSettingsProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<DatabaseMapLocationFragment> create(
      Provider<UIIcons> iconsProvider, Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<MapSettings> mapSettingsProvider, Provider<ILogger> loggerProvider) {
    return new DatabaseMapLocationFragment_MembersInjector(iconsProvider, addressUtilProvider, mapSettingsProvider, loggerProvider);
  }

  @Override
  public void injectMembers(DatabaseMapLocationFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectAddressUtil(instance, addressUtilProvider.get());
    injectMapSettings(instance, mapSettingsProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static void injectIcons(DatabaseMapLocationFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectAddressUtil(DatabaseMapLocationFragment instance,
      LocalizedAddressUtil addressUtil) {
    instance.addressUtil = addressUtil;
  }

  public static void injectMapSettings(DatabaseMapLocationFragment instance,
      MapSettings mapSettings) {
    instance.mapSettings = mapSettings;
  }

  /**
   * Writes the fragment's field named l, which the direct assignment requires to be non-private.
   */
  public static void injectL(DatabaseMapLocationFragment instance, ILogger logger) {
    instance.l = logger;
  }
}
