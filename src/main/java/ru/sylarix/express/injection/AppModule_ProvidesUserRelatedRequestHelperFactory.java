/*
 * Supplies a UserRelatedRequestHelper by passing an app-id String and an SMKLoginPreference, both
 * resolved from providers, to AppModule.providesUserRelatedRequestHelper. The create method stores
 * the providers. On each call, get resolves the app id first and then the login preference, and
 * delegates to the static helper, which throws if the module returns null.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference;
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper;

public final class AppModule_ProvidesUserRelatedRequestHelperFactory
    implements Factory<UserRelatedRequestHelper> {
  private final AppModule module;

  /**
   * Resolved again on each get; its value goes to the module as the appId argument.
   */
  private final Provider<String> appIdProvider;

  private final Provider<SMKLoginPreference> loginPreferenceProvider;

  private AppModule_ProvidesUserRelatedRequestHelperFactory(
      AppModule module,
      Provider<String> appIdProvider,
      Provider<SMKLoginPreference> loginPreferenceProvider) {
    this.module = module;
    this.appIdProvider = appIdProvider;
    this.loginPreferenceProvider = loginPreferenceProvider;
  }

  @Override
  public UserRelatedRequestHelper get() {
    // Neither the helper nor its inputs are stored, so repeated get calls ask the module each
    // time.
    return providesUserRelatedRequestHelper(
        module, appIdProvider.get(), loginPreferenceProvider.get());
  }

  public static AppModule_ProvidesUserRelatedRequestHelperFactory create(
      AppModule module,
      Provider<String> appIdProvider,
      Provider<SMKLoginPreference> loginPreferenceProvider) {
    return new AppModule_ProvidesUserRelatedRequestHelperFactory(
        module, appIdProvider, loginPreferenceProvider);
  }

  public static UserRelatedRequestHelper providesUserRelatedRequestHelper(
      AppModule instance, String appId, SMKLoginPreference loginPreference) {
    // A null helper from the module becomes a NullPointerException here rather than at first use.
    return Preconditions.checkNotNullFromProvides(
        instance.providesUserRelatedRequestHelper(appId, loginPreference));
  }
}
