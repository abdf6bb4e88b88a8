/*
 * Fills the CompatibleDeviceViewModel field of an EmulateShortKeyV2JobProvider that has already
 * been built. The static create factory is the only way to get an injector, since the constructor
 * is private.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v2;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;

public final class EmulateShortKeyV2JobProvider_MembersInjector implements MembersInjector<EmulateShortKeyV2JobProvider> {
    private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

    private EmulateShortKeyV2JobProvider_MembersInjector(Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
        this.deviceViewModelProvider = deviceViewModelProvider;
    }

    @Override
    public void injectMembers(EmulateShortKeyV2JobProvider instance) {
        injectDeviceViewModel(instance, deviceViewModelProvider.get());
    }

    public static MembersInjector<EmulateShortKeyV2JobProvider> create(Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
        return new EmulateShortKeyV2JobProvider_MembersInjector(deviceViewModelProvider);
    }

    /**
     * Direct field write, which only works while deviceViewModel stays visible to this package.
     */
    public static void injectDeviceViewModel(EmulateShortKeyV2JobProvider instance, CompatibleDeviceViewModel deviceViewModel) {
        instance.deviceViewModel = deviceViewModel;
    }
}
