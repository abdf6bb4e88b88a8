/*
 * Assigns a Context to an SMKeyEvent's context field, pulling it from the stored provider on every
 * injectMembers call. The static injectContext does the assignment and also serves callers that
 * already hold a Context.
 */
package ru.sylarix.express.hardware.ble.protocol.smkey;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SMKeyEvent_MembersInjector implements MembersInjector<SMKeyEvent> {
  private final Provider<Context> contextProvider;

  public SMKeyEvent_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<SMKeyEvent> create(Provider<Context> contextProvider) {
    return new SMKeyEvent_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(SMKeyEvent instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(SMKeyEvent instance, Context context) {
    instance.context = context;
  }
}
