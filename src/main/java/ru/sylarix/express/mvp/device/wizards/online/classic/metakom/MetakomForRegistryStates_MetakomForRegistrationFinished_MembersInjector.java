/*
 * Gives a MetakomForRegistryStates.MetakomForRegistrationFinished instance its online settings and
 * context through Dagger's MembersInjector. create keeps the two providers, and injectMembers
 * reads each once and assigns it via the matching static method.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.metakom;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.SMKeyOnlineSettings;

public final class MetakomForRegistryStates_MetakomForRegistrationFinished_MembersInjector
    implements MembersInjector<MetakomForRegistryStates.MetakomForRegistrationFinished> {
  /**
   * Only two providers here; settings are listed ahead of context, and that order carries through
   * the constructor, create and injectMembers.
   */
  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<Context> contextProvider;

  private MetakomForRegistryStates_MetakomForRegistrationFinished_MembersInjector(
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<Context> contextProvider) {
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<MetakomForRegistryStates.MetakomForRegistrationFinished> create(
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<Context> contextProvider) {
    return new MetakomForRegistryStates_MetakomForRegistrationFinished_MembersInjector(smkonSettingsProvider, contextProvider);
  }

  /**
   * Settings are fetched and set before the context, so a failure while getting the settings
   * leaves both fields unset.
   */
  @Override
  public void injectMembers(MetakomForRegistryStates.MetakomForRegistrationFinished instance) {
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectSmkonSettings(
      MetakomForRegistryStates.MetakomForRegistrationFinished instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectContext(MetakomForRegistryStates.MetakomForRegistrationFinished instance,
      Context context) {
    instance.context = context;
  }
}
