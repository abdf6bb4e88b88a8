/*
 * Stores a named point with coordinates in the "geo_points" table, tied to one bookmark row by a
 * foreign key. The key is declared with ON DELETE CASCADE toward bookmarks.id, and a composite
 * index covers latitude and longitude. toBundle and fromBundle turn a point into a Bundle and
 * back, using the column names as keys, in the same way as the bookmark model.
 */
package ru.sylarix.express.ikeysql.internal;

import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.FOREIGN_KEY_REFERENCE;
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.FOREIGN_KEY;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.annotations.table.index.INDEX;
import net.talsaren.kitty.orm.annotations.table.index.INDEX_ENTRY;
import net.talsaren.kitty.orm.enums.AscDesc;
import net.talsaren.kitty.orm.enums.OnUpdateDeleteActions;
import net.talsaren.kitty.orm.enums.TypeAffinities;

@KITTY_TABLE(name = "geo_points")
@KITTY_EXTENDED_CRUD(extendedCrudController = GeoPointMapper.class)
@INDEX(
        name = "Lat_Lon",
        columns = {
                @INDEX_ENTRY(name = "latitude", sortingOrder = AscDesc.ASCENDING),
                @INDEX_ENTRY(name = "longitude", sortingOrder = AscDesc.ASCENDING)
        }
)
public class GeoPointModel extends KittyModel {

    private static final String ID_COLUMN = "id";
    // Package-visible so GeoPointMapper can build its by-bookmark WHERE clause from it.
    static final String BOOKMARK_ID_COLUMN = "bookmark_id";
    private static final String LATITUDE_COLUMN = "latitude";
    private static final String LONGITUDE_COLUMN = "longitude";
    private static final String COMMENT_COLUMN = "comment";
    private static final String NAME_COLUMN = "name";

    /**
     * ID is just autoincrement number.
     * */
    @KITTY_COLUMN(
            name = ID_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 0,
            isIPK = true
    )
    @SerializedName(ID_COLUMN)
    @Expose
    public Long id;

    // Required owner id; the foreign key declares that deleting the bookmark row deletes its
    // points.
    @KITTY_COLUMN(
            name = BOOKMARK_ID_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 1
    )
    @FOREIGN_KEY(
            reference = @FOREIGN_KEY_REFERENCE(
                    foreignTableName = "bookmarks",
                    foreignTableColumns = "id",
                    onDelete = OnUpdateDeleteActions.CASCADE
            )
    )
    @SerializedName(BOOKMARK_ID_COLUMN)
    @Expose
    @NOT_NULL
    public Long bookmarksId;

    // Declared NOT NULL in the table, although the Java field itself may hold null until the row
    // is written.
    @KITTY_COLUMN(
            name = LATITUDE_COLUMN,
            affinity = TypeAffinities.REAL,
            order = 2
    )
    @SerializedName(LATITUDE_COLUMN)
    @Expose
    @NOT_NULL
    public Double latitude;

    @KITTY_COLUMN(
            name = LONGITUDE_COLUMN,
            affinity = TypeAffinities.REAL,
            order = 3
    )
    @SerializedName(LONGITUDE_COLUMN)
    @Expose
    @NOT_NULL
    public Double longitude;

    @KITTY_COLUMN(
            name = COMMENT_COLUMN,
            affinity = TypeAffinities.TEXT,
            order = 4
    )
    @SerializedName(COMMENT_COLUMN)
    @Expose
    public String comment;

    @KITTY_COLUMN(
            name = NAME_COLUMN,
            affinity = TypeAffinities.TEXT,
            order = 5
    )
    @SerializedName(NAME_COLUMN)
    @Expose
    public String name;

    // Numbers are written as strings, with null stored as a null string so that the key still
    // exists; fromBundle relies on that.
    public Bundle toBundle() {
        Bundle b = new Bundle();
        if (id == null)
            b.putString(ID_COLUMN, null);
        else
            b.putString(ID_COLUMN, id.toString());
        if (bookmarksId == null)
            b.putString(BOOKMARK_ID_COLUMN, null);
        else
            b.putString(BOOKMARK_ID_COLUMN, bookmarksId.toString());
        if (latitude == null)
            b.putString(LATITUDE_COLUMN, null);
        else
            b.putString(LATITUDE_COLUMN, latitude.toString());
        if (longitude == null)
            b.putString(LONGITUDE_COLUMN, null);
        else
            b.putString(LONGITUDE_COLUMN, longitude.toString());
        b.putString(COMMENT_COLUMN, comment);
        b.putString(NAME_COLUMN, name);
        return b;
    }

    // A null bundle gives null; a bundle missing any of the six keys throws an
    // IllegalArgumentException.
    public static GeoPointModel fromBundle(Bundle b) {
        if (b == null)
            return null;
        // There is no explicit constructor, so every field starts as null until it is filled
        // below.
        GeoPointModel model = new GeoPointModel();
        if (b.containsKey(ID_COLUMN) && b.containsKey(BOOKMARK_ID_COLUMN) && b.containsKey(LATITUDE_COLUMN)
                && b.containsKey(LONGITUDE_COLUMN) && b.containsKey(COMMENT_COLUMN) && b.containsKey(NAME_COLUMN))
        {
            // Text that does not parse as a number throws NumberFormatException from parseLong or
            // parseDouble here and below.
            String f = b.getString(ID_COLUMN);
            if (f == null)
                model.id = null;
            else
                model.id = Long.parseLong(f);
            f = b.getString(BOOKMARK_ID_COLUMN);
            if (f == null)
                model.bookmarksId = null;
            else
                model.bookmarksId = Long.parseLong(f);
            f = b.getString(LATITUDE_COLUMN);
            if (f == null)
                model.latitude = null;
            else
                model.latitude = Double.parseDouble(f);
            f = b.getString(LONGITUDE_COLUMN);
            if (f == null)
                model.longitude = null;
            else
                model.longitude = Double.parseDouble(f);
            model.comment = b.getString(COMMENT_COLUMN);
            model.name = b.getString(NAME_COLUMN);

        }
        else
            throw new IllegalArgumentException("Provided bundle doesn't have all required keys");
        return model;
    }
}
