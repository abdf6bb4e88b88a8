package ru.sylarix.express.mvp.device.shared.duplicator;

import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.mvp.BaseContract;

/**
 * What the duplicator screens of all devices share: the key being edited, reading and writing it,
 * and the generation of the next key after a write.
 */
public interface DuplicatorContract {

    /**
     * Key generation options, in the order of the generation list on the screens: none, a random
     * code, the code incremented.
     */
    int GEN_KEY_NO = 0;
    int GEN_KEY_RANDOM = 1;
    int GEN_KEY_INCREMENT = 2;

    /**
     * Mode the device is in, as the screen shows it.
     */
    enum Mode {
        NONE,
        READ,
        WRITE
    }

    interface View extends BaseContract.View {

        /**
         * Database id of the key type chosen.
         */
        int getKeyType();

        KeysModel getKey();

        void setKey(KeysModel key);

        /**
         * One of the GEN_KEY options.
         */
        int keyGeneratorOption();

        /**
         * The device can take commands.
         */
        void onReady();

        /**
         * The device can't take commands now, for the reason given.
         */
        void onNotReady(String reason);
    }

    interface Presenter<V extends View> extends BaseContract.Presenter<V> {

        void writeKey(KeysModel key);

        void writeMifareClassicSector(KeysModel key, int sector);

        void readKey(int keyType);

        void requestDump();

        void onTypeKeyChanged(int keyType);

        void onDestroy();
    }
}
