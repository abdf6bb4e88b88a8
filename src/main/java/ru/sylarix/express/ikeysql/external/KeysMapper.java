package ru.sylarix.express.ikeysql.external;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;

/**
 * Keys of the external database. Searches over keys live in
 * {@link ru.sylarix.express.ikeysql.external.queries.SearchKeys}.
 */
public class KeysMapper extends KittyMapper<KeysModel> {

    /**
     * Creates new KittyMapper instance.
     *
     * @param tableConfiguration  {@link KittyTableConfiguration} configuration.
     * @param blankModelInstance  for internal use only, can not be {@code null}.
     * @param databasePassword    for encrypted database password.
     */
    public KeysMapper(KittyTableConfiguration tableConfiguration, KeysModel blankModelInstance, String databasePassword) {
        super(tableConfiguration, blankModelInstance, databasePassword);
    }

    /**
     * Closes the database this mapper works on, and with it every mapper of that database.
     */
    public void close() {
        database().close();
    }
}
