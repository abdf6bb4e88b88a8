/*
 * Fills the dependencies, viewModelFactory and locationSource fields of a MapAdapterFragment from
 * three stored providers. create builds the injector; injectMembers then draws one value from each
 * provider per call, so the providers decide whether fragments share these objects. The static
 * inject methods set one field at a time from a ready value, which lets a caller fill or replace a
 * single field without building the injector.
 */
package ru.sylarix.express.mvp.map2;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MapAdapterFragment_MembersInjector implements MembersInjector<MapAdapterFragment> {
  private final Provider<MapDependencies> dependenciesProvider;

  private final Provider<MapPickerViewModel.Factory> viewModelFactoryProvider;

  private final Provider<MapLocationSource> locationSourceProvider;

  private MapAdapterFragment_MembersInjector(Provider<MapDependencies> dependenciesProvider,
      Provider<MapPickerViewModel.Factory> viewModelFactoryProvider,
      Provider<MapLocationSource> locationSourceProvider) {
    this.dependenciesProvider = dependenciesProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.locationSourceProvider = locationSourceProvider;
  }

  @Override
  public void injectMembers(MapAdapterFragment instance) {
    // Fields are set in the order dependencies, viewModelFactory, locationSource. If a provider
    // throws partway through, the earlier fields stay assigned and the later ones keep their
    // previous values.
    instance.dependencies = dependenciesProvider.get();
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.locationSource = locationSourceProvider.get();
  }

  public static MembersInjector<MapAdapterFragment> create(
      Provider<MapDependencies> dependenciesProvider,
      Provider<MapPickerViewModel.Factory> viewModelFactoryProvider,
      Provider<MapLocationSource> locationSourceProvider) {
    return new MapAdapterFragment_MembersInjector(dependenciesProvider, viewModelFactoryProvider, locationSourceProvider);
  }

  /**
   * Writes only this one field, leaving viewModelFactory and locationSource unchanged.
   */
  public static void injectDependencies(MapAdapterFragment instance,
      MapDependencies dependencies) {
    instance.dependencies = dependencies;
  }

  public static void injectViewModelFactory(MapAdapterFragment instance,
      MapPickerViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectLocationSource(MapAdapterFragment instance,
      MapLocationSource locationSource) {
    instance.locationSource = locationSource;
  }
}
