/*
 * Fills the two injectable fields of a ReadArchiveJob after the job has been constructed. create
 * stores a logger provider and an ArchiveLiveDataModel provider, and each injectMembers call takes
 * one value from each and assigns it through the static setters.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class ReadArchiveJob_MembersInjector implements MembersInjector<ReadArchiveJob> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<ArchiveLiveDataModel> recordsLiveDataProvider;

  private ReadArchiveJob_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<ArchiveLiveDataModel> recordsLiveDataProvider) {
    this.loggerProvider = loggerProvider;
    this.recordsLiveDataProvider = recordsLiveDataProvider;
  }

  @Override
  public void injectMembers(ReadArchiveJob instance) {
    injectL(instance, loggerProvider.get());
    injectRecordsLiveData(instance, recordsLiveDataProvider.get());
  }

  public static MembersInjector<ReadArchiveJob> create(Provider<ILogger> loggerProvider,
      Provider<ArchiveLiveDataModel> recordsLiveDataProvider) {
    return new ReadArchiveJob_MembersInjector(loggerProvider, recordsLiveDataProvider);
  }

  public static void injectL(ReadArchiveJob instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectRecordsLiveData(ReadArchiveJob instance,
      ArchiveLiveDataModel recordsLiveData) {
    instance.recordsLiveData = recordsLiveData;
  }
}
