package ru.sylarix.express.ikeysql.external;

import android.content.Context;

import net.talsaren.kitty.orm.KittyDatabase;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_REGISTRY;
import net.talsaren.kitty.orm.annotations.KITTY_REGISTRY_PAIR;
import net.talsaren.kitty.orm.util.KittySchemaDefinition;

/**
 * An external key database file (addresses and their keys), opened at the given path with the
 * given password. The file must have the expected structure.
 */
@KITTY_DATABASE(
        isProductionOn = false,
        isPrintRegistryOn = false,
        isLoggingOn = true,
        name = "ikey_external",
        version = 23,
        logTag = "IEI:DB:EXTERNAL",
        domainPackageNames = "ru.sylarix.express.ikeysql.external"
)
@KITTY_DATABASE_REGISTRY(
        domainPairs = {
                @KITTY_REGISTRY_PAIR(
                        model = AddressesModel.class,
                        mapper = AddressesMapper.class
                ),
                @KITTY_REGISTRY_PAIR(
                        model = KeysModel.class,
                        mapper = KeysMapper.class
                )
        }
)
public class IkeyDatabase extends KittyDatabase {

    public IkeyDatabase(Context ctx, String databaseFilePath, KittySchemaDefinition expectedStructure, String databasePassword) {
        super(ctx, databaseFilePath, expectedStructure, databasePassword);
    }
}
