package ru.sylarix.express.mvp.database.external.addressandkeys;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ru.sylarix.express.ikeysql.external.AddressesModel;
import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.mvp.BaseContract;
import ru.sylarix.express.mvp.states.LastSentKeyLiveData;
import ru.sylarix.keys.Key;

/**
 * One address of the external database and its keys.
 */
public class AddressAndKeysContract {

    /**
     * The presenter observes with the view as lifecycle owner and reads the address to show from
     * the view's arguments.
     */
    public interface View extends BaseContract.View, LifecycleOwner {
        @Nullable
        Bundle getArguments();

        void showKeys(@NonNull List<KeysModel> found);

        void showAddress(@NonNull AddressesModel address);

        void setSearchString(@Nullable String searchQuery);

        /**
         * Marks the key last sent or emulated; null clears the mark.
         */
        void applyHighlight(@Nullable LastSentKeyLiveData.Model emulationResult);

        void onNoDatabaseConnection();
    }

    public interface Presenter extends BaseContract.Presenter<View> {
        void searchQueryChanged(@Nullable String query);

        boolean isSearchOrFilterActive();

        /**
         * The address shown, null until it is loaded.
         */
        @Nullable
        AddressesModel getAddress();

        void deleteKey(long keyId);

        void deleteAddress(long addressId);

        @Nullable
        AddressesModel loadAddress(long addressId);

        void sendKey(@NonNull KeysModel keysModel);

        /**
         * Stores the order of the keys given as their priority.
         */
        void updatePriority(@NonNull List<KeysModel> keys);

        @Nullable
        LastSentKeyLiveData.Model getEmulationResult();

        boolean isSmkeyConnectedAndReady();

        void smkeyEmulateKey(@NonNull KeysModel key);

        void transformKey(@NonNull KeysModel key, @NonNull Key target);

        void checkIMFWritePossibility(
                @NonNull KeysModel key,
                @NonNull Function1<? super Boolean, Unit> onRequestSuccess,
                @NonNull Function1<? super String, Unit> onFail
        );

        void onDestroy();
    }
}
