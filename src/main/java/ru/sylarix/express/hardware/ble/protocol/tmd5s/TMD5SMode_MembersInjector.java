/*
 * Gives a TMD5SMode its context field. injectMembers fetches a Context from the provider on each
 * call and delegates to the static injectContext. That method writes the field directly, so the
 * field must stay non-private.
 */
package ru.sylarix.express.hardware.ble.protocol.tmd5s;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TMD5SMode_MembersInjector implements MembersInjector<TMD5SMode> {
  private final Provider<Context> contextProvider;

  public TMD5SMode_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<TMD5SMode> create(Provider<Context> contextProvider) {
    return new TMD5SMode_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(TMD5SMode instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(TMD5SMode instance, Context context) {
    instance.context = context;
  }
}
