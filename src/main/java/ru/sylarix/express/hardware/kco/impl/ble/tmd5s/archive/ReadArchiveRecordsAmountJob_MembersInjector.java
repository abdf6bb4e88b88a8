/*
 * Does the same for ReadArchiveRecordsAmountJob: it holds a logger provider and an
 * ArchiveLiveDataModel provider, and injectMembers reads one value from each and writes them into
 * the job's fields l and recordsLiveData.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class ReadArchiveRecordsAmountJob_MembersInjector implements MembersInjector<ReadArchiveRecordsAmountJob> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ArchiveLiveDataModel> recordsLiveDataProvider;

  /**
   * Private, so create is the only way to build an injector; neither provider is checked for null
   * here, so a null provider fails only when injectMembers calls get on it.
   */
  private ReadArchiveRecordsAmountJob_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ArchiveLiveDataModel> recordsLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.recordsLiveDataProvider = recordsLiveDataProvider;
  }

  @Override
  public void injectMembers(ReadArchiveRecordsAmountJob instance) {
    injectL(instance, loggerProvider.get());
    injectRecordsLiveData(instance, recordsLiveDataProvider.get());
  }

  public static MembersInjector<ReadArchiveRecordsAmountJob> create(
      Provider<ILogger> loggerProvider,
      Provider<ArchiveLiveDataModel> recordsLiveDataProvider) {
    return new ReadArchiveRecordsAmountJob_MembersInjector(loggerProvider, recordsLiveDataProvider);
  }

  public static void injectL(ReadArchiveRecordsAmountJob instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectRecordsLiveData(ReadArchiveRecordsAmountJob instance,
      ArchiveLiveDataModel recordsLiveData) {
    instance.recordsLiveData = recordsLiveData;
  }
}
