/*
 * Stores a key bookmark as one row of the "bookmarks" table through the ORM's annotated columns,
 * with indexes on code, key type and both dates, and BookmarkKeyMapper named as its extended CRUD
 * mapper. The same data moves in three other shapes: a Bundle through toBundle and fromBundle, a
 * KeysModel through toKeysModel and fromKeysModel, and the IIKeyModel accessors. Nothing in this
 * class refreshes hash or modificationDate by itself, so callers run updateHash and
 * updateModificationDate before writing a changed model. keyEquals matches a tag against the
 * stored type, code and dump byte by byte.
 */
package ru.sylarix.express.ikeysql.internal;

import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.talsaren.kab.utility.Hex;
import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.DEFAULT;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.annotations.table.index.INDEX;
import net.talsaren.kitty.orm.annotations.table.index.INDEX_ARRAY;
import net.talsaren.kitty.orm.annotations.table.index.INDEX_ENTRY;
import net.talsaren.kitty.orm.enums.AscDesc;
import net.talsaren.kitty.orm.enums.TypeAffinities;

import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.mvp.keys.keys.IIKeyModel;

/**
 * Bookmark key model for bookmark key {@link BookmarkKeyMapper}.
 *
 * @see KeysModel
 * */
@KITTY_TABLE(name = "bookmarks")
@KITTY_EXTENDED_CRUD(extendedCrudController = BookmarkKeyMapper.class)
@INDEX_ARRAY(
        indexes = {
                @INDEX(
                        name = "BMCODE",
                        columns = {
                                @INDEX_ENTRY(name = "code", sortingOrder = AscDesc.ASCENDING)
                        }
                ),
                @INDEX(
                        name = "BMTYPE",
                        columns = {
                                @INDEX_ENTRY(name = "key_type", sortingOrder = AscDesc.ASCENDING)
                        }
                ),
                @INDEX(
                        name = "BMCREATIONDATE",
                        columns = {
                                @INDEX_ENTRY(name = "creation_date", sortingOrder = AscDesc.ASCENDING)
                        }
                ),
                @INDEX(
                        name = "BMMODIFICATIONDATE",
                        columns = {
                                @INDEX_ENTRY(name = "modification_date", sortingOrder = AscDesc.ASCENDING)
                        }
                )
        }
)
public class BookmarkKeyModel extends KittyModel implements IIKeyModel {
    // Each constant is both a table column name and the matching Bundle key in toBundle and
    // fromBundle, so renaming one changes the schema and the Bundle format together.
    private static final String ID_COLUMN = "id";
    // Package-visible, unlike most of the other constants, so other classes in this package can
    // refer to the column by name.
    static final String DEFAULT_COLUMN = "default_key";
    private static final String KEY_TYPE_COLUMN = "key_type";
    // A Bundle key only: pageOption has no column annotation, so this value is never stored in the
    // table.
    private static final String PAGE_OPTION = "PAGE_OPTION";
    private static final String CODE_COLUMN = "code";
    private static final String DUMP_COLUMN = "dump";
    private static final String COMMENT_COLUMN = "comment";
    private static final String NAME_COLUMN = "name";
    private static final String HASH_COLUMN = "hash";
    static final String PRIORITY_COLUMN = "priority";
    private static final String CREATION_DATE_COLUMN = "creation_date";
    private static final String MODIFICATION_DATE_COLUMN = "modification_date";

    /**
     * Row id of bookmark key.
     * Indexed value.
     * Must be unique.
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

    /**
     * Priority of this bookmark.
     * */
    @KITTY_COLUMN(
            name = PRIORITY_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 1
    )
    @SerializedName(PRIORITY_COLUMN)
    @Expose
    @DEFAULT
    public Integer priority;

    /**
     * Is this key default?
     *
     * @see BookmarkKeyMapper
     * */
    @KITTY_COLUMN(
            name = DEFAULT_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 2
    )
    @SerializedName(DEFAULT_COLUMN)
    @Expose
    @DEFAULT
    public boolean isDefaultKey;

    /**
     * Key type.
     * Must not be {@code null}.
     * Indexed value.
     * */
    @KITTY_COLUMN(
            name = KEY_TYPE_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 3
    )
    @SerializedName(KEY_TYPE_COLUMN)
    @Expose
    @NOT_NULL
    public Integer keyType;

    /**
     * UID data.
     * Indexed value.
     * */
    @KITTY_COLUMN(
            name = CODE_COLUMN,
            affinity = TypeAffinities.NONE,
            order = 4
    )
    @SerializedName(CODE_COLUMN)
    @Expose
    public byte[] code;


    /**
     * Dump data.
     * */
    @KITTY_COLUMN(
            name = DUMP_COLUMN,
            affinity = TypeAffinities.NONE,
            order = 5
    )
    @SerializedName(DUMP_COLUMN)
    @Expose
    public byte[] dump;

    /**
     * Comment for this bookmark. Arbitrary data.
     * */
    @KITTY_COLUMN(
            name = COMMENT_COLUMN,
            affinity = TypeAffinities.TEXT,
            order = 6
    )
    @SerializedName(COMMENT_COLUMN)
    @Expose
    public String comment;

