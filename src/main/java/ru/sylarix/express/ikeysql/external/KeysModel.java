package ru.sylarix.express.ikeysql.external;

import android.os.Bundle;

import net.talsaren.kab.utility.Hex;
import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.enums.TypeAffinities;

import ru.sylarix.express.mvp.keys.keys.IIKeyModel;

/**
 * Key row of the external key database ({@code keys} table), bound to an address by {@link #idx}.
 * A model may also stand for a key that lives elsewhere (a bookmark, the online database): then
 * {@link #source} names that place.
 */
@KITTY_TABLE(name = "keys")
@KITTY_EXTENDED_CRUD(extendedCrudController = KeysMapper.class)
public class KeysModel extends KittyModel implements IIKeyModel, Cloneable {

    static final String ROWID_COLUMN = "rowid";
    static final String ID_COLUMN = "ID";
    static final String IDX_COLUMN = "Idx";
    static final String CHECKED_COLUMN = "Checked";
    static final String CODE_COLUMN = "Code";
    static final String KEY_TYPE_COLUMN = "KeyType";
    static final String COMMENT_COLUMN = "Comment";
    static final String DUMP_COLUMN = "Dump";
    static final String PRIORITY_COLUMN = "Priority";
    static final String SEARCH_COMMENT_COLUMN = "Search_comment";
    static final String CREATED_AT_COLUMN = "Created_at";
    static final String MODIFIED_AT_COLUMN = "Modified_at";

    private static final String PAGE_OPTION = "PAGE_OPTION";
    private static final String SOURCE = "SOURCE";
    private static final String SEARCH = "SEARCH";

    @KITTY_COLUMN(name = ROWID_COLUMN, affinity = TypeAffinities.INTEGER, order = 0)
    public Long rowid;

    @KITTY_COLUMN(name = ID_COLUMN, affinity = TypeAffinities.INTEGER, order = 1, isIPK = true)
    public Long id;

    /**
     * Id of the address this key belongs to.
     */
    @KITTY_COLUMN(name = IDX_COLUMN, affinity = TypeAffinities.INTEGER, order = 2)
    @NOT_NULL
    public Long idx;

    @KITTY_COLUMN(name = CHECKED_COLUMN, affinity = TypeAffinities.INTEGER, order = 3)
    public Integer checked;

    @KITTY_COLUMN(name = CODE_COLUMN, affinity = TypeAffinities.NONE, order = 4)
    public byte[] code;

    @KITTY_COLUMN(name = KEY_TYPE_COLUMN, affinity = TypeAffinities.INTEGER, order = 5)
    @NOT_NULL
    public Integer keyType;

    @KITTY_COLUMN(name = COMMENT_COLUMN, affinity = TypeAffinities.TEXT, order = 6)
    public String comment;

    @KITTY_COLUMN(name = DUMP_COLUMN, affinity = TypeAffinities.NONE, order = 7)
    public byte[] dump;

    @KITTY_COLUMN(name = PRIORITY_COLUMN, affinity = TypeAffinities.INTEGER, order = 8)
    public Integer priority;

    /**
     * Upper-cased comment, kept by the database triggers for searching.
     */
    @KITTY_COLUMN(name = SEARCH_COMMENT_COLUMN, affinity = TypeAffinities.TEXT, order = 9)
    public String searchComment;

    @KITTY_COLUMN(name = CREATED_AT_COLUMN, affinity = TypeAffinities.INTEGER, order = 10)
    public Long createdAt;

    @KITTY_COLUMN(name = MODIFIED_AT_COLUMN, affinity = TypeAffinities.INTEGER, order = 11)
    public Long modifiedAt;

    /**
     * Not a column: sector number of a key that holds one sector of a larger dump.
     */
    public Integer pageOption;

    /**
     * Not a column: where this key comes from (database path or marker).
     */
    public String source;

    /**
     * Not a column: true when the key matched the last search.
     */
    public boolean search;

    @Override
    public Integer getKeyType() {
        return keyType;
    }

    @Override
    public void setKeyType(Integer keyType) {
        this.keyType = keyType;
    }

    @Override
    public byte[] getCode() {
        return code;
    }

    @Override
    public void setCode(byte[] code) {
        this.code = code;
    }

    @Override
    public Integer getPageOption() {
        return pageOption;
    }

