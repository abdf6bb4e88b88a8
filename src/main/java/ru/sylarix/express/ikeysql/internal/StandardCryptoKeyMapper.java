package ru.sylarix.express.ikeysql.internal;

import java.util.List;

import net.talsaren.kab.utility.Hex;
import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;

import ru.sylarix.express.mvp.database.mfck.MifareCryptoKeyRepository;

public class StandardCryptoKeyMapper extends KittyMapper<StandardCryptoKeyModel> {

    /**
     * Creates new KittyMapper instance.
     *
     * @param tableConfiguration  {@link KittyTableConfiguration} configuration.
     * @param blankModelInstance  for internal use only, can not be {@code null}.
     * @param databasePassword    for encrypted database password.
     */
    public StandardCryptoKeyMapper(KittyTableConfiguration tableConfiguration, StandardCryptoKeyModel blankModelInstance, String databasePassword) {
        super(tableConfiguration, blankModelInstance, databasePassword);
    }

    /**
     * Deletes every stored key whose code is not one of the built-in keys.
     */
    public long deleteAllExceptStandardKeys() {
        List<byte[]> standard = MifareCryptoKeyRepository.Companion.getDEFAULT_KEYS_BA();
        StringBuilder where = new StringBuilder("hex(code) NOT IN (");
        Object[] args = new Object[standard.size()];
        for (int i = 0; i < standard.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = Hex.toHexString(standard.get(i)).toUpperCase();
        }
        where.append(")");
        return deleteWhere(where.toString(), args);
    }
}