    // Display name, an optional text column.
    @KITTY_COLUMN(
            name = NAME_COLUMN,
            affinity = TypeAffinities.TEXT,
            order = 7
    )
    @SerializedName(NAME_COLUMN)
    @Expose
    public String name;

    // Stored as INTEGER and set only by updateHash, so it goes stale whenever keyType, code or
    // dump change without a later updateHash call.
    @KITTY_COLUMN(
            name = HASH_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 8
    )
    @SerializedName(HASH_COLUMN)
    @Expose
    public Integer hash;

    // Epoch milliseconds, set by the constructor and overwritten by fromBundle.
    @KITTY_COLUMN(
            name = CREATION_DATE_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 9
    )
    @SerializedName(CREATION_DATE_COLUMN)
    @Expose
    public Long creationDate;

    // Epoch milliseconds, refreshed only by updateModificationDate.
    @KITTY_COLUMN(
            name = MODIFICATION_DATE_COLUMN,
            affinity = TypeAffinities.INTEGER,
            order = 10
    )
    @SerializedName(MODIFICATION_DATE_COLUMN)
    @Expose
    public Long modificationDate;

    /**
     * By default creation and modification dates are equal.
     * */
    public BookmarkKeyModel() {
        // One currentTimeMillis call feeds both fields, so a new model always starts with equal
        // dates.
        creationDate = modificationDate = System.currentTimeMillis();
    }

    /**
     * This method should be executed each time when hash is going to be updated. Usually when model will be inserted or updated.
     * Obviously, must be executed manually.
     * Hash is built from key type, code and dump.
     * */
    public BookmarkKeyModel updateHash() {
        // The hash input is keyType in decimal, then code, then dump, joined with no separator.
        StringBuilder sb = new StringBuilder();
        // A null field adds nothing, so a null code and an empty code give the same hash.
        if (keyType != null)
            sb.append(keyType);
        if (code != null)
            sb.append(new String(code));
        if (dump != null)
            sb.append(new String(dump));
        // Example: keyType 3 with null code and dump hashes the string "3", and "3".hashCode() is
        // 51.
        hash = sb.toString().hashCode();
        return this;
    }

    /**
     * This method should be called each time when model is going to be updated.
     * */
    public BookmarkKeyModel updateModificationDate() {
        modificationDate = System.currentTimeMillis();
        return this;
    }

