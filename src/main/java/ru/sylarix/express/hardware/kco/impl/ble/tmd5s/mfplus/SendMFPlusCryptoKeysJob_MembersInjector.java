/*
 * Gives a SendMFPlusCryptoKeysJob its one dependency, a LastSentPlusKeysForReadLiveData.
 * injectMembers calls the stored Provider and assigns the result to the job's field through the
 * static setter.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.state.LastSentPlusKeysForReadLiveData;

public final class SendMFPlusCryptoKeysJob_MembersInjector implements MembersInjector<SendMFPlusCryptoKeysJob> {
  private final Provider<LastSentPlusKeysForReadLiveData> lastSentPlusKeysForReadLiveDataProvider;

  public SendMFPlusCryptoKeysJob_MembersInjector(
      Provider<LastSentPlusKeysForReadLiveData> lastSentPlusKeysForReadLiveDataProvider) {
    this.lastSentPlusKeysForReadLiveDataProvider = lastSentPlusKeysForReadLiveDataProvider;
  }

  public static MembersInjector<SendMFPlusCryptoKeysJob> create(
      Provider<LastSentPlusKeysForReadLiveData> lastSentPlusKeysForReadLiveDataProvider) {
    return new SendMFPlusCryptoKeysJob_MembersInjector(lastSentPlusKeysForReadLiveDataProvider);
  }

  @Override
  public void injectMembers(SendMFPlusCryptoKeysJob instance) {
    // get() runs on every injectMembers call. Whether separate jobs receive one shared live-data
    // object depends on how the provider is bound, not on this class.
    injectLastSentPlusKeysForReadLiveData(instance, lastSentPlusKeysForReadLiveDataProvider.get());
  }

  public static void injectLastSentPlusKeysForReadLiveData(SendMFPlusCryptoKeysJob instance,
      LastSentPlusKeysForReadLiveData lastSentPlusKeysForReadLiveData) {
    // Direct assignment with no null check; any earlier value in the field is overwritten.
    instance.lastSentPlusKeysForReadLiveData = lastSentPlusKeysForReadLiveData;
  }
}
