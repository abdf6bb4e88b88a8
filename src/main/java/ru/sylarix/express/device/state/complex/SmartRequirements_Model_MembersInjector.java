/*
 * Sets the systemUtils field on a SmartRequirements.Model, using a value taken from the stored
 * provider each time injectMembers runs.
 */
package ru.sylarix.express.device.state.complex;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.device.util.SystemUtils;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SmartRequirements_Model_MembersInjector implements MembersInjector<SmartRequirements.Model> {
  private final Provider<SystemUtils> systemUtilsProvider;

  public SmartRequirements_Model_MembersInjector(Provider<SystemUtils> systemUtilsProvider) {
    this.systemUtilsProvider = systemUtilsProvider;
  }

  public static MembersInjector<SmartRequirements.Model> create(Provider<SystemUtils> systemUtilsProvider) {
    return new SmartRequirements_Model_MembersInjector(systemUtilsProvider);
  }

  // Calls the provider on every invocation, so each Model gets whatever the binding supplies at
  // that moment.
  @Override
  public void injectMembers(SmartRequirements.Model instance) {
    injectSystemUtils(instance, systemUtilsProvider.get());
  }

  // Assigns directly, so Model.systemUtils must not be private.
  public static void injectSystemUtils(SmartRequirements.Model instance, SystemUtils systemUtils) {
    instance.systemUtils = systemUtils;
  }
}
