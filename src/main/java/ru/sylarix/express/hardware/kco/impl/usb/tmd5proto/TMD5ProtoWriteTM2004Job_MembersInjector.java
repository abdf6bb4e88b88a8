/*
 * Supplies a TMD5ProtoWriteTM2004Job with a LastWrittenKey and a string notificator. create holds
 * both providers, and injectMembers pulls one value from each per call, then stores them through
 * the static setters, which also work on their own without providers.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.state.LastWrittenKey;

public final class TMD5ProtoWriteTM2004Job_MembersInjector implements MembersInjector<TMD5ProtoWriteTM2004Job> {
  private final Provider<LastWrittenKey> lastWrittenKeyProvider;

  private final Provider<IUserNotificator<String>> notificatorProvider;

  private TMD5ProtoWriteTM2004Job_MembersInjector(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    this.lastWrittenKeyProvider = lastWrittenKeyProvider;
    this.notificatorProvider = notificatorProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoWriteTM2004Job instance) {
    // The key is written first; if the notificator provider then throws, the job keeps the new key
    // but no notificator.
    injectLastWrittenKey(instance, lastWrittenKeyProvider.get());
    injectNotificator(instance, notificatorProvider.get());
  }

  public static MembersInjector<TMD5ProtoWriteTM2004Job> create(
      Provider<LastWrittenKey> lastWrittenKeyProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    return new TMD5ProtoWriteTM2004Job_MembersInjector(lastWrittenKeyProvider, notificatorProvider);
  }

  /**
   * Plain field write with no null check; the field must be visible within this package for it to
   * compile.
   */
  public static void injectLastWrittenKey(TMD5ProtoWriteTM2004Job instance,
      LastWrittenKey lastWrittenKey) {
    instance.lastWrittenKey = lastWrittenKey;
  }

  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoWriteTM2004Job instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }
}
