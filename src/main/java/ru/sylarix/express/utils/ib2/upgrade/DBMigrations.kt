/*
 * Holds the expected column layout and foreign key of the Addresses and Keys tables for database
 * versions 17 through 23, together with the SQL that moves a database from one version to the
 * next. getSchema and getExpectedIkeyDatabaseFk hand out prebuilt, shared expectation objects for
 * a version. getForeignKeyQuery fills a catalog query with two spellings of a table name so that
 * it returns that table's stored CREATE statements. getUpdateRoutine is keyed by the version being
 * left: list 18 adds the Comment column that first appears in the 19–22 layout, and list 22
 * rebuilds both tables into the version 23 layout. Each list relies on what earlier lists left
 * behind (script 22 copies the Comment column that list 18 creates), so they only fit when applied
 * in ascending order.
 */
package ru.sylarix.express.utils.ib2.upgrade

import android.util.SparseArray
import java.text.MessageFormat
import java.util.Locale
import kotlin.jvm.JvmStatic
import net.talsaren.kitty.orm.util.KittySchemaColumnDefinition
import net.talsaren.kitty.orm.util.KittySchemaColumnDefinitionBuilder
import net.talsaren.kitty.orm.util.KittySchemaDefinition

/**
 * All fields are built once, when the object is first initialized, and nothing here changes them
 * later. The schema objects returned by getSchema are therefore the same instances on every call,
 * so a change a caller makes to one is seen by every later caller.
 */
object DBMigrations {