    /**
     * This method should be used when we must check if bookmark key is suitable for following tag data.
     * Checks are key type, code and dump.
     */
    public boolean keyEquals(Integer keyType, byte[] uid, byte[] dump) {
        // The keyType argument must not be null or this line throws a NullPointerException; a
        // stored null keyType never matches.
        if(!keyType.equals(this.keyType))
            return false;
        // A bookmark with no stored code never matches any tag.
        if(this.code == null)
            return false;
        // uid must not be null. Arrays of different lengths fail here, before the byte loop.
        if(uid.length != this.code.length)
            return false;
        // Byte-by-byte comparison over the stored length, safe because both lengths were just
        // checked to be equal.
        for (int i = 0; i < this.code.length; i++) {
            if(uid[i] != this.code[i])
                return false;
        }
        // Both dumps absent counts as a match; an empty array is not treated like null, so an
        // empty dump and a null dump do not match.
        if(dump == null && this.dump == null)
            return true;
        if(dump == null && this.dump != null)
            return false;
        if(dump != null && this.dump == null)
            return false;

        // Both dumps are non-null from here on, because the three checks above handled every case
        // with a null.
        if(dump.length != this.dump.length)
            return false;
        for (int i = 0; i < this.dump.length; i++) {
            if(dump[i] != this.dump[i])
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Adds the code formatted by Hex.toPrettyHexString with '-' as the separator argument to
        // the Bundle text.
        return toBundle().toString() + "; uid HR = " + Hex.toPrettyHexString(code,'-');
    }

    @Override
    public Bundle toBundle() {
        // Numeric wrappers are stored as strings, and a null is stored as a null string, so every
        // key exists even when its field is null; fromBundle relies on that in its containsKey
        // check.
        Bundle b = new Bundle();
        if (id == null)
            b.putString(ID_COLUMN, null);
        else
            b.putString(ID_COLUMN, this.id.toString());
        if (priority == null)
            b.putString(PRIORITY_COLUMN, null);
        else
            b.putString(PRIORITY_COLUMN, this.priority.toString());
        // The primitive boolean is stored directly, so it can never be null.
        b.putBoolean(DEFAULT_COLUMN, this.isDefaultKey);
        if (this.keyType == null)
            b.putString(KEY_TYPE_COLUMN, null);
        else
            b.putString(KEY_TYPE_COLUMN, this.keyType.toString());
        if (this.hash == null)
            b.putString(HASH_COLUMN, null);
        else
            b.putString(HASH_COLUMN, this.hash.toString());
        // code and dump go into the Bundle as byte arrays, not as strings.
        b.putByteArray(CODE_COLUMN, this.code);
        b.putByteArray(DUMP_COLUMN, this.dump);
        b.putString(COMMENT_COLUMN, this.comment);
        if (this.creationDate != null)
            b.putString(CREATION_DATE_COLUMN, this.creationDate.toString());
        else
            b.putString(CREATION_DATE_COLUMN, null);
        if (this.modificationDate != null)
            b.putString(MODIFICATION_DATE_COLUMN, this.modificationDate.toString());
        else
            b.putString(MODIFICATION_DATE_COLUMN, null);

        b.putString(NAME_COLUMN, this.name);
        // pageOption is not a table column, but it still travels through the Bundle.
        if(pageOption != null)
            b.putString(PAGE_OPTION, pageOption.toString());
        else
            b.putString(PAGE_OPTION, null);

        return b;
    }

    // A null bundle gives null rather than an exception.
    public static BookmarkKeyModel fromBundle(Bundle b) {
        if (b == null)
            return null;
        // The constructor sets both dates to the current time, but the bundle values below replace
        // them.
        BookmarkKeyModel model = new BookmarkKeyModel();
        // Every column key must be present, but a key may map to null. PAGE_OPTION is not
        // required; when it is missing, getString returns null and pageOption stays null. Any
        // other missing key leads to the IllegalArgumentException below.
        if (b.containsKey(ID_COLUMN) && b.containsKey(PRIORITY_COLUMN) && b.containsKey(DEFAULT_COLUMN)
                && b.containsKey(KEY_TYPE_COLUMN) && b.containsKey(CODE_COLUMN) && b.containsKey(DUMP_COLUMN)
                && b.containsKey(COMMENT_COLUMN) && b.containsKey(NAME_COLUMN) && b.containsKey(CREATION_DATE_COLUMN)
                && b.containsKey(MODIFICATION_DATE_COLUMN) && b.containsKey(HASH_COLUMN) && b.containsKey(PRIORITY_COLUMN))
        {
            // A string that is not a valid number throws NumberFormatException from parseLong or
            // parseInt here and below.
            String f = b.getString(ID_COLUMN);
            if (f == null)
                model.id = null;
            else
                model.id = Long.parseLong(f);
            f = b.getString(CREATION_DATE_COLUMN);
            if (f == null)
                model.creationDate = null;
            else
                model.creationDate = Long.parseLong(f);
            f = b.getString(MODIFICATION_DATE_COLUMN);
            if (f == null)
                model.modificationDate = null;
            else
                model.modificationDate = Long.parseLong(f);
            f = b.getString(PRIORITY_COLUMN);
            if (f == null)
                model.priority = null;
            else
                model.priority = Integer.parseInt(f);
            // Falls back to false if the stored value cannot be read as a boolean.
            model.isDefaultKey = b.getBoolean(DEFAULT_COLUMN, false);
            f = b.getString(KEY_TYPE_COLUMN);
            if (f == null)
                model.keyType = null;
            else
                model.keyType = Integer.parseInt(f);
            f = b.getString(HASH_COLUMN);
            if (f == null)
                model.hash = null;
            else
                model.hash = Integer.parseInt(f);
            model.code = b.getByteArray(CODE_COLUMN);
            model.dump = b.getByteArray(DUMP_COLUMN);
            model.comment = b.getString(COMMENT_COLUMN);
            model.name = b.getString(NAME_COLUMN);
            f = b.getString(PAGE_OPTION);
            if (f == null)
                model.pageOption = null;
            else
                model.pageOption = Integer.parseInt(f);

        }
        else
            throw new IllegalArgumentException("Provided bundle doesn't have all required keys");
        return model;
    }

    // Not annotated as a column, so it is never written to the table; only the Bundle and the
    // IIKeyModel accessors carry it.
    public Integer pageOption;

    // Copies only type, code, dump and comment; id, priority, name, hash and dates are left as
    // they were. The arrays are assigned by reference, so both models share them, and hash is not
    // recomputed.
    public void fromKeysModel(KeysModel keysModel){
        keyType = keysModel.keyType;
        code = keysModel.code;
        dump = keysModel.dump;
        comment = keysModel.comment;
    }

    // The reverse of fromKeysModel with the same four fields; the returned model shares this
    // model's code and dump arrays.
    public KeysModel toKeysModel(){
        KeysModel keysModel = new KeysModel();
        keysModel.keyType = keyType;
        keysModel.code = code;
        keysModel.dump = dump;
        keysModel.comment = comment;
        return keysModel;
    }

    @Override
    public String toLogString() {
        // The same Bundle text as toString, without the hex suffix.
        return toBundle().toString();
    }

    @Override
    public byte[] getCode() {
        return code;
    }

    @Override
    public void setCode(byte[] code) {
        // Stores the given array reference without recomputing hash; call updateHash before
        // saving.
        this.code = code;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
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
    public Integer getKeyType() {
        return keyType;
    }

    @Override
    public void setKeyType(Integer crKeyType) {
        this.keyType = crKeyType;
    }

    @Override
    public Integer getPageOption() {
        return pageOption;
    }

    @Override
    public void setPageOption(Integer pageOption) {
        this.pageOption = pageOption;
    }
}
