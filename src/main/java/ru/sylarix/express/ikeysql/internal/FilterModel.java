/*
 * Stores a named filter as a row of the "filters" table. The table-level unique constraint on
 * (name, uid) uses REPLACE on conflict, so inserting a filter whose name and uid match an existing
 * row replaces that row instead of failing.
 */
package ru.sylarix.express.ikeysql.internal;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.annotations.table.constraints.UNIQUE_T;
import net.talsaren.kitty.orm.enums.ConflictClauses;
import net.talsaren.kitty.orm.enums.TypeAffinities;

@KITTY_TABLE(name = "filters")
@UNIQUE_T(
        name = "filter_unq_name_uid",
        columns = "name, uid",
        onConflict = ConflictClauses.REPLACE
)
public class FilterModel extends KittyModel {

    @KITTY_COLUMN(name = "id", affinity = TypeAffinities.INTEGER, isIPK = true, order = 0)
    public Long id;
    @KITTY_COLUMN(name = "priority", affinity = TypeAffinities.INTEGER, order = 1)
    public int priority;
    @KITTY_COLUMN(name = "name", affinity = TypeAffinities.TEXT, order = 2)
    @NOT_NULL
    public String name;
    @KITTY_COLUMN(name = "uid", affinity = TypeAffinities.TEXT, order = 3)
    public String uid;
    /**
     * Both boolean flags are stored in INTEGER columns.
     */
    @KITTY_COLUMN(name = "builtin", affinity = TypeAffinities.INTEGER, order = 4)
    public boolean isBuiltInFilter;
    @KITTY_COLUMN(name = "active", affinity = TypeAffinities.INTEGER, order = 5)
    @NOT_NULL
    public boolean isFilterActive;

    @Override
    public String toString() {
        // Leaves out isFilterActive, so log lines from toLogString do not show whether the filter
        // is active.
        return "id: " + id + "; name: " + name + "; uid: " + uid + "; priority: " + priority + "; isBuiltIn filter: "
                + isBuiltInFilter;
    }

    @Override
    public String toLogString() {
        return toString();
    }
}
