package ru.sylarix.express.ikeysql.internal;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.enums.TypeAffinities;

/**
 * An encrypted key of the external databases. Only its name and time are stored in the clear; the
 * revision tells which format the encrypted bytes have.
 */
@KITTY_TABLE(name = "secured_keys")
public class SecuredKeyModel extends KittyModel {

    @KITTY_COLUMN(name = "id", affinity = TypeAffinities.INTEGER, isIPK = true, order = 0)
    public Long id;

    @KITTY_COLUMN(name = "name", affinity = TypeAffinities.TEXT, order = 1)
    @NOT_NULL
    public String name;

    @KITTY_COLUMN(name = "timestamp", affinity = TypeAffinities.INTEGER, order = 2)
    public long timestamp;

    @KITTY_COLUMN(name = "secured_key", affinity = TypeAffinities.TEXT, order = 3)
    @NOT_NULL
    public String securedKey;

    @KITTY_COLUMN(name = "revision", affinity = TypeAffinities.INTEGER, order = 4)
    public int revision;

    @Override
    public String toString() {
        return "id: " + id + "; name: " + name + "; timestamp: " + timestamp + "; revision: " + revision;
    }

    @Override
    public String toLogString() {
        return toString();
    }
}
