/*
 * Gives a DUHFTuneDeviceJob its last received key holder and key diff facade: create keeps the two
 * providers, and injectMembers reads both on each call and assigns them through the static
 * setters.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;

public final class DUHFTuneDeviceJob_MembersInjector implements MembersInjector<DUHFTuneDeviceJob> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private DUHFTuneDeviceJob_MembersInjector(Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  @Override
  public void injectMembers(DUHFTuneDeviceJob instance) {
    // The key holder is set before the facade; neither setter reads the other field, so this order
    // has no effect on the result.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  public static MembersInjector<DUHFTuneDeviceJob> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    return new DUHFTuneDeviceJob_MembersInjector(lastReceivedKeyProvider, keyDiffFacadeProvider);
  }

  /**
   * Public and static so a field can be set directly without building the injector.
   */
  public static void injectLastReceivedKey(DUHFTuneDeviceJob instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectKeyDiffFacade(DUHFTuneDeviceJob instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
