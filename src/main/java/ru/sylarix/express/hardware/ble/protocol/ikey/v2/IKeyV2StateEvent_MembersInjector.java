/*
 * Sets the context field of an IKeyV2StateEvent. injectMembers asks the provider for a Context
 * each time it runs and passes it to the static injectContext, which callers already holding a
 * Context can also use directly, without a provider.
 */
package ru.sylarix.express.hardware.ble.protocol.ikey.v2;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IKeyV2StateEvent_MembersInjector implements MembersInjector<IKeyV2StateEvent> {
  private final Provider<Context> contextProvider;

  public IKeyV2StateEvent_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<IKeyV2StateEvent> create(Provider<Context> contextProvider) {
    return new IKeyV2StateEvent_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(IKeyV2StateEvent instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(IKeyV2StateEvent instance, Context context) {
    instance.context = context;
  }
}