    @Override
    public void setPageOption(Integer pageOption) {
        this.pageOption = pageOption;
    }

    @Override
    public byte[] getDump() {
        return dump;
    }

    @Override
    public void setDump(byte[] dump) {
        this.dump = dump;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Copy with its own code and dump arrays.
     */
    @Override
    public KeysModel clone() {
        KeysModel model = new KeysModel();
        model.rowid = rowid;
        model.id = id;
        model.idx = idx;
        model.checked = checked;
        model.code = code == null ? null : code.clone();
        model.keyType = keyType;
        model.comment = comment;
        model.dump = dump == null ? null : dump.clone();
        model.priority = priority;
        model.searchComment = searchComment;
        model.createdAt = createdAt;
        model.modifiedAt = modifiedAt;
        model.pageOption = pageOption;
        model.source = source;
        model.search = search;
        return model;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        putLong(b, ROWID_COLUMN, rowid);
        putLong(b, ID_COLUMN, id);
        putLong(b, IDX_COLUMN, idx);
        putInteger(b, CHECKED_COLUMN, checked);
        b.putByteArray(CODE_COLUMN, code);
        putInteger(b, KEY_TYPE_COLUMN, keyType);
        b.putString(COMMENT_COLUMN, comment);
        b.putByteArray(DUMP_COLUMN, dump);
        putInteger(b, PRIORITY_COLUMN, priority);
        b.putString(SEARCH_COMMENT_COLUMN, searchComment);
        putLong(b, CREATED_AT_COLUMN, createdAt);
        putLong(b, MODIFIED_AT_COLUMN, modifiedAt);
        putInteger(b, PAGE_OPTION, pageOption);
        b.putString(SOURCE, source);
        b.putBoolean(SEARCH, search);
        return b;
    }

    /**
     * Null for a null bundle; a bundle without the key columns throws IllegalArgumentException.
     */
    public static KeysModel fromBundle(Bundle b) {
        if (b == null)
            return null;
        if (!(b.containsKey(ID_COLUMN) && b.containsKey(KEY_TYPE_COLUMN) && b.containsKey(CODE_COLUMN)
                && b.containsKey(DUMP_COLUMN)))
            throw new IllegalArgumentException("Provided bundle doesn't have all required keys");
        KeysModel model = new KeysModel();
        model.rowid = getLong(b, ROWID_COLUMN);
        model.id = getLong(b, ID_COLUMN);
        model.idx = getLong(b, IDX_COLUMN);
        model.checked = getInteger(b, CHECKED_COLUMN);
        model.code = b.getByteArray(CODE_COLUMN);
        model.keyType = getInteger(b, KEY_TYPE_COLUMN);
        model.comment = b.getString(COMMENT_COLUMN);
        model.dump = b.getByteArray(DUMP_COLUMN);
        model.priority = getInteger(b, PRIORITY_COLUMN);
        model.searchComment = b.getString(SEARCH_COMMENT_COLUMN);
        model.createdAt = getLong(b, CREATED_AT_COLUMN);
        model.modifiedAt = getLong(b, MODIFIED_AT_COLUMN);
        model.pageOption = getInteger(b, PAGE_OPTION);
        model.source = b.getString(SOURCE);
        model.search = b.getBoolean(SEARCH, false);
        return model;
    }

    // Numbers travel as strings so that null survives the bundle.
    static void putLong(Bundle b, String key, Long value) {
        b.putString(key, value == null ? null : value.toString());
    }

    static void putInteger(Bundle b, String key, Integer value) {
        b.putString(key, value == null ? null : value.toString());
    }

    static Long getLong(Bundle b, String key) {
        String s = b.getString(key);
        return s == null ? null : Long.parseLong(s);
    }

    static Integer getInteger(Bundle b, String key) {
        String s = b.getString(key);
        return s == null ? null : Integer.parseInt(s);
    }

    @Override
    public String toString() {
        return "KeysModel{id=" + id + ", idx=" + idx + ", keyType=" + keyType
                + ", code=" + (code == null ? "null" : Hex.toPrettyHexString(code, '-'))
                + ", dump=" + (dump == null ? "null" : dump.length + " bytes")
                + ", comment=" + comment + ", source=" + source + "}";
    }

    @Override
    public String toLogString() {
        return toString();
    }
}
