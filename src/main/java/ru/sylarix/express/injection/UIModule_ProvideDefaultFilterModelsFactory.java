/*
 * Builds the default FilterModel list for injection. get() asks the provider for one FilterModel
 * and hands it to UIModule.provideDefaultFilterModels, which returns the ArrayList. Nothing is
 * cached, so each get() yields whatever the module builds from a freshly requested model.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.ArrayList;

import ru.sylarix.express.ikeysql.internal.FilterModel;

public final class UIModule_ProvideDefaultFilterModelsFactory implements Factory<ArrayList<FilterModel>> {
  private final UIModule module;

  private final Provider<FilterModel> ikeyFilterModelProvider;

  private UIModule_ProvideDefaultFilterModelsFactory(UIModule module,
      Provider<FilterModel> ikeyFilterModelProvider) {
    this.module = module;
    this.ikeyFilterModelProvider = ikeyFilterModelProvider;
  }

  @Override
  public ArrayList<FilterModel> get() {
    // The single model is resolved before the module runs, so any failure in its provider surfaces
    // before the list is built.
    return provideDefaultFilterModels(module, ikeyFilterModelProvider.get());
  }

  public static UIModule_ProvideDefaultFilterModelsFactory create(UIModule module,
      Provider<FilterModel> ikeyFilterModelProvider) {
    return new UIModule_ProvideDefaultFilterModelsFactory(module, ikeyFilterModelProvider);
  }

  public static ArrayList<FilterModel> provideDefaultFilterModels(UIModule instance,
      FilterModel ikeyFilterModel) {
    // A null list from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultFilterModels(ikeyFilterModel));
  }
}
