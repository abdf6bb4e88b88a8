/*
 * Builds MapDependencies objects from six providers: icons, text spanner, system utilities,
 * location-services state, map settings and logger. create stores the providers. Each get call
 * draws one value from every provider and passes them to the MapDependencies constructor, so each
 * call yields a new MapDependencies even when the providers return shared values. newInstance
 * takes the six values directly for callers that already hold them and skips the providers
 * entirely.
 */
package ru.sylarix.express.mvp.map2;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData;
import ru.sylarix.express.device.util.SystemUtils;
import ru.sylarix.express.preferences.MapSettings;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class MapDependencies_Factory implements Factory<MapDependencies> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<TextSpanner> spannerProvider;

  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<LocationServicesStateLiveData> locationServicesProvider;

  private final Provider<MapSettings> mapSettingsProvider;

  private final Provider<ILogger> loggerProvider;

  private MapDependencies_Factory(Provider<UIIcons> iconsProvider,
      Provider<TextSpanner> spannerProvider, Provider<SystemUtils> systemUtilsProvider,
      Provider<LocationServicesStateLiveData> locationServicesProvider,
      Provider<MapSettings> mapSettingsProvider, Provider<ILogger> loggerProvider) {
    this.iconsProvider = iconsProvider;
    this.spannerProvider = spannerProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.locationServicesProvider = locationServicesProvider;
    this.mapSettingsProvider = mapSettingsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MapDependencies get() {
    // Arguments are evaluated left to right in constructor parameter order, so iconsProvider is
    // queried first and loggerProvider last. If any provider throws, the call ends before the
    // constructor runs and no MapDependencies is created.
    return new MapDependencies(iconsProvider.get(), spannerProvider.get(), systemUtilsProvider.get(), locationServicesProvider.get(), mapSettingsProvider.get(), loggerProvider.get());
  }

  public static MapDependencies_Factory create(Provider<UIIcons> iconsProvider,
      Provider<TextSpanner> spannerProvider, Provider<SystemUtils> systemUtilsProvider,
      Provider<LocationServicesStateLiveData> locationServicesProvider,
      Provider<MapSettings> mapSettingsProvider, Provider<ILogger> loggerProvider) {
    return new MapDependencies_Factory(iconsProvider, spannerProvider, systemUtilsProvider, locationServicesProvider, mapSettingsProvider, loggerProvider);
  }

  /**
   * Proxies {@link MapDependencies#MapDependencies(UIIcons, TextSpanner, SystemUtils, LocationServicesStateLiveData, MapSettings, ILogger)}.
   */
  public static MapDependencies newInstance(UIIcons icons, TextSpanner spanner,
      SystemUtils systemUtils, LocationServicesStateLiveData locationServices,
      MapSettings mapSettings, ILogger logger) {
    // This method adds no null check of its own; whatever is passed, null included, goes straight
    // to the constructor.
    return new MapDependencies(icons, spanner, systemUtils, locationServices, mapSettings, logger);
  }
}
