/*
 * Gives an IkeyV2PeriodicIKeyTask its JobManager once the task object exists. injectMembers asks
 * the single provider for a value and stores it through the static setter.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;

public final class IkeyV2PeriodicIKeyTask_MembersInjector implements MembersInjector<IkeyV2PeriodicIKeyTask> {
    private final Provider<JobManager> jobManagerProvider;

    private IkeyV2PeriodicIKeyTask_MembersInjector(Provider<JobManager> jobManagerProvider) {
        this.jobManagerProvider = jobManagerProvider;
    }

    @Override
    public void injectMembers(IkeyV2PeriodicIKeyTask instance) {
        injectJobManager(instance, jobManagerProvider.get());
    }

    public static MembersInjector<IkeyV2PeriodicIKeyTask> create(Provider<JobManager> jobManagerProvider) {
        return new IkeyV2PeriodicIKeyTask_MembersInjector(jobManagerProvider);
    }

    /**
     * Writes jobManager directly, which depends on that field staying visible to this package.
     * Callers may also use it to supply a JobManager of their own.
     */
    public static void injectJobManager(IkeyV2PeriodicIKeyTask instance, JobManager jobManager) {
        instance.jobManager = jobManager;
    }
}
