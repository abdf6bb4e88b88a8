/*
 * Declares the app's internal database "express_internal" at schema version 13, with five model
 * and mapper pairs registered. On creation the helper runs the create script and then the
 * initial-values script. On upgrade it applies the migration scripts from the mig folder and then
 * runs the same initial-values script again, so that script is used both after creation and after
 * each migration. Logging is on under its own tag.
 */
package ru.sylarix.express.ikeysql.internal;

import android.content.Context;

import net.talsaren.kitty.orm.KittyDatabase;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_HELPER;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_REGISTRY;
import net.talsaren.kitty.orm.annotations.KITTY_REGISTRY_PAIR;

/**
 * Filter, bookmarks, crypto keys.
 * */


@KITTY_DATABASE(
        isProductionOn = false,
        isPrintRegistryOn = false,
        isLoggingOn = true,
        name = "express_internal",
        version = 13,
        logTag = "IEI:DB:INTERNAL",
        domainPackageNames = "ru.sylarix.express.ikeysql.internal"
)
@KITTY_DATABASE_HELPER(
        createScriptPath = "file:///android_asset/dbf/create_script.sql",
        afterCreateScriptPath = "file:///android_asset/dbf/initial_values.sql",
        migrationScriptsPath = "file:///android_asset/dbf/internal/mig",
        afterMigrateScriptPath = "file:///android_asset/dbf/initial_values.sql",
        onUpgradeBehavior = KITTY_DATABASE_HELPER.UpgradeBehavior.USE_FILE_MIGRATIONS
)
@KITTY_DATABASE_REGISTRY(
        domainPairs = {
                @KITTY_REGISTRY_PAIR(
                        model = FilterModel.class,
                        mapper = FilterMapper.class
                ),
                @KITTY_REGISTRY_PAIR(
                        model = SecuredKeyModel.class,
                        mapper = SecuredKeyMapper.class
                ),
                @KITTY_REGISTRY_PAIR(
                        model = BookmarkKeyModel.class,
                        mapper = BookmarkKeyMapper.class
                ),
                @KITTY_REGISTRY_PAIR(
                        model = GeoPointModel.class,
                        mapper = GeoPointMapper.class
                ),
                @KITTY_REGISTRY_PAIR(
                        model = StandardCryptoKeyModel.class,
                        mapper = StandardCryptoKeyMapper.class
                )
        }
)
public class IkeyExpressDatabase extends KittyDatabase {

    // Only the context is passed in; the name, version, scripts and registry all come from the
    // class annotations.
    public IkeyExpressDatabase(Context ctx) {
        super(ctx);
    }

}
