/*
 * Injects five dependencies into a ClassicCalculationStates.Mifare1KCalcRead object: a context, a
 * job manager, SMKeyOnlineSettings, the database and a logger. create wraps the providers in an
 * injector. Later, injectMembers pulls one value from each provider in a fixed order and passes it
 * to a static setter that assigns the matching field. The setters can also be called on their own
 * to set a single field.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.utils.log.ILogger;

public final class ClassicCalculationStates_Mifare1KCalcRead_MembersInjector implements MembersInjector<ClassicCalculationStates.Mifare1KCalcRead> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<ILogger> loggerProvider;

  private ClassicCalculationStates_Mifare1KCalcRead_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<ILogger> loggerProvider) {
    // Only stores the providers; nothing is asked of them until injectMembers runs, so creating
    // the injector has no side effects on the providers.
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(ClassicCalculationStates.Mifare1KCalcRead instance) {
    // With a null instance, the context provider is still asked for its value before the first
    // field write throws NullPointerException.
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectDatabase(instance, databaseProvider.get());
    // The calls follow the constructor's argument order. That order matters only for which fields
    // are already set when a provider throws partway, for example a failing logger provider leaves
    // the other four set.
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<ClassicCalculationStates.Mifare1KCalcRead> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<ILogger> loggerProvider) {
    return new ClassicCalculationStates_Mifare1KCalcRead_MembersInjector(contextDepProvider, jobManagerProvider, smkonSettingsProvider, databaseProvider, loggerProvider);
  }

  public static void injectContextDep(ClassicCalculationStates.Mifare1KCalcRead instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(ClassicCalculationStates.Mifare1KCalcRead instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectSmkonSettings(ClassicCalculationStates.Mifare1KCalcRead instance,
      SMKeyOnlineSettings smkonSettings) {
    // Assigns the field directly with no null check, so the object keeps whatever the provider
    // returned and any earlier value is replaced.
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(ClassicCalculationStates.Mifare1KCalcRead instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectL(ClassicCalculationStates.Mifare1KCalcRead instance,
      ILogger logger) {
    // Stores the logger in field l; the assignment compiles only because that field is reachable
    // from this package.
    instance.l = logger;
  }
}
