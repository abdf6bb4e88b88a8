/*
 * Assigns an ILogger to the l field of an IKeySmartKeyAlarmReceiver. The injector keeps one
 * provider, and injectMembers takes a value from it on every call. It then delegates to the static
 * injectL, which writes the field directly and so needs that field reachable from this package.
 */
package ru.sylarix.express.gps;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class IKeySmartKeyAlarmReceiver_MembersInjector implements MembersInjector<IKeySmartKeyAlarmReceiver> {
  private final Provider<ILogger> lProvider;

  private IKeySmartKeyAlarmReceiver_MembersInjector(Provider<ILogger> lProvider) {
    this.lProvider = lProvider;
  }

  public static MembersInjector<IKeySmartKeyAlarmReceiver> create(Provider<ILogger> lProvider) {
    return new IKeySmartKeyAlarmReceiver_MembersInjector(lProvider);}

  @Override
  public void injectMembers(IKeySmartKeyAlarmReceiver instance) {
    injectL(instance, lProvider.get());
  }

  public static void injectL(IKeySmartKeyAlarmReceiver instance, ILogger l) {
    instance.l = l;
  }
}
