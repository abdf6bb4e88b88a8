/*
 * Sets the availableFirmwareViewModel field of a CustomMenuController for Dagger injection. create
 * wraps a provider in an injector, injectMembers asks that provider for one value per call, and
 * the static injectAvailableFirmwareViewModel performs the assignment, so callers holding a value
 * already can use it directly.
 */
package ru.sylarix.express.view.menu;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.view.model.dfu.AvailableFirmwareViewModel;

public final class CustomMenuController_MembersInjector implements MembersInjector<CustomMenuController> {
  private final Provider<AvailableFirmwareViewModel> availableFirmwareViewModelProvider;

  private CustomMenuController_MembersInjector(
      Provider<AvailableFirmwareViewModel> availableFirmwareViewModelProvider) {
    this.availableFirmwareViewModelProvider = availableFirmwareViewModelProvider;
  }

  @Override
  public void injectMembers(CustomMenuController instance) {
    injectAvailableFirmwareViewModel(instance, availableFirmwareViewModelProvider.get());
  }

  public static MembersInjector<CustomMenuController> create(
      Provider<AvailableFirmwareViewModel> availableFirmwareViewModelProvider) {
    return new CustomMenuController_MembersInjector(availableFirmwareViewModelProvider);
  }

  public static void injectAvailableFirmwareViewModel(CustomMenuController instance,
      AvailableFirmwareViewModel availableFirmwareViewModel) {
    // The direct assignment works only while the field is not private, since this class writes it
    // from outside CustomMenuController.
    instance.availableFirmwareViewModel = availableFirmwareViewModel;
  }
}
