/*
 * Fills the context field of an IKeyStateEvent. injectMembers takes a Context from the provider on
 * each call and hands it to the static injectContext, which can also be called directly by code
 * that already holds a Context.
 */
package ru.sylarix.express.hardware.ble.protocol.ikey.v1;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IKeyStateEvent_MembersInjector implements MembersInjector<IKeyStateEvent> {
  private final Provider<Context> contextProvider;

  public IKeyStateEvent_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<IKeyStateEvent> create(Provider<Context> contextProvider) {
    return new IKeyStateEvent_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(IKeyStateEvent instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(IKeyStateEvent instance, Context context) {
    instance.context = context;
  }
}