    /**
     * Layout for versions 17 and 18. The SparseArray keys 0..7 follow the table's column order,
     * which the version 23 layout confirms by matching the order of the CREATE TABLE statements in
     * MIGRATION_SCRIPT_22_23. A new column must therefore take the next free key and cannot be
     * slotted in by name.
     */
    private val EXPECTED_IKEY_DATABASE_STRUCTURE_V17_18 =
        KittySchemaDefinition().apply {
            // Eight columns with no Comment yet; getUpdateRoutine(18) is what adds that column.
            addDefinition("Addresses", SparseArray<KittySchemaColumnDefinition>().apply {
                // ID is the only column marked as primary key, and Keys.Idx refers to it through
                // the expected foreign key.
                put(0, KittySchemaColumnDefinitionBuilder().setName("ID")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk()
                        .build())
                put(1, KittySchemaColumnDefinitionBuilder().setName("Street")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(2, KittySchemaColumnDefinitionBuilder().setName("House")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(3, KittySchemaColumnDefinitionBuilder().setName("Body")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(4, KittySchemaColumnDefinitionBuilder().setName("Porch")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(5, KittySchemaColumnDefinitionBuilder().setName("Room")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                // Latitude and Longitude are the two REAL columns. getUpdateRoutine(17) indexes
                // them together as Lat_Lon, and the version 23 script recreates that index on the
                // rebuilt table.
                put(6, KittySchemaColumnDefinitionBuilder().setName("Latitude")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
                put(7, KittySchemaColumnDefinitionBuilder().setName("Longitude")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
            })
            // Keys has the same eight columns here as in the 19–22 layout, because routines 18 to
            // 21 change Keys only by rewriting blob values and adding indexes, never by adding
            // columns.
            addDefinition("Keys", SparseArray<KittySchemaColumnDefinition>().apply {
                // Keys.ID is the key row's own primary key, separate from Idx, which holds the
                // address ID the row belongs to.
                put(0, KittySchemaColumnDefinitionBuilder().setName("ID")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk()
                        .build())
                // Idx is NOT NULL and is the column the expected foreign key runs from, so every
                // key row must name an address ID.
                put(1, KittySchemaColumnDefinitionBuilder().setName("Idx")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull()
                        .build())
                put(2, KittySchemaColumnDefinitionBuilder().setName("Checked")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                // Code is a BLOB; routines 19 and 21 choose which rows to rewrite by its byte
                // length combined with KeyType.
                put(3, KittySchemaColumnDefinitionBuilder().setName("Code")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                // KeyType is NOT NULL, and each data-fixing statement in getUpdateRoutine selects
                // its rows by one specific KeyType value.
                put(4, KittySchemaColumnDefinitionBuilder().setName("KeyType")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull()
                        .build())
                // Keys has its own Comment column from the start; in version 23 it becomes the
                // source of Keys.Search_comment.
                put(5, KittySchemaColumnDefinitionBuilder().setName("Comment")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                // Dump is a BLOB that routines 20 and 21 trim or pad according to its length and
                // KeyType.
                put(6, KittySchemaColumnDefinitionBuilder().setName("Dump")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                // Priority is the last column, at position 7, until version 23 appends search and
                // timestamp columns after it.
                put(7, KittySchemaColumnDefinitionBuilder().setName("Priority")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
            })
        }

    /**
     * Layout for versions 19 to 22, identical to the 17/18 layout except that Addresses gains
     * Comment. Routines 19, 20 and 21 only rewrite values and add indexes, so no column changes
     * within this range.
     */
    private val EXPECTED_IKEY_DATABASE_STRUCTURE_V19_V22 =
        KittySchemaDefinition().apply {
            addDefinition("Addresses", SparseArray<KittySchemaColumnDefinition>().apply {
                put(0, KittySchemaColumnDefinitionBuilder().setName("ID")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk()
                        .build())
                put(1, KittySchemaColumnDefinitionBuilder().setName("Street")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(2, KittySchemaColumnDefinitionBuilder().setName("House")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(3, KittySchemaColumnDefinitionBuilder().setName("Body")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(4, KittySchemaColumnDefinitionBuilder().setName("Porch")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(5, KittySchemaColumnDefinitionBuilder().setName("Room")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(6, KittySchemaColumnDefinitionBuilder().setName("Latitude")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
                put(7, KittySchemaColumnDefinitionBuilder().setName("Longitude")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
                // Comment sits at position 8 because ALTER TABLE ADD COLUMN in
                // getUpdateRoutine(18) appends it after Longitude, the last existing column.
                put(8, KittySchemaColumnDefinitionBuilder().setName("Comment")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
            })
            addDefinition("Keys", SparseArray<KittySchemaColumnDefinition>().apply {
                put(0, KittySchemaColumnDefinitionBuilder().setName("ID")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk()
                        .build())
                put(1, KittySchemaColumnDefinitionBuilder().setName("Idx")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull()
                        .build())
                put(2, KittySchemaColumnDefinitionBuilder().setName("Checked")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(3, KittySchemaColumnDefinitionBuilder().setName("Code")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                put(4, KittySchemaColumnDefinitionBuilder().setName("KeyType")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull()
                        .build())
                put(5, KittySchemaColumnDefinitionBuilder().setName("Comment")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(6, KittySchemaColumnDefinitionBuilder().setName("Dump")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                put(7, KittySchemaColumnDefinitionBuilder().setName("Priority")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
            })
        }

    /**
     * Layout after MIGRATION_SCRIPT_22_23. The keys follow the column order of addresses_n and
     * keys_n in that script, and those tables are renamed to addresses and keys at its end. SQLite
     * matches table names without regard to case, so 'Addresses' and 'Keys' here still name those
     * tables.
     */
    private val EXPECTED_IKEY_DATABASE_STRUCTURE_V23 =
        KittySchemaDefinition().apply {
            addDefinition("Addresses", SparseArray<KittySchemaColumnDefinition>().apply {
                put(0, KittySchemaColumnDefinitionBuilder().setName("ID")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk()
                        .build())
                put(1, KittySchemaColumnDefinitionBuilder().setName("Street")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(2, KittySchemaColumnDefinitionBuilder().setName("House")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(3, KittySchemaColumnDefinitionBuilder().setName("Body")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(4, KittySchemaColumnDefinitionBuilder().setName("Porch")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(5, KittySchemaColumnDefinitionBuilder().setName("Room")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(6, KittySchemaColumnDefinitionBuilder().setName("Latitude")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
                put(7, KittySchemaColumnDefinitionBuilder().setName("Longitude")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
                // Comment keeps position 8, since the script creates it in the same slot and
                // copies the old values straight across.
                put(8, KittySchemaColumnDefinitionBuilder().setName("Comment")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                // Search_street and Search_comment are written only by the script's triggers,
                // never by the copied data. Each holds its source column with the listed Cyrillic
                // lowercase letters mapped to capitals and the result then passed through upper().
                // When the source is NULL, the trigger's CTE still yields its empty seed row, so
                // the column holds an empty string rather than NULL.
                put(9, KittySchemaColumnDefinitionBuilder().setName("Search_street")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(10, KittySchemaColumnDefinitionBuilder().setName("Search_comment")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                // Created_at and Modified_at are INTEGER columns. The final triggers write the
                // whole seconds from strftime('%s') followed by the three millisecond digits of
                // strftime('%f'). For seconds 1000 and a '%f' of '07.123', substr(…, 4) gives
                // '123', so the value is '1000123', which the column's affinity stores as the
                // integer 1000123. Rows copied during the script keep NULL here, because only the
                // search-only triggers exist at that point.
                put(11, KittySchemaColumnDefinitionBuilder().setName("Created_at")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                // The addresses update trigger refreshes Modified_at only when Street, House,
                // Body, Porch, Room, Latitude, Longitude or Comment changes. Recursive triggers
                // are off by default in SQLite, so the trigger's own UPDATE does not fire it
                // again.
                put(12, KittySchemaColumnDefinitionBuilder().setName("Modified_at")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
            })
            // Keys gains Search_comment, Created_at and Modified_at at positions 8 to 10. It has
            // no Search_street because Keys has no street column to derive it from.
            addDefinition("Keys", SparseArray<KittySchemaColumnDefinition>().apply {
                put(0, KittySchemaColumnDefinitionBuilder().setName("ID")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk()
                        .build())
                put(1, KittySchemaColumnDefinitionBuilder().setName("Idx")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull()
                        .build())
                put(2, KittySchemaColumnDefinitionBuilder().setName("Checked")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(3, KittySchemaColumnDefinitionBuilder().setName("Code")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                put(4, KittySchemaColumnDefinitionBuilder().setName("KeyType")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull()
                        .build())
                put(5, KittySchemaColumnDefinitionBuilder().setName("Comment")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(6, KittySchemaColumnDefinitionBuilder().setName("Dump")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                put(7, KittySchemaColumnDefinitionBuilder().setName("Priority")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                // In keys, only a change to Code, KeyType, Comment or Dump makes the update
                // trigger refresh Search_comment and Modified_at. Changing Checked, Priority or
                // Idx leaves both columns as they were.
                put(8, KittySchemaColumnDefinitionBuilder().setName("Search_comment")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                put(9, KittySchemaColumnDefinitionBuilder().setName("Created_at")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                put(10, KittySchemaColumnDefinitionBuilder().setName("Modified_at")
                        .setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
            })
        }
    /**
     * The single expected foreign key, from Keys.Idx to the address ID. Its constraint text is
     * lowercase with every space removed, so it equals a clause such as FOREIGN KEY(Idx)
     * REFERENCES addresses(ID) only after that clause is lowercased and stripped of spaces in the
     * same way.
     */
    private val expectedForeignKeys = listOf(
        FKDefinition("Keys", "foreignkey(idx)referencesaddresses(id)"))

    /**
     * Returns the expected layout for a version, or null for any version outside 17..23, including
     * versions newer than 23. The result is one of the three fields itself, not a copy.
     */
    @JvmStatic
    fun getSchema(version: Int): KittySchemaDefinition? = when (version) {
        // 17 and 18 share one layout because routine 17 only creates an index, which adds no
        // column.
        17, 18 -> EXPECTED_IKEY_DATABASE_STRUCTURE_V17_18
        // 19 to 22 share one layout because routines 19, 20 and 21 only rewrite blob values and
        // create indexes.
        19, 20, 21, 22 -> EXPECTED_IKEY_DATABASE_STRUCTURE_V19_V22
        // 23 is the only version with search and timestamp columns, and nothing upgrades past it,
        // since getUpdateRoutine(23) returns null.
        23 -> EXPECTED_IKEY_DATABASE_STRUCTURE_V23
        else -> null
    }

    /**
     * Returns the expected foreign keys for a version: one shared single-element list for every
     * version from 17 through 23, and an empty list otherwise. Unlike getSchema, it never returns
     * null.
     */
    @JvmStatic
    fun getExpectedIkeyDatabaseFk(version: Int): List<FKDefinition> {
        // 17..23 is an inclusive range, so both 17 and 23 get the list. The same instance is
        // returned each time, typed as Kotlin's read-only List.
        return if (version in 17..23) expectedForeignKeys else emptyList()
    }

    /**
     * MessageFormat template. In MessageFormat, '' stands for one literal quote, so ''meta''
     * reaches SQLite as 'meta', and getForeignKeyQuery fills {0} and {1}. The UNION ALL covers
     * both the main and the temporary schema catalogs. ORDER BY uses the second letter of type, so
     * for a given name a table ('a') sorts before a view ('i'), an index ('n') and a trigger
     * ('r').
     */
    private const val FETCH_TABLE_CREATE_STATEMENT: String =
        "SELECT sql\n" +
                "  FROM (\n" +
                "        SELECT sql sql, type type, tbl_name tbl_name, name name\n" +
                "          FROM sqlite_master\n" +
                "         UNION ALL\n" +
                "        SELECT sql, type, tbl_name, name\n" +
                "          FROM sqlite_temp_master\n" +
                "       )\n" +
                " WHERE type != ''meta''\n" +
                "   AND sql NOTNULL\n" +
                "   AND name NOT LIKE ''sqlite_%''\n" +
                "   AND name = ''{0}''\n" +
                "   OR name = ''{1}''\n" +
                "   AND sql LIKE ''%REFERENCES%''\n" +
                " ORDER BY substr(type, 2, 1), name;"

    // Matches the table by its lower-case and its capitalized name
    @JvmStatic
    fun getForeignKeyQuery(tableName: String): String {
        // For tableName 'KEYS', {0} becomes keys and {1} becomes Keys. SQLite compares names with
        // = case-sensitively by default, hence the two spellings, while LIKE ignores ASCII case,
        // so '%REFERENCES%' also matches lowercase SQL. Because AND binds tighter than OR, a row
        // is kept either when it is named keys and passes the meta, NULL and sqlite_ filters, or
        // when it is named Keys and its sql contains REFERENCES. An empty tableName makes
        // substring(0, 1) throw StringIndexOutOfBoundsException.
        var strTableCreate = MessageFormat.format(FETCH_TABLE_CREATE_STATEMENT,
                tableName.lowercase(Locale.getDefault()),
                tableName.lowercase(Locale.getDefault()).substring(0, 1).uppercase(Locale.getDefault())
                        + tableName.lowercase(Locale.getDefault()).substring(1))!!
        // Returns the query text without running it; each row it yields has the single column sql.
        return strTableCreate
    }


    /**
     * Returns the statements that take a database from the given version to the next one, in the
     * order they must run, or null for any version without a step (below 17, and 23 or above). The
     * key is the version being left: list 18 adds the Comment column of the 19–22 layout, and list
     * 22 sets user_version to 23.
     */
    @JvmStatic
    fun getUpdateRoutine(version: Int): List<String>? = when (version) {
        // Creates the Lat_Lon index over the Addresses coordinates. IF NOT EXISTS makes a repeat
        // run a no-op, and the version 23 script drops this index and rebuilds it on the new
        // table.
        17 -> listOf("CREATE INDEX IF NOT EXISTS Lat_Lon ON Addresses(Latitude ASC, Longitude ASC);")
        // Appends Comment as the last Addresses column, which produces the 19–22 layout. This
        // statement has no existence guard, so SQLite rejects it with a duplicate column error if
        // the column is already present.
        18 -> listOf("ALTER TABLE Addresses ADD COLUMN Comment TEXT;")
        // For KeyType 8 rows with an 8-byte Code, repeats the code so it becomes the same 8 bytes
        // twice, 16 bytes in all. In SQLite, || yields text, so the CAST turns the result back
        // into a BLOB. The length filter makes a rerun harmless, because doubled codes are 16
        // bytes long and no longer match.
        19 -> listOf(
                "UPDATE Keys SET Code = CAST (Code || Code AS BLOB) WHERE length(Code) = 8 AND KeyType = 8;"
        )
        // substr is 1-based on blobs, so starting at 2 drops the first byte: KeyType 21 dumps
        // shrink from 66 to 65 bytes, and KeyType 22 dumps from 1041 to 1040. Rows already trimmed
        // no longer have the filtered length, so a rerun changes nothing. The version 23 script
        // drops the two Keys indexes created here and rebuilds them.
        20 -> listOf(
                "UPDATE Keys SET Dump = CAST (substr(Dump, 2, 65) AS BLOB) WHERE KeyType = 21 AND length(Dump) = 66;",
                "UPDATE Keys SET Dump = CAST (substr(Dump, 2, 1040) AS BLOB) WHERE KeyType = 22 AND length(Dump) = 1041;",
                "CREATE INDEX IF NOT EXISTS Key_Type_Index ON Keys(KeyType ASC);",
                "CREATE INDEX IF NOT EXISTS Key_Code_Index ON Keys(Code ASC);")
        // Pads with zero bytes: KeyType 17 dumps of 120 bytes gain 4 bytes to reach 124, and
        // KeyType 19 codes of 8 bytes gain 8 bytes to reach 16. As in routines 19 and 20, the new
        // length no longer passes the filter, so each statement applies at most once per row.
        21 -> listOf(
                "UPDATE Keys SET Dump = CAST (Dump || x'00000000' AS BLOB) WHERE length(Dump) = 120 AND KeyType = 17;",
                "UPDATE Keys SET Code = CAST (Code || x'0000000000000000' AS BLOB) WHERE length(Code) = 8 AND KeyType = 19;"
        )
        // A single element holds the whole script, including its own BEGIN TRANSACTION and COMMIT,
        // so whatever runs it must accept many statements in one string. Order matters in the
        // script. Old indexes are dropped first because SQLite index names are database-wide and
        // the same names are reused on the new tables. Code is set to NULL for KeyType 100 in the
        // old keys table before the copy, so the copied rows carry the NULL. Old tables are
        // dropped only after their rows are copied, and the new tables are renamed last, once the
        // old names are free.
        22 -> listOf(MIGRATION_SCRIPT_22_23)
        else -> null
    }
    /**
     * Pairs a table name with one foreign key clause in lowercase, spaceless form. As a data class
     * it compares by content, so two definitions are equal when both strings are equal, and lists
     * of them can be compared with ==.
     */
    data class FKDefinition(val tableName: String, val constraintText: String)

    /**
     * Two sets of triggers are involved. The first set, present only during the copy, fills
     * Search_street and Search_comment for each copied row; the final set also stamps Created_at
     * and Modified_at. A recursive CTE uppercases text one character per level, mapping each
     * listed Cyrillic lowercase letter through the join and keeping other characters, before
     * calling upper(). For a Comment of 'аб', the CTE yields '', '', 'А', 'Б', which concatenate
     * to 'АБ'. The last two statements of each update trigger restore any timestamp that an update
     * set to NULL.
     */
    private const val MIGRATION_SCRIPT_22_23 = """BEGIN TRANSACTION;

PRAGMA user_version = 23;

----------------------------------------------------------------------------------------------------
-- Dropping existing indices
----------------------------------------------------------------------------------------------------
DROP INDEX IF EXISTS Key_Code_Index;
DROP INDEX IF EXISTS Key_Type_Index;
DROP INDEX IF EXISTS Lat_Lon;

----------------------------------------------------------------------------------------------------
-- Preparing new structure
----------------------------------------------------------------------------------------------------

----------------------------------------------------------------------------------------------------
-- Tables creation
----------------------------------------------------------------------------------------------------

CREATE TABLE addresses_n (
    ID INTEGER PRIMARY KEY,
    Street TEXT,
    House TEXT,
    Body TEXT,
    Porch INTEGER,
    Room INTEGER,
    Latitude REAL,
    Longitude REAL,
    Comment TEXT,
    Search_street TEXT,
    Search_comment TEXT,
    Created_at INTEGER,
    Modified_at INTEGER
);

CREATE TABLE keys_n (
    ID INTEGER PRIMARY KEY,
    Idx INTEGER NOT NULL,
    Checked INTEGER DEFAULT 0,
    Code BLOB,
    KeyType INTEGER NOT NULL,
    Comment TEXT,
    Dump BLOB,
    Priority INTEGER,
    Search_comment TEXT,
    Created_at INTEGER,
    Modified_at INTEGER,
    FOREIGN KEY(Idx) REFERENCES addresses_n(ID)
);

----------------------------------------------------------------------------------------------------
-- Indexes creation
----------------------------------------------------------------------------------------------------
CREATE INDEX Key_Code_Index ON keys_n (Code ASC);
CREATE INDEX Key_Type_Index ON keys_n (KeyType ASC);
CREATE INDEX Lat_Lon ON addresses_n (Latitude ASC, Longitude ASC);
CREATE INDEX S_Addresses_street ON addresses_n (Search_street ASC);
CREATE INDEX S_Addresses_comment ON addresses_n (Search_comment ASC);
CREATE INDEX S_Addresses_created_at ON addresses_n (Created_at ASC);
CREATE INDEX S_Addresses_modified_at ON addresses_n (Modified_at ASC);
CREATE INDEX S_Keys_comment ON keys_n (Search_comment ASC);
CREATE INDEX S_Keys_created_at ON keys_n (Created_at ASC);
CREATE INDEX S_Keys_modified_at ON keys_n (Modified_at ASC);

----------------------------------------------------------------------------------------------------
-- Fixing digital code not null
----------------------------------------------------------------------------------------------------
UPDATE keys SET Code = NULL WHERE KeyType = 100;

----------------------------------------------------------------------------------------------------
-- Triggers search only
----------------------------------------------------------------------------------------------------
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses_n
BEGIN
  UPDATE addresses_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses_n
BEGIN
  UPDATE addresses_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  )
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys_n
BEGIN
  UPDATE keys_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys_n
BEGIN
  UPDATE keys_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  )
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
END;

----------------------------------------------------------------------------------------------------
-- Transferring data to new structure
----------------------------------------------------------------------------------------------------
INSERT INTO addresses_n(ID, Street, House, Body, Porch, Room, Latitude, Longitude, Comment)
SELECT ID, Street, House, Body, Porch, Room, Latitude, Longitude, Comment FROM addresses;

INSERT INTO keys_n(ID, Idx, Checked, Code, KeyType, Comment, Dump, Priority)
SELECT ID, Idx, Checked, Code, KeyType, Comment, Dump, Priority FROM keys;

----------------------------------------------------------------------------------------------------
-- Dropping search only triggers
----------------------------------------------------------------------------------------------------
DROP TRIGGER IF EXISTS addresses_insert_searchable;
DROP TRIGGER IF EXISTS addresses_update_searchable;
DROP TRIGGER IF EXISTS keys_insert_searchable;
DROP TRIGGER IF EXISTS keys_update_searchable;

----------------------------------------------------------------------------------------------------
-- Dropping old structure
----------------------------------------------------------------------------------------------------
DROP TABLE keys;
DROP TABLE addresses;

----------------------------------------------------------------------------------------------------
-- Triggers final
----------------------------------------------------------------------------------------------------
CREATE TRIGGER addresses_insert_searchable
  AFTER INSERT ON addresses_n
BEGIN
  UPDATE addresses_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER addresses_update_searchable
  AFTER UPDATE ON addresses_n
BEGIN
  UPDATE addresses_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Search_street =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mstreet, char, level) AS
        (SELECT t.mstreet, '', 0
          UNION
          SELECT mstreet, coalesce(lu.u,substr(mstreet,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mstreet,level,1)=lu.l
          WHERE level <= length(mstreet)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Street mstreet) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID
  AND (
      (OLD.Street IS NOT NEW.Street) OR
      (OLD.House IS NOT NEW.House) OR
      (OLD.Body IS NOT NEW.Body) OR
      (OLD.Porch IS NOT NEW.Porch) OR
      (OLD.Room IS NOT NEW.Room) OR
      (OLD.Latitude IS NOT NEW.Latitude) OR
      (OLD.Longitude IS NOT NEW.Longitude) OR
      (OLD.Comment IS NOT NEW.Comment)
   );
  UPDATE addresses_n SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID AND OLD.Created_at IS NOT NULL;
  UPDATE addresses_n SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID AND OLD.Modified_at IS NOT NULL;
END;

CREATE TRIGGER keys_insert_searchable
  AFTER INSERT ON keys_n
BEGIN
  UPDATE keys_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Created_at = (strftime('%s','now') || substr(strftime('%f','now'),4)),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE ID = NEW.ID;
END;

CREATE TRIGGER keys_update_searchable
  AFTER UPDATE ON keys_n
BEGIN
  UPDATE keys_n SET
  Search_comment =
    (SELECT upper(
      (
        WITH RECURSIVE
        under_name(mcomment, char, level) AS
        (SELECT t.mcomment, '', 0
          UNION
          SELECT mcomment, coalesce(lu.u,substr(mcomment,level,1)), under_name.level+1
          FROM under_name
          LEFT JOIN (
            SELECT 'А' AS u, 'а' AS l UNION SELECT 'Б' AS u, 'б' AS l UNION SELECT 'В' AS u, 'в' AS l UNION
            SELECT 'Г' AS u, 'г' AS l UNION SELECT 'Д' AS u, 'д' AS l UNION SELECT 'Е' AS u, 'е' AS l UNION
            SELECT 'Ё' AS u, 'ё' AS l UNION SELECT 'Ж' AS u, 'ж' AS l UNION SELECT 'З' AS u, 'з' AS l UNION
            SELECT 'И' AS u, 'и' AS l UNION SELECT 'Й' AS u, 'й' AS l UNION SELECT 'К' AS u, 'к' AS l UNION
            SELECT 'Л' AS u, 'л' AS l UNION SELECT 'М' AS u, 'м' AS l UNION SELECT 'Н' AS u, 'н' AS l UNION
            SELECT 'О' AS u, 'о' AS l UNION SELECT 'П' AS u, 'п' AS l UNION SELECT 'Р' AS u, 'р' AS l UNION
            SELECT 'С' AS u, 'с' AS l UNION SELECT 'Т' AS u, 'т' AS l UNION SELECT 'У' AS u, 'у' AS l UNION
            SELECT 'Ф' AS u, 'ф' AS l UNION SELECT 'Х' AS u, 'х' AS l UNION SELECT 'Ц' AS u, 'ц' AS l UNION
            SELECT 'Ч' AS u, 'ч' AS l UNION SELECT 'Ш' AS u, 'ш' AS l UNION SELECT 'Щ' AS u, 'щ' AS l UNION
            SELECT 'Ь' AS u, 'ь' AS l UNION SELECT 'Ы' AS u, 'ы' AS l UNION SELECT 'Ъ' AS u, 'ъ' AS l UNION
            SELECT 'Э' AS u, 'э' AS l UNION SELECT 'Ю' AS u, 'ю' AS l UNION SELECT 'Я' AS u, 'я' AS l UNION
            SELECT 'І' AS u, 'і' AS l UNION SELECT 'Ї' AS u, 'ї' AS l UNION SELECT 'Є' AS u, 'є' AS l UNION
            SELECT 'Ґ' AS u, 'ґ' AS l UNION SELECT 'Ў' AS u, 'ў' AS l
          ) lu on substr(mcomment,level,1)=lu.l
          WHERE level <= length(mcomment)
        )
        SELECT group_concat(char,'') FROM under_name
      )
    ) upper_TEXT
    FROM (SELECT NEW.Comment mcomment) t
  ),
  Modified_at = (strftime('%s','now') || substr(strftime('%f','now'),4))
  WHERE (ID = NEW.ID)
  AND (
    (OLD.Code IS NOT NEW.Code) OR
    (OLD.KeyType IS NOT NEW.KeyType) OR
    (OLD.Comment IS NOT NEW.Comment) OR
    (OLD.Dump IS NOT NEW.Dump)
  );
  UPDATE keys_n SET Created_at = OLD.Created_at WHERE NEW.Created_at IS NULL AND ID = NEW.ID AND OLD.Created_at IS NOT NULL;
  UPDATE keys_n SET Modified_at = OLD.Modified_at WHERE NEW.Modified_at IS NULL AND ID = NEW.ID AND OLD.Modified_at IS NOT NULL;
END;

----------------------------------------------------------------------------------------------------
-- Renaming new structure
----------------------------------------------------------------------------------------------------
ALTER TABLE addresses_n RENAME TO addresses;
ALTER TABLE keys_n RENAME TO keys;

COMMIT;
"""
}
