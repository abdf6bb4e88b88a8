/*
 * Builds the nested MapPickerViewModel.Factory from a MapSettings provider. get reads the provider
 * and creates a new Factory on every call, and newInstance does the same with a settings value
 * supplied directly.
 */
package ru.sylarix.express.mvp.map2;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.MapSettings;

public final class MapPickerViewModel_Factory_Factory implements Factory<MapPickerViewModel.Factory> {
  private final Provider<MapSettings> settingsProvider;

  private MapPickerViewModel_Factory_Factory(Provider<MapSettings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public MapPickerViewModel.Factory get() {
    // A new Factory is created on each call even when the settings provider keeps returning the
    // same MapSettings object.
    return new MapPickerViewModel.Factory(settingsProvider.get());
  }

  public static MapPickerViewModel_Factory_Factory create(
      Provider<MapSettings> settingsProvider) {
    return new MapPickerViewModel_Factory_Factory(settingsProvider);
  }

  public static MapPickerViewModel.Factory newInstance(MapSettings settings) {
    return new MapPickerViewModel.Factory(settings);
  }
}
