package ru.sylarix.express.ikeysql.internal;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;

/**
 * Device filters are reached through the inherited KittyMapper operations.
 */
public class FilterMapper extends KittyMapper<FilterModel> {

    /**
     * Creates new KittyMapper instance.
     *
     * @param tableConfiguration  {@link KittyTableConfiguration} configuration.
     * @param blankModelInstance  for internal use only, can not be {@code null}.
     * @param databasePassword    for encrypted database password.
     */
    public FilterMapper(KittyTableConfiguration tableConfiguration, FilterModel blankModelInstance, String databasePassword) {
        super(tableConfiguration, blankModelInstance, databasePassword);
    }
}
