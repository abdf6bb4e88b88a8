package ru.sylarix.express.ikeysql.internal;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;

/**
 * Adds no queries of its own. SecuredKeyModel rows are reached only through the inherited
 * KittyMapper operations.
 */
public class SecuredKeyMapper extends KittyMapper<SecuredKeyModel> {

    /**
     * Creates new KittyMapper instance.
     *
     * @param tableConfiguration  {@link KittyTableConfiguration} configuration.
     * @param blankModelInstance  for internal use only, can not be {@code null}.
     * @param databasePassword    for encrypted database password.
     */
    public SecuredKeyMapper(KittyTableConfiguration tableConfiguration, SecuredKeyModel blankModelInstance, String databasePassword) {
        super(tableConfiguration, blankModelInstance, databasePassword);
    }

}
