/*
 * Assigns an ILogger to the l field of an IKeySmartKeyServiceReceiver. create stores a single
 * provider, and each injectMembers call fetches a fresh value from it. It hands that value to the
 * static injectL, which overwrites the field on every call.
 */
package ru.sylarix.express.gps;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class IKeySmartKeyServiceReceiver_MembersInjector implements MembersInjector<IKeySmartKeyServiceReceiver> {
  private final Provider<ILogger> lProvider;

  private IKeySmartKeyServiceReceiver_MembersInjector(Provider<ILogger> lProvider) {
    this.lProvider = lProvider;
  }

  public static MembersInjector<IKeySmartKeyServiceReceiver> create(Provider<ILogger> lProvider) {
    return new IKeySmartKeyServiceReceiver_MembersInjector(lProvider);}

  @Override
  public void injectMembers(IKeySmartKeyServiceReceiver instance) {
    injectL(instance, lProvider.get());
  }

  public static void injectL(IKeySmartKeyServiceReceiver instance, ILogger l) {
    instance.l = l;
  }
}
