/*
 * Injects a context, a job manager, SMKeyOnlineSettings, the database and a logger into a
 * ClassicCalculationStates.Mifare1KFudanCalc object. The five providers are fixed when create
 * builds the injector. Each injectMembers call then reads them one by one and passes each value to
 * its own static setter, which overwrites the field on the given instance.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.utils.log.ILogger;

public final class ClassicCalculationStates_Mifare1KFudanCalc_MembersInjector implements MembersInjector<ClassicCalculationStates.Mifare1KFudanCalc> {
  /**
   * The five provider fields are final and set once in the private constructor, so one injector
   * uses the same providers for every object it fills.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<ILogger> loggerProvider;

  private ClassicCalculationStates_Mifare1KFudanCalc_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<ILogger> loggerProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(ClassicCalculationStates.Mifare1KFudanCalc instance) {
    // Values are fetched and written one at a time in this order. A provider that throws stops
    // injection there, leaving earlier fields filled and later ones untouched.
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<ClassicCalculationStates.Mifare1KFudanCalc> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<ILogger> loggerProvider) {
    // Nothing is resolved here; the providers are first asked when injectMembers runs on an
    // instance.
    return new ClassicCalculationStates_Mifare1KFudanCalc_MembersInjector(contextDepProvider, jobManagerProvider, smkonSettingsProvider, databaseProvider, loggerProvider);
  }

  public static void injectContextDep(ClassicCalculationStates.Mifare1KFudanCalc instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(ClassicCalculationStates.Mifare1KFudanCalc instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Writes the settings object into smkonSettings as given, without a null check, replacing any
   * value already there.
   */
  public static void injectSmkonSettings(ClassicCalculationStates.Mifare1KFudanCalc instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(ClassicCalculationStates.Mifare1KFudanCalc instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectL(ClassicCalculationStates.Mifare1KFudanCalc instance,
      ILogger logger) {
    // Field l receives the logger; like the other setters, this overwrites any value already
    // there.
    instance.l = logger;
  }
}
