/*
 * Fills the dependency fields of a SimplePurgeStates.CalcPurge object that was built elsewhere,
 * using four providers handed to create. The providers are held, not resolved, until injectMembers
 * runs. It then pulls one value from each provider and passes it to the matching static setter,
 * which writes the field directly.
 */
package ru.sylarix.express.mvp.device.wizards.calc.purge;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.utils.log.ILogger;

public final class SimplePurgeStates_CalcPurge_MembersInjector implements MembersInjector<SimplePurgeStates.CalcPurge> {
  /**
   * Kept unresolved, so each injectMembers call asks for a value again; whether that gives a new
   * object depends on how the provider is set up.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<ILogger> loggerProvider;

  private SimplePurgeStates_CalcPurge_MembersInjector(Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider, Provider<IkeyExpressDatabase> databaseProvider,
      Provider<ILogger> loggerProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(SimplePurgeStates.CalcPurge instance) {
    // Each get result is written before the next provider is asked. If a later provider throws,
    // the fields set before it stay set and the rest keep their old values.
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<SimplePurgeStates.CalcPurge> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<ILogger> loggerProvider) {
    return new SimplePurgeStates_CalcPurge_MembersInjector(contextDepProvider, jobManagerProvider, databaseProvider, loggerProvider);
  }

  public static void injectContextDep(SimplePurgeStates.CalcPurge instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(SimplePurgeStates.CalcPurge instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDatabase(SimplePurgeStates.CalcPurge instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  /**
   * Writes straight to field l, so that field must be visible from this package; no null check is
   * made.
   */
  public static void injectL(SimplePurgeStates.CalcPurge instance, ILogger logger) {
    instance.l = logger;
  }
}
