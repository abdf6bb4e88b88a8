/*
 * Populates the nested IkeyV2JobFlowProvider.Dependencies holder with four collaborators: a
 * MasterDeviceManager, a JobDialogLiveData, a CompatibleDeviceViewModel and an Android Context.
 * create captures one provider for each of them. injectMembers then calls every provider once and
 * routes each result through its own static setter, which writes the matching field of the holder.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.MasterDeviceManager;
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData;

public final class IkeyV2JobFlowProvider_Dependencies_MembersInjector implements MembersInjector<IkeyV2JobFlowProvider.Dependencies> {
    private final Provider<MasterDeviceManager> deviceManagerProvider;

    private final Provider<JobDialogLiveData> jobDialogLiveDataProvider;

    private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

    private final Provider<Context> contextProvider;

    /**
     * The parameter order here must match the order in create, because both take four providers of
     * distinct types in the same sequence.
     */
    private IkeyV2JobFlowProvider_Dependencies_MembersInjector(Provider<MasterDeviceManager> deviceManagerProvider, Provider<JobDialogLiveData> jobDialogLiveDataProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<Context> contextProvider) {
        this.deviceManagerProvider = deviceManagerProvider;
        this.jobDialogLiveDataProvider = jobDialogLiveDataProvider;
        this.deviceViewModelProvider = deviceViewModelProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public void injectMembers(IkeyV2JobFlowProvider.Dependencies instance) {
        injectDeviceManager(instance, deviceManagerProvider.get());
        injectJobDialogLiveData(instance, jobDialogLiveDataProvider.get());
        injectDeviceViewModel(instance, deviceViewModelProvider.get());
        injectContext(instance, contextProvider.get());
    }

    public static MembersInjector<IkeyV2JobFlowProvider.Dependencies> create(Provider<MasterDeviceManager> deviceManagerProvider, Provider<JobDialogLiveData> jobDialogLiveDataProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<Context> contextProvider) {
        return new IkeyV2JobFlowProvider_Dependencies_MembersInjector(deviceManagerProvider, jobDialogLiveDataProvider, deviceViewModelProvider, contextProvider);
    }

    /**
     * Each static setter writes one package-visible field of Dependencies, so these fields cannot
     * be made private.
     */
    public static void injectDeviceManager(IkeyV2JobFlowProvider.Dependencies instance, MasterDeviceManager deviceManager) {
        instance.deviceManager = deviceManager;
    }

    public static void injectJobDialogLiveData(IkeyV2JobFlowProvider.Dependencies instance, JobDialogLiveData jobDialogLiveData) {
        instance.jobDialogLiveData = jobDialogLiveData;
    }

    public static void injectDeviceViewModel(IkeyV2JobFlowProvider.Dependencies instance, CompatibleDeviceViewModel deviceViewModel) {
        instance.deviceViewModel = deviceViewModel;
    }

    /**
     * Takes any Context the provider yields, with no check on its kind.
     */
    public static void injectContext(IkeyV2JobFlowProvider.Dependencies instance, Context context) {
        instance.context = context;
    }
}
