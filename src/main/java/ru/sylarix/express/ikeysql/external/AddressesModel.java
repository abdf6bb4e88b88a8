package ru.sylarix.express.ikeysql.external;

import android.os.Bundle;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.enums.TypeAffinities;

/**
 * Address row of the external key database ({@code addresses} table). Its keys refer to it by
 * {@link KeysModel#idx}.
 */
@KITTY_TABLE(name = "addresses")
@KITTY_EXTENDED_CRUD(extendedCrudController = AddressesMapper.class)
public class AddressesModel extends KittyModel implements Cloneable {

    static final String ROWID_COLUMN = "rowid";
    static final String ID_COLUMN = "ID";
    static final String STREET_COLUMN = "Street";
    static final String HOUSE_COLUMN = "House";
    static final String BODY_COLUMN = "Body";
    static final String PORCH_COLUMN = "Porch";
    static final String ROOM_COLUMN = "Room";
    static final String LATITUDE_COLUMN = "Latitude";
    static final String LONGITUDE_COLUMN = "Longitude";
    static final String COMMENT_COLUMN = "Comment";
    static final String SEARCH_STREET_COLUMN = "Search_street";
    static final String SEARCH_COMMENT_COLUMN = "Search_comment";
    static final String CREATED_AT_COLUMN = "Created_at";
    static final String MODIFIED_AT_COLUMN = "Modified_at";

    @KITTY_COLUMN(name = ROWID_COLUMN, affinity = TypeAffinities.INTEGER, order = 0)
    public Long rowid;

    @KITTY_COLUMN(name = ID_COLUMN, affinity = TypeAffinities.INTEGER, order = 1, isIPK = true)
    public Long id;

    @KITTY_COLUMN(name = STREET_COLUMN, affinity = TypeAffinities.TEXT, order = 2)
    public String street;

    @KITTY_COLUMN(name = HOUSE_COLUMN, affinity = TypeAffinities.TEXT, order = 3)
    public String house;

    @KITTY_COLUMN(name = BODY_COLUMN, affinity = TypeAffinities.TEXT, order = 4)
    public String body;

    @KITTY_COLUMN(name = PORCH_COLUMN, affinity = TypeAffinities.INTEGER, order = 5)
    public Integer porch;

    @KITTY_COLUMN(name = ROOM_COLUMN, affinity = TypeAffinities.INTEGER, order = 6)
    public Integer room;

    @KITTY_COLUMN(name = LATITUDE_COLUMN, affinity = TypeAffinities.REAL, order = 7)
    public Double latitude;

    @KITTY_COLUMN(name = LONGITUDE_COLUMN, affinity = TypeAffinities.REAL, order = 8)
    public Double longitude;

    @KITTY_COLUMN(name = COMMENT_COLUMN, affinity = TypeAffinities.TEXT, order = 9)
    public String comment;

    /**
     * Upper-cased street, kept by the database triggers for searching.
     */
    @KITTY_COLUMN(name = SEARCH_STREET_COLUMN, affinity = TypeAffinities.TEXT, order = 10)
    public String searchStreet;

    @KITTY_COLUMN(name = SEARCH_COMMENT_COLUMN, affinity = TypeAffinities.TEXT, order = 11)
    public String searchComment;

    @KITTY_COLUMN(name = CREATED_AT_COLUMN, affinity = TypeAffinities.INTEGER, order = 12)
    public Long createdAt;

    @KITTY_COLUMN(name = MODIFIED_AT_COLUMN, affinity = TypeAffinities.INTEGER, order = 13)
    public Long modifiedAt;

    /**
     * Not a column: distance in meters from the point an address was looked up near.
     */
    public Double awayCoordinatesDistance;

    /**
     * True when both the latitude and the longitude are set.
     */
    public boolean areCoordinatesSet() {
        return latitude != null && longitude != null;
    }

    @Override
    public AddressesModel clone() {
        AddressesModel model = new AddressesModel();
        model.rowid = rowid;
        model.id = id;
        model.street = street;
        model.house = house;
        model.body = body;
        model.porch = porch;
        model.room = room;
        model.latitude = latitude;
        model.longitude = longitude;
        model.comment = comment;
        model.searchStreet = searchStreet;
        model.searchComment = searchComment;
        model.createdAt = createdAt;
        model.modifiedAt = modifiedAt;
        model.awayCoordinatesDistance = awayCoordinatesDistance;
        return model;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        KeysModel.putLong(b, ROWID_COLUMN, rowid);
        KeysModel.putLong(b, ID_COLUMN, id);
        b.putString(STREET_COLUMN, street);
        b.putString(HOUSE_COLUMN, house);
        b.putString(BODY_COLUMN, body);
        KeysModel.putInteger(b, PORCH_COLUMN, porch);
        KeysModel.putInteger(b, ROOM_COLUMN, room);
        b.putString(LATITUDE_COLUMN, latitude == null ? null : latitude.toString());
        b.putString(LONGITUDE_COLUMN, longitude == null ? null : longitude.toString());
        b.putString(COMMENT_COLUMN, comment);
        b.putString(SEARCH_STREET_COLUMN, searchStreet);
        b.putString(SEARCH_COMMENT_COLUMN, searchComment);
        KeysModel.putLong(b, CREATED_AT_COLUMN, createdAt);
        KeysModel.putLong(b, MODIFIED_AT_COLUMN, modifiedAt);
        return b;
    }

    /**
     * Null for a null bundle; a bundle without the id and street throws IllegalArgumentException.
     */
    public static AddressesModel fromBundle(Bundle b) {
        if (b == null)
            return null;
        if (!(b.containsKey(ID_COLUMN) && b.containsKey(STREET_COLUMN)))
            throw new IllegalArgumentException("Provided bundle doesn't have all required keys");
        AddressesModel model = new AddressesModel();
        model.rowid = KeysModel.getLong(b, ROWID_COLUMN);
        model.id = KeysModel.getLong(b, ID_COLUMN);
        model.street = b.getString(STREET_COLUMN);
        model.house = b.getString(HOUSE_COLUMN);
        model.body = b.getString(BODY_COLUMN);
        model.porch = KeysModel.getInteger(b, PORCH_COLUMN);
        model.room = KeysModel.getInteger(b, ROOM_COLUMN);
        String lat = b.getString(LATITUDE_COLUMN);
        model.latitude = lat == null ? null : Double.parseDouble(lat);
        String lon = b.getString(LONGITUDE_COLUMN);
        model.longitude = lon == null ? null : Double.parseDouble(lon);
        model.comment = b.getString(COMMENT_COLUMN);
        model.searchStreet = b.getString(SEARCH_STREET_COLUMN);
        model.searchComment = b.getString(SEARCH_COMMENT_COLUMN);
        model.createdAt = KeysModel.getLong(b, CREATED_AT_COLUMN);
        model.modifiedAt = KeysModel.getLong(b, MODIFIED_AT_COLUMN);
        return model;
    }

    @Override
    public String toString() {
        return "AddressesModel{id=" + id + ", street=" + street + ", house=" + house + ", body=" + body
                + ", porch=" + porch + ", room=" + room + ", comment=" + comment + "}";
    }

    @Override
    public String toLogString() {
        return toString();
    }
}
