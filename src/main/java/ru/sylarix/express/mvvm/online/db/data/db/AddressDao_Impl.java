/*
 * Stores, updates, deletes and queries address rows of the online_db_addresses table for
 * AddressDao, on top of a Room database. Writes go through two adapters built once in the
 * constructor. The insert adapter turns a localId of 0 into NULL, which leaves the key for the
 * database to pick. The update adapter rewrites a whole row chosen by localId. One-shot calls run
 * as suspending work through DBUtil.performSuspending. Observe and search calls return Flows from
 * FlowUtil.createFlow, which rerun their query when a listed table changes. Row reads decode
 * columns by name into AddressEntity, and the street-level queries also read online_db_keys to
 * count keys and pick one per address; a single converters object maps sync state and fail reason
 * to and from text.
 */
package ru.sylarix.express.mvvm.online.db.data.db;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Holds the database and three helpers that every method shares. All four fields are final and set
 * during construction, and no method reassigns them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressDao_Impl implements AddressDao {
  // The database passed to performSuspending or createFlow in each method. Connections and
  // transactions for every statement here are obtained through those calls.
  private final RoomDatabase __db;

  // Shared converter: the bind paths call its ...ToString methods and the read paths its
  // ...FromString methods. A change to its text form therefore changes both what is stored and how
  // stored rows are read back.
  private final OnlineDbTypeConverters __onlineDbTypeConverters = new OnlineDbTypeConverters();

  // Built once in the constructor with fixed SQL. insert() reuses it on every call and gets the
  // new row id back from it.
  private final EntityInsertAdapter<AddressEntity> __insertAdapterOfAddressEntity;

  // Full-row update adapter used by update(). It rewrites all 23 columns of the row whose localId
  // equals the entity's.
  private final EntityDeleteOrUpdateAdapter<AddressEntity> __updateAdapterOfAddressEntity;

  // Only stores the database and builds the two adapters. No SQL runs here; the statements are
  // prepared later, when a method executes.
  public AddressDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAddressEntity = new EntityInsertAdapter<AddressEntity>() {
      @Override
      protected String createQuery() {
        // The column order here defines the bind slots below: slot 1 is localId and slot 23 is
        // failReason. nullif(?, 0) stores NULL when localId is 0, so a new entity made with id 0
        // leaves the key for SQLite to choose, while a nonzero id is stored as given. OR ABORT
        // makes a constraint clash fail the statement with an error instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `online_db_addresses` (`localId`,`serverId`,`databaseId`,`city`,`street`,`house`,`body`,`porch`,`room`,`latitude`,`longitude`,`comment`,`postalCode`,`hash`,`importedAt`,`createdAt`,`modifiedAt`,`revision`,`searchCity`,`searchStreet`,`searchComment`,`syncState`,`failReason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AddressEntity entity) {
        // localId is a primitive long and is bound as it is. Turning 0 into NULL is left to the
        // SQL, so the same binding serves new and existing ids.
        statement.bindLong(1, entity.getLocalId());
        // Each nullable field is checked on its own. A null goes in as SQL NULL; any other value
        // goes through the bind call for its storage class (long, text or double).
        if (entity.getServerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getServerId());
        }
        // databaseId, and revision in slot 18, are primitives, so they are never bound as NULL.
        statement.bindLong(3, entity.getDatabaseId());
        if (entity.getCity() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getCity());
        }
        if (entity.getStreet() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getStreet());
        }
        if (entity.getHouse() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getHouse());
        }
        if (entity.getBody() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getBody());
        }
        if (entity.getPorch() == null) {
          statement.bindNull(8);
        } else {
          // porch and room are Integers widened to long for binding. The read paths narrow them
          // back with an int cast.
          statement.bindLong(8, entity.getPorch().intValue());
        }
        if (entity.getRoom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getRoom().intValue());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(10);
        } else {
          // Coordinates are stored as REAL. A missing latitude or longitude is stored as NULL,
          // which later keeps the row out of nearbyCandidates, because a BETWEEN test on NULL is
          // never true.
          statement.bindDouble(10, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getLongitude());
        }
        if (entity.getComment() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getComment());
        }
        if (entity.getPostalCode() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getPostalCode());
        }
        if (entity.getHash() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getHash());
        }
        // importedAt, createdAt and modifiedAt are nullable Longs stored as integers. This code
        // copies the number as it is and attaches no unit to it.
        if (entity.getImportedAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getImportedAt());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getCreatedAt());
        }
        if (entity.getModifiedAt() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getModifiedAt());
        }
        statement.bindLong(18, entity.getRevision());
        if (entity.getSearchCity() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getSearchCity());
        }
        if (entity.getSearchStreet() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getSearchStreet());
        }
        if (entity.getSearchComment() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getSearchComment());
        }
        // The sync-state enum passes through the converter before binding. Whatever text comes
        // back is stored, and a null result becomes SQL NULL.
        final String _tmp = __onlineDbTypeConverters.recordSyncStateToString(entity.getSyncState());
        if (_tmp == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, _tmp);
        }
        // The same conversion applies to the fail reason, which goes in the last slot.
        final String _tmp_1 = __onlineDbTypeConverters.recordFailReasonToString(entity.getFailReason());
        if (_tmp_1 == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, _tmp_1);
        }
      }
    };
    this.__updateAdapterOfAddressEntity = new EntityDeleteOrUpdateAdapter<AddressEntity>() {
      @Override
      protected String createQuery() {
        // Sets all 23 columns, localId included, and picks the row through the 24th slot. If no
        // row has that localId, the statement changes nothing and raises no error; OR ABORT only
        // matters when the new values break a constraint.
        return "UPDATE OR ABORT `online_db_addresses` SET `localId` = ?,`serverId` = ?,`databaseId` = ?,`city` = ?,`street` = ?,`house` = ?,`body` = ?,`porch` = ?,`room` = ?,`latitude` = ?,`longitude` = ?,`comment` = ?,`postalCode` = ?,`hash` = ?,`importedAt` = ?,`createdAt` = ?,`modifiedAt` = ?,`revision` = ?,`searchCity` = ?,`searchStreet` = ?,`searchComment` = ?,`syncState` = ?,`failReason` = ? WHERE `localId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AddressEntity entity) {
        // Slots 1 to 23 mirror the insert binding exactly, so both statements write a row in the
        // same shape. When a column is added, both bind methods must change together.
        statement.bindLong(1, entity.getLocalId());
        if (entity.getServerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getServerId());
        }
        statement.bindLong(3, entity.getDatabaseId());
        if (entity.getCity() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getCity());
        }
        if (entity.getStreet() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getStreet());
        }
        if (entity.getHouse() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getHouse());
        }
        if (entity.getBody() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getBody());
        }
        if (entity.getPorch() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPorch().intValue());
        }
        if (entity.getRoom() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getRoom().intValue());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getLongitude());
        }
        if (entity.getComment() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getComment());
        }
        if (entity.getPostalCode() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getPostalCode());
        }
        if (entity.getHash() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getHash());
        }
        if (entity.getImportedAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getImportedAt());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getCreatedAt());
        }
        if (entity.getModifiedAt() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getModifiedAt());
        }
        statement.bindLong(18, entity.getRevision());
        if (entity.getSearchCity() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getSearchCity());
        }
        if (entity.getSearchStreet() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getSearchStreet());
        }
        if (entity.getSearchComment() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getSearchComment());
        }
        final String _tmp = __onlineDbTypeConverters.recordSyncStateToString(entity.getSyncState());
        if (_tmp == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, _tmp);
        }
        final String _tmp_1 = __onlineDbTypeConverters.recordFailReasonToString(entity.getFailReason());
        if (_tmp_1 == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, _tmp_1);
        }
        // The WHERE key reuses the entity's localId, which also went into slot 1. An update can
        // therefore never move a row to a different id.
        statement.bindLong(24, entity.getLocalId());
      }
    };
  }

  // insert runs in a writable transaction: false means not read-only and true means inside a
  // transaction. It completes with the row id returned for the new row. The Object return type and
  // the Continuation are the Java form of a Kotlin suspend function.
  @Override
  public Object insert(final AddressEntity address, final Continuation<? super Long> $completion) {
    // Throws NullPointerException before any database work when a caller passes null.
    if (address == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfAddressEntity.insertAndReturnId(_connection, address);
    }, $completion);
  }

  // update uses the same transaction setup as insert. It completes with Unit, so the caller cannot
  // tell whether a row matched.
  @Override
  public Object update(final AddressEntity address, final Continuation<? super Unit> $completion) {
    if (address == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle binds the entity into the UPDATE and runs it on the transaction's connection.
      __updateAdapterOfAddressEntity.handle(_connection, address);
      return Unit.INSTANCE;
    }, $completion);
  }

  // nearbyCandidates returns the addresses in the given databases whose latitude lies in
  // [minLatitude, maxLatitude] and whose longitude lies in the longitude window. That window may
  // cross the ±180 line. The method runs once as a read-only call outside a transaction and
  // returns a list, which may be empty.
  @Override
  public Object nearbyCandidates(final List<Long> databaseIds, final double minLatitude,
      final double maxLatitude, final double minLongitude, final double maxLongitude,
      final Continuation<? super List<AddressEntity>> $completion) {
    // The SQL has to be built at call time because the IN list needs one placeholder per database
    // id.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM online_db_addresses WHERE databaseId IN (");
    final int _inputSize = databaseIds.size();
    // For n ids this appends n comma-separated placeholders. For an empty list it appends none,
    // which gives IN (); SQLite accepts that form, no row satisfies it, and the result is empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND latitude BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    // Two alternative longitude tests follow, and the SQL picks between them by comparing the two
    // bounds. If min <= max, the window is a plain range. If min > max, the window wraps, and a
    // longitude matches when it is at or above min, or at or below max.
    _stringBuilder.append(" AND ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND longitude BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    // Example: with minLongitude 170 and maxLongitude -170, the test 170 > -170 is true, so only
    // the wrap branch applies. A row at 175 matches through >= 170, a row at -175 matches through
    // <= -170, and a row at 0 fails both.
    _stringBuilder.append(") OR (");
    _stringBuilder.append("?");
    _stringBuilder.append(" > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND (longitude >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR longitude <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(")))");
    // For n = 2 the finished text has 12 placeholders: two ids, two latitudes, then four min/max
    // longitude pairs.
    final String _sql = _stringBuilder.toString();
    // The lambda below captures this SQL text. The arguments true and false mean a read-only call
    // outside a transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The ids fill slots 1..n in list order. A null entry binds NULL, which equals nothing in
        // an IN list and so adds no matches.
        for (Long _item : databaseIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // The index restarts explicitly at n + 1, so the remaining slots always follow the id
        // list.
        _argIndex = 1 + _inputSize;
        _stmt.bindDouble(_argIndex, minLatitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, maxLatitude);
        _argIndex++;
        // The longitude pair is bound four times because the SQL uses the bounds in four places:
        // the min <= max test, the BETWEEN range, the min > max test, and the >= and <= pair. In
        // each pair the min must come first and the max second.
        _stmt.bindDouble(_argIndex, minLongitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, maxLongitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, minLongitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, maxLongitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, minLongitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, maxLongitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, minLongitude);
        _argIndex++;
        _stmt.bindDouble(_argIndex, maxLongitude);
        // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if
        // the result lacks a column, rather than letting the code read the wrong one.
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
        final int _columnIndexOfStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "street");
        final int _columnIndexOfHouse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "house");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfPorch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "porch");
        final int _columnIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfSearchCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchCity");
        final int _columnIndexOfSearchStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchStreet");
        final int _columnIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _columnIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _columnIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        // Rows are added in the order SQLite returns them. This SQL has no ORDER BY, so that order
        // is not defined.
        final List<AddressEntity> _result = new ArrayList<AddressEntity>();
        // Each step() moves to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          final AddressEntity _item_1;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId);
          final Long _tmpServerId;
          // Each nullable column is tested with isNull first, so a NULL becomes a Java null
          // instead of being read as a number.
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_columnIndexOfDatabaseId);
          final String _tmpCity;
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity);
          }
          final String _tmpStreet;
          if (_stmt.isNull(_columnIndexOfStreet)) {
            _tmpStreet = null;
          } else {
            _tmpStreet = _stmt.getText(_columnIndexOfStreet);
          }
          final String _tmpHouse;
          if (_stmt.isNull(_columnIndexOfHouse)) {
            _tmpHouse = null;
          } else {
            _tmpHouse = _stmt.getText(_columnIndexOfHouse);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpPorch;
          if (_stmt.isNull(_columnIndexOfPorch)) {
            _tmpPorch = null;
          } else {
            // This is a narrowing cast: a stored value outside the int range would wrap around
            // rather than fail.
            _tmpPorch = (int) (_stmt.getLong(_columnIndexOfPorch));
          }
          final Integer _tmpRoom;
          if (_stmt.isNull(_columnIndexOfRoom)) {
            _tmpRoom = null;
          } else {
            _tmpRoom = (int) (_stmt.getLong(_columnIndexOfRoom));
          }
          final Double _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude);
          }
          final String _tmpComment;
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpHash;
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_columnIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_columnIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final String _tmpSearchCity;
          if (_stmt.isNull(_columnIndexOfSearchCity)) {
            _tmpSearchCity = null;
          } else {
            _tmpSearchCity = _stmt.getText(_columnIndexOfSearchCity);
          }
          final String _tmpSearchStreet;
          if (_stmt.isNull(_columnIndexOfSearchStreet)) {
            _tmpSearchStreet = null;
          } else {
            _tmpSearchStreet = _stmt.getText(_columnIndexOfSearchStreet);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_columnIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_columnIndexOfSearchComment);
          }
          final RecordSyncState _tmpSyncState;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSyncState);
          }
          // The converter receives the raw text, or null when the column is NULL, and decides
          // which enum value results.
          _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final RecordFailReason _tmpFailReason;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFailReason);
          }
          _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          // The arguments are positional and must follow AddressEntity's constructor order, which
          // is also the column order of the insert.
          _item_1 = new AddressEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpCity,_tmpStreet,_tmpHouse,_tmpBody,_tmpPorch,_tmpRoom,_tmpLatitude,_tmpLongitude,_tmpComment,_tmpPostalCode,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchCity,_tmpSearchStreet,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item_1);
        }
        // Returns an empty list, never null, when nothing matches.
        return _result;
      } finally {
        // Closing in finally releases the statement even when a read or a converter throws.
        _stmt.close();
      }
    }, $completion);
  }

  // observeByDatabase emits the full list of one database's addresses, sorted by street. It emits
  // again whenever online_db_addresses changes, including changes to other databases' rows. In
  // SQLite's ascending order, NULL streets sort first.
  @Override
  public Flow<List<AddressEntity>> observeByDatabase(final long databaseId) {
    final String _sql = "SELECT * FROM online_db_addresses WHERE databaseId = ? ORDER BY street";
    // false means the query is not wrapped in a transaction. The table array is what the Flow
    // listens to, so a change to online_db_keys alone does not trigger a new emission here.
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_addresses"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The only parameter is databaseId in slot 1. The fixed SQL text is prepared again on
        // every rerun.
        _stmt.bindLong(_argIndex, databaseId);
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
        final int _columnIndexOfStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "street");
        final int _columnIndexOfHouse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "house");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfPorch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "porch");
        final int _columnIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfSearchCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchCity");
        final int _columnIndexOfSearchStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchStreet");
        final int _columnIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _columnIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _columnIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final List<AddressEntity> _result = new ArrayList<AddressEntity>();
        // This decoding is the same column-by-column mapping used in nearbyCandidates. A change to
        // AddressEntity's fields has to be made in every such block in this class.
        while (_stmt.step()) {
          final AddressEntity _item;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_columnIndexOfDatabaseId);
          final String _tmpCity;
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity);
          }
          final String _tmpStreet;
          if (_stmt.isNull(_columnIndexOfStreet)) {
            _tmpStreet = null;
          } else {
            _tmpStreet = _stmt.getText(_columnIndexOfStreet);
          }
          final String _tmpHouse;
          if (_stmt.isNull(_columnIndexOfHouse)) {
            _tmpHouse = null;
          } else {
            _tmpHouse = _stmt.getText(_columnIndexOfHouse);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpPorch;
          if (_stmt.isNull(_columnIndexOfPorch)) {
            _tmpPorch = null;
          } else {
            _tmpPorch = (int) (_stmt.getLong(_columnIndexOfPorch));
          }
          final Integer _tmpRoom;
          if (_stmt.isNull(_columnIndexOfRoom)) {
            _tmpRoom = null;
          } else {
            _tmpRoom = (int) (_stmt.getLong(_columnIndexOfRoom));
          }
          final Double _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude);
          }
          final String _tmpComment;
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpHash;
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_columnIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_columnIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final String _tmpSearchCity;
          if (_stmt.isNull(_columnIndexOfSearchCity)) {
            _tmpSearchCity = null;
          } else {
            _tmpSearchCity = _stmt.getText(_columnIndexOfSearchCity);
          }
          final String _tmpSearchStreet;
          if (_stmt.isNull(_columnIndexOfSearchStreet)) {
            _tmpSearchStreet = null;
          } else {
            _tmpSearchStreet = _stmt.getText(_columnIndexOfSearchStreet);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_columnIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_columnIndexOfSearchComment);
          }
          final RecordSyncState _tmpSyncState;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSyncState);
          }
          _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final RecordFailReason _tmpFailReason;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFailReason);
          }
          _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          _item = new AddressEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpCity,_tmpStreet,_tmpHouse,_tmpBody,_tmpPorch,_tmpRoom,_tmpLatitude,_tmpLongitude,_tmpComment,_tmpPostalCode,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchCity,_tmpSearchStreet,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // observeCountByDatabase emits the number of addresses in one database and emits again whenever
  // the addresses table changes.
  @Override
  public Flow<Integer> observeCountByDatabase(final long databaseId) {
    final String _sql = "SELECT COUNT(*) FROM online_db_addresses WHERE databaseId = ?";
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_addresses"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        final Integer _result;
        // COUNT(*) without GROUP BY always returns exactly one non-NULL row. The null branches
        // below keep the general scalar-read pattern but are not reached for this query.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The count is narrowed to int, so a count beyond the int range would wrap.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // search emits the addresses of one database that match query, either in their own search
  // columns or through any of their keys, ordered by street. It reruns when either the addresses
  // table or the keys table changes.
  @Override
  public Flow<List<AddressEntity>> search(final long databaseId, final String query,
      final boolean searchInDumpCode, final String hexNeedle) {
    // LIKE '%' || ? || '%' is a substring test, and SQLite's default LIKE ignores case for ASCII
    // letters. A null query makes each pattern NULL, so those tests never pass. An empty query
    // gives '%%', which matches every non-NULL value. The code and dump tests apply only when the
    // flag slot holds 1, and they compare UPPER(code) and UPPER(dump) with hexNeedle.
    final String _sql = "SELECT a.* FROM online_db_addresses a WHERE a.databaseId = ? AND (a.searchStreet LIKE '%' || ? || '%' OR a.searchCity LIKE '%' || ? || '%' OR a.searchComment LIKE '%' || ? || '%' OR EXISTS (SELECT 1 FROM online_db_keys k WHERE k.addressLocalId = a.localId AND (k.searchName LIKE '%' || ? || '%' OR k.searchComment LIKE '%' || ? || '%' OR (? = 1 AND (UPPER(k.code) LIKE '%' || ? || '%' OR UPPER(k.dump) LIKE '%' || ? || '%'))))) ORDER BY street";
    // online_db_keys is also listed, so the results update when a key's name, comment, code or
    // dump changes.
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_addresses",
        "online_db_keys"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Slots follow the text order: 1 is databaseId, 2 to 6 are query, 7 is the flag, and 8 and
        // 9 are hexNeedle.
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 3;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 4;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        // Slots 5 and 6 feed the key subquery. All five query slots receive the same value.
        _argIndex = 5;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 6;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 7;
        // Booleans are bound as 1 or 0 because the SQL tests ? = 1. For example, searchInDumpCode
        // false binds 0, so 0 = 1 is false and the code and dump tests drop out whatever hexNeedle
        // holds.
        _stmt.bindLong(_argIndex, searchInDumpCode ? 1L : 0L);
        _argIndex = 8;
        // A null hexNeedle makes both code and dump patterns NULL, so even with the flag at 1
        // those two tests match nothing.
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        _argIndex = 9;
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        // The result is a.* only, so these are the same 23 entity columns as in the other row
        // reads, even though the keys table takes part in the filter.
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
        final int _columnIndexOfStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "street");
        final int _columnIndexOfHouse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "house");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfPorch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "porch");
        final int _columnIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfSearchCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchCity");
        final int _columnIndexOfSearchStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchStreet");
        final int _columnIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _columnIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _columnIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final List<AddressEntity> _result = new ArrayList<AddressEntity>();
        while (_stmt.step()) {
          final AddressEntity _item;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_columnIndexOfDatabaseId);
          final String _tmpCity;
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity);
          }
          final String _tmpStreet;
          if (_stmt.isNull(_columnIndexOfStreet)) {
            _tmpStreet = null;
          } else {
            _tmpStreet = _stmt.getText(_columnIndexOfStreet);
          }
          final String _tmpHouse;
          if (_stmt.isNull(_columnIndexOfHouse)) {
            _tmpHouse = null;
          } else {
            _tmpHouse = _stmt.getText(_columnIndexOfHouse);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpPorch;
          if (_stmt.isNull(_columnIndexOfPorch)) {
            _tmpPorch = null;
          } else {
            _tmpPorch = (int) (_stmt.getLong(_columnIndexOfPorch));
          }
          final Integer _tmpRoom;
          if (_stmt.isNull(_columnIndexOfRoom)) {
            _tmpRoom = null;
          } else {
            _tmpRoom = (int) (_stmt.getLong(_columnIndexOfRoom));
          }
          final Double _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude);
          }
          final String _tmpComment;
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpHash;
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_columnIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_columnIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final String _tmpSearchCity;
          if (_stmt.isNull(_columnIndexOfSearchCity)) {
            _tmpSearchCity = null;
          } else {
            _tmpSearchCity = _stmt.getText(_columnIndexOfSearchCity);
          }
          final String _tmpSearchStreet;
          if (_stmt.isNull(_columnIndexOfSearchStreet)) {
            _tmpSearchStreet = null;
          } else {
            _tmpSearchStreet = _stmt.getText(_columnIndexOfSearchStreet);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_columnIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_columnIndexOfSearchComment);
          }
          final RecordSyncState _tmpSyncState;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSyncState);
          }
          _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final RecordFailReason _tmpFailReason;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFailReason);
          }
          _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          _item = new AddressEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpCity,_tmpStreet,_tmpHouse,_tmpBody,_tmpPorch,_tmpRoom,_tmpLatitude,_tmpLongitude,_tmpComment,_tmpPostalCode,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchCity,_tmpSearchStreet,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // searchCityAutocomplete is a one-shot read of the distinct city names in one database whose
  // searchCity starts with upperQuery, sorted by city.
  @Override
  public Object searchCityAutocomplete(final long databaseId, final String upperQuery,
      final Continuation<? super List<String>> $completion) {
    // The pattern is upperQuery followed by %, and any % or _ inside upperQuery keeps its LIKE
    // meaning. A null upperQuery makes the pattern NULL and the list empty. Matching uses
    // searchCity, but the list holds city values, so DISTINCT removes duplicates by city rather
    // than by searchCity.
    final String _sql = "SELECT DISTINCT city FROM online_db_addresses WHERE databaseId = ? AND searchCity LIKE ? || '%' ORDER BY city";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        if (upperQuery == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, upperQuery);
        }
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // A row whose city is NULL but whose searchCity matches adds a null entry to the list.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // searchStreetAutocomplete is the same prefix lookup applied to searchStreet. It returns
  // distinct street values sorted by street.
  @Override
  public Object searchStreetAutocomplete(final long databaseId, final String upperQuery,
      final Continuation<? super List<String>> $completion) {
    // Example: upperQuery "AB" binds the pattern 'AB%', so a searchStreet of "ABCD" matches. Its
    // street value appears once even if many rows share it.
    final String _sql = "SELECT DISTINCT street FROM online_db_addresses WHERE databaseId = ? AND searchStreet LIKE ? || '%' ORDER BY street";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        if (upperQuery == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, upperQuery);
        }
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // observeAddressesOnStreet emits the addresses on one street of one database, each with its key
  // count and a chosen primary key. It reruns on changes to either table.
  @Override
  public Flow<List<AddressWithKeyCount>> observeAddressesOnStreet(final long databaseId,
      final String street, final String city) {
    // city IS ? treats NULL as equal to NULL, so a null city selects rows with no city; street = ?
    // with a null street matches nothing. The primary key is the first key by ascending priority,
    // with keys that have a serverId ahead of those without ((serverId IS NULL) sorts 0 before 1),
    // then the lowest serverId. Example: keys (priority 1, no serverId), (1, 9) and (2, 3) yield
    // the (1, 9) key. matchCount is the constant 0 here.
    final String _sql = "SELECT a.*, (SELECT COUNT(*) FROM online_db_keys k WHERE k.addressLocalId = a.localId) AS keyCount, (SELECT k.localId FROM online_db_keys k WHERE k.addressLocalId = a.localId ORDER BY k.priority ASC, (k.serverId IS NULL), k.serverId ASC LIMIT 1) AS primaryKeyLocalId, (SELECT k.keyType FROM online_db_keys k WHERE k.addressLocalId = a.localId ORDER BY k.priority ASC, (k.serverId IS NULL), k.serverId ASC LIMIT 1) AS primaryKeyType, 0 AS matchCount FROM online_db_addresses a WHERE a.databaseId = ? AND a.street = ? AND a.city IS ? ORDER BY a.house, a.body, a.porch, a.room";
    // Both tables are listed because the key count and the primary-key columns come from
    // online_db_keys.
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_keys",
        "online_db_addresses"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Slots: 1 is databaseId, 2 is street, 3 is city.
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        if (street == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, street);
        }
        _argIndex = 3;
        if (city == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, city);
        }
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
        final int _columnIndexOfStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "street");
        final int _columnIndexOfHouse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "house");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfPorch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "porch");
        final int _columnIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfSearchCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchCity");
        final int _columnIndexOfSearchStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchStreet");
        final int _columnIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _columnIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _columnIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        // The four extra columns are aliases from the SELECT list, and they are looked up by name
        // like table columns.
        final int _columnIndexOfKeyCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyCount");
        final int _columnIndexOfPrimaryKeyLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "primaryKeyLocalId");
        final int _columnIndexOfPrimaryKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "primaryKeyType");
        final int _columnIndexOfMatchCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchCount");
        final List<AddressWithKeyCount> _result = new ArrayList<AddressWithKeyCount>();
        while (_stmt.step()) {
          final AddressWithKeyCount _item;
          final int _tmpKeyCount;
          // keyCount comes from COUNT(*) and is never NULL, so it is read without an isNull check.
          _tmpKeyCount = (int) (_stmt.getLong(_columnIndexOfKeyCount));
          final Long _tmpPrimaryKeyLocalId;
          // primaryKeyLocalId and primaryKeyType are NULL for an address with no keys, because the
          // LIMIT 1 subquery then yields no row.
          if (_stmt.isNull(_columnIndexOfPrimaryKeyLocalId)) {
            _tmpPrimaryKeyLocalId = null;
          } else {
            _tmpPrimaryKeyLocalId = _stmt.getLong(_columnIndexOfPrimaryKeyLocalId);
          }
          final String _tmpPrimaryKeyType;
          if (_stmt.isNull(_columnIndexOfPrimaryKeyType)) {
            _tmpPrimaryKeyType = null;
          } else {
            _tmpPrimaryKeyType = _stmt.getText(_columnIndexOfPrimaryKeyType);
          }
          final int _tmpMatchCount;
          // matchCount is read the same way as in searchAddressesOnStreet, so both methods fill
          // AddressWithKeyCount alike. Here its value is always 0.
          _tmpMatchCount = (int) (_stmt.getLong(_columnIndexOfMatchCount));
          final AddressEntity _tmpAddress;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_columnIndexOfDatabaseId);
          final String _tmpCity;
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity);
          }
          final String _tmpStreet;
          if (_stmt.isNull(_columnIndexOfStreet)) {
            _tmpStreet = null;
          } else {
            _tmpStreet = _stmt.getText(_columnIndexOfStreet);
          }
          final String _tmpHouse;
          if (_stmt.isNull(_columnIndexOfHouse)) {
            _tmpHouse = null;
          } else {
            _tmpHouse = _stmt.getText(_columnIndexOfHouse);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpPorch;
          if (_stmt.isNull(_columnIndexOfPorch)) {
            _tmpPorch = null;
          } else {
            _tmpPorch = (int) (_stmt.getLong(_columnIndexOfPorch));
          }
          final Integer _tmpRoom;
          if (_stmt.isNull(_columnIndexOfRoom)) {
            _tmpRoom = null;
          } else {
            _tmpRoom = (int) (_stmt.getLong(_columnIndexOfRoom));
          }
          final Double _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude);
          }
          final String _tmpComment;
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpHash;
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_columnIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_columnIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final String _tmpSearchCity;
          if (_stmt.isNull(_columnIndexOfSearchCity)) {
            _tmpSearchCity = null;
          } else {
            _tmpSearchCity = _stmt.getText(_columnIndexOfSearchCity);
          }
          final String _tmpSearchStreet;
          if (_stmt.isNull(_columnIndexOfSearchStreet)) {
            _tmpSearchStreet = null;
          } else {
            _tmpSearchStreet = _stmt.getText(_columnIndexOfSearchStreet);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_columnIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_columnIndexOfSearchComment);
          }
          final RecordSyncState _tmpSyncState;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSyncState);
          }
          _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final RecordFailReason _tmpFailReason;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFailReason);
          }
          _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          // The address fields are decoded exactly as in the other row reads before the wrapper is
          // built.
          _tmpAddress = new AddressEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpCity,_tmpStreet,_tmpHouse,_tmpBody,_tmpPorch,_tmpRoom,_tmpLatitude,_tmpLongitude,_tmpComment,_tmpPostalCode,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchCity,_tmpSearchStreet,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          // The wrapper's argument order is: address, keyCount, primary key id, primary key type,
          // matchCount.
          _item = new AddressWithKeyCount(_tmpAddress,_tmpKeyCount,_tmpPrimaryKeyLocalId,_tmpPrimaryKeyType,_tmpMatchCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // searchAddressesOnStreet works like observeAddressesOnStreet but keeps only the addresses that
  // match the search. It also fills matchCount with the number of each address's keys that match.
  @Override
  public Flow<List<AddressWithKeyCount>> searchAddressesOnStreet(final long databaseId,
      final String street, final String city, final String query, final boolean searchInHouseNumbers,
      final String housePrefix, final boolean searchInDumpCode, final String hexNeedle) {
    // An address passes when its house starts with housePrefix (only if searchInHouseNumbers is
    // true), when query appears in searchStreet or searchComment, or when some key matches on
    // name, comment or, with searchInDumpCode, code or dump. searchCity is not among the tested
    // columns. matchCount repeats the key test as a COUNT, so an address kept only by a house or
    // street match shows matchCount 0.
    final String _sql = "SELECT a.*, (SELECT COUNT(*) FROM online_db_keys k WHERE k.addressLocalId = a.localId) AS keyCount, (SELECT k.localId FROM online_db_keys k WHERE k.addressLocalId = a.localId ORDER BY k.priority ASC, (k.serverId IS NULL), k.serverId ASC LIMIT 1) AS primaryKeyLocalId, (SELECT k.keyType FROM online_db_keys k WHERE k.addressLocalId = a.localId ORDER BY k.priority ASC, (k.serverId IS NULL), k.serverId ASC LIMIT 1) AS primaryKeyType, (SELECT COUNT(*) FROM online_db_keys k WHERE k.addressLocalId = a.localId AND (k.searchName LIKE '%' || ? || '%' OR k.searchComment LIKE '%' || ? || '%' OR (? = 1 AND (UPPER(k.code) LIKE '%' || ? || '%' OR UPPER(k.dump) LIKE '%' || ? || '%')))) AS matchCount FROM online_db_addresses a WHERE a.databaseId = ? AND a.street = ? AND a.city IS ? AND ((? = 1 AND UPPER(a.house) LIKE ? || '%') OR a.searchStreet LIKE '%' || ? || '%' OR a.searchComment LIKE '%' || ? || '%' OR EXISTS (SELECT 1 FROM online_db_keys k WHERE k.addressLocalId = a.localId AND (k.searchName LIKE '%' || ? || '%' OR k.searchComment LIKE '%' || ? || '%' OR (? = 1 AND (UPPER(k.code) LIKE '%' || ? || '%' OR UPPER(k.dump) LIKE '%' || ? || '%'))))) ORDER BY a.house, a.body, a.porch, a.room";
    // Both tables are listed, so edits to keys re-run the search as well as edits to addresses.
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_keys",
        "online_db_addresses"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Slots follow the order in which placeholders appear in the text, and the matchCount
        // subquery in the SELECT list comes before the WHERE. Slots 1–2 are query, 3 the flag and
        // 4–5 hexNeedle for matchCount. Slots 6–8 are databaseId, street and city; 9–10 the house
        // flag and prefix; 11–12 query for the address columns. Slots 13–14 are query, 15 the flag
        // and 16–17 hexNeedle for the EXISTS test.
        int _argIndex = 1;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, searchInDumpCode ? 1L : 0L);
        _argIndex = 4;
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        _argIndex = 5;
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        // From here on, the slots belong to the WHERE clause.
        _argIndex = 6;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 7;
        if (street == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, street);
        }
        _argIndex = 8;
        if (city == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, city);
        }
        _argIndex = 9;
        // Example: searchInHouseNumbers true with housePrefix "12" keeps houses "12", "12A" and
        // "120" through UPPER(a.house) LIKE '12%'. With the flag false, the house test is skipped
        // and housePrefix has no effect.
        _stmt.bindLong(_argIndex, searchInHouseNumbers ? 1L : 0L);
        _argIndex = 10;
        if (housePrefix == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, housePrefix);
        }
        // Slots 11 and 12 test the address's own searchStreet and searchComment.
        _argIndex = 11;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 12;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 13;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        // Slots 13 and 14 start the EXISTS key test, whose placeholders mirror slots 1–5 one for
        // one. Changing one set without the other makes matchCount disagree with the filter.
        _argIndex = 14;
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 15;
        _stmt.bindLong(_argIndex, searchInDumpCode ? 1L : 0L);
        _argIndex = 16;
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        _argIndex = 17;
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        // These lookups cover the 23 entity columns; the four aliases come after them.
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
        final int _columnIndexOfStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "street");
        final int _columnIndexOfHouse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "house");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfPorch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "porch");
        final int _columnIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfSearchCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchCity");
        final int _columnIndexOfSearchStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchStreet");
        final int _columnIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _columnIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _columnIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final int _columnIndexOfKeyCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyCount");
        final int _columnIndexOfPrimaryKeyLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "primaryKeyLocalId");
        final int _columnIndexOfPrimaryKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "primaryKeyType");
        final int _columnIndexOfMatchCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchCount");
        final List<AddressWithKeyCount> _result = new ArrayList<AddressWithKeyCount>();
        while (_stmt.step()) {
          final AddressWithKeyCount _item;
          final int _tmpKeyCount;
          _tmpKeyCount = (int) (_stmt.getLong(_columnIndexOfKeyCount));
          final Long _tmpPrimaryKeyLocalId;
          if (_stmt.isNull(_columnIndexOfPrimaryKeyLocalId)) {
            _tmpPrimaryKeyLocalId = null;
          } else {
            _tmpPrimaryKeyLocalId = _stmt.getLong(_columnIndexOfPrimaryKeyLocalId);
          }
          final String _tmpPrimaryKeyType;
          if (_stmt.isNull(_columnIndexOfPrimaryKeyType)) {
            _tmpPrimaryKeyType = null;
          } else {
            _tmpPrimaryKeyType = _stmt.getText(_columnIndexOfPrimaryKeyType);
          }
          final int _tmpMatchCount;
          // Here matchCount is a real count of matching keys, between 0 and keyCount.
          _tmpMatchCount = (int) (_stmt.getLong(_columnIndexOfMatchCount));
          final AddressEntity _tmpAddress;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_columnIndexOfDatabaseId);
          final String _tmpCity;
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity);
          }
          final String _tmpStreet;
          if (_stmt.isNull(_columnIndexOfStreet)) {
            _tmpStreet = null;
          } else {
            _tmpStreet = _stmt.getText(_columnIndexOfStreet);
          }
          final String _tmpHouse;
          if (_stmt.isNull(_columnIndexOfHouse)) {
            _tmpHouse = null;
          } else {
            _tmpHouse = _stmt.getText(_columnIndexOfHouse);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpPorch;
          if (_stmt.isNull(_columnIndexOfPorch)) {
            _tmpPorch = null;
          } else {
            _tmpPorch = (int) (_stmt.getLong(_columnIndexOfPorch));
          }
          final Integer _tmpRoom;
          if (_stmt.isNull(_columnIndexOfRoom)) {
            _tmpRoom = null;
          } else {
            _tmpRoom = (int) (_stmt.getLong(_columnIndexOfRoom));
          }
          final Double _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude);
          }
          final String _tmpComment;
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpHash;
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_columnIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_columnIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final String _tmpSearchCity;
          if (_stmt.isNull(_columnIndexOfSearchCity)) {
            _tmpSearchCity = null;
          } else {
            _tmpSearchCity = _stmt.getText(_columnIndexOfSearchCity);
          }
          final String _tmpSearchStreet;
          if (_stmt.isNull(_columnIndexOfSearchStreet)) {
            _tmpSearchStreet = null;
          } else {
            _tmpSearchStreet = _stmt.getText(_columnIndexOfSearchStreet);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_columnIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_columnIndexOfSearchComment);
          }
          final RecordSyncState _tmpSyncState;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSyncState);
          }
          _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final RecordFailReason _tmpFailReason;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFailReason);
          }
          _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          _tmpAddress = new AddressEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpCity,_tmpStreet,_tmpHouse,_tmpBody,_tmpPorch,_tmpRoom,_tmpLatitude,_tmpLongitude,_tmpComment,_tmpPostalCode,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchCity,_tmpSearchStreet,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _item = new AddressWithKeyCount(_tmpAddress,_tmpKeyCount,_tmpPrimaryKeyLocalId,_tmpPrimaryKeyType,_tmpMatchCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // findLocalIdByServerId is a one-shot read of the localId for a server id within one database,
  // returning null when no row matches. Only the first row stepped is read, so if several rows
  // share the pair, one of them is returned.
  @Override
  public Object findLocalIdByServerId(final long databaseId, final long serverId,
      final Continuation<? super Long> $completion) {
    final String _sql = "SELECT localId FROM online_db_addresses WHERE databaseId = ? AND serverId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        final Long _result;
        // No row gives null; the isNull branch handles a NULL value in the column.
        if (_stmt.step()) {
          final Long _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // findRevisionByServerId is the same lookup but returns the revision column, or null when that
  // server id is unknown in that database.
  @Override
  public Object findRevisionByServerId(final long databaseId, final long serverId,
      final Continuation<? super Long> $completion) {
    final String _sql = "SELECT revision FROM online_db_addresses WHERE databaseId = ? AND serverId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        final Long _result;
        if (_stmt.step()) {
          final Long _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // getByLocalId is a one-shot read of a single address by localId, returning null when no row has
  // it.
  @Override
  public Object getByLocalId(final long localId, final Continuation<? super AddressEntity> $completion) {
    final String _sql = "SELECT * FROM online_db_addresses WHERE localId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, localId);
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
        final int _columnIndexOfStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "street");
        final int _columnIndexOfHouse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "house");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfPorch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "porch");
        final int _columnIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfSearchCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchCity");
        final int _columnIndexOfSearchStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchStreet");
        final int _columnIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _columnIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _columnIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final AddressEntity _result;
        // Uses if rather than while, so at most one row is decoded.
        if (_stmt.step()) {
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_columnIndexOfDatabaseId);
          final String _tmpCity;
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity);
          }
          final String _tmpStreet;
          if (_stmt.isNull(_columnIndexOfStreet)) {
            _tmpStreet = null;
          } else {
            _tmpStreet = _stmt.getText(_columnIndexOfStreet);
          }
          final String _tmpHouse;
          if (_stmt.isNull(_columnIndexOfHouse)) {
            _tmpHouse = null;
          } else {
            _tmpHouse = _stmt.getText(_columnIndexOfHouse);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpPorch;
          if (_stmt.isNull(_columnIndexOfPorch)) {
            _tmpPorch = null;
          } else {
            _tmpPorch = (int) (_stmt.getLong(_columnIndexOfPorch));
          }
          final Integer _tmpRoom;
          if (_stmt.isNull(_columnIndexOfRoom)) {
            _tmpRoom = null;
          } else {
            _tmpRoom = (int) (_stmt.getLong(_columnIndexOfRoom));
          }
          final Double _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude);
          }
          final String _tmpComment;
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpHash;
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_columnIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_columnIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final String _tmpSearchCity;
          if (_stmt.isNull(_columnIndexOfSearchCity)) {
            _tmpSearchCity = null;
          } else {
            _tmpSearchCity = _stmt.getText(_columnIndexOfSearchCity);
          }
          final String _tmpSearchStreet;
          if (_stmt.isNull(_columnIndexOfSearchStreet)) {
            _tmpSearchStreet = null;
          } else {
            _tmpSearchStreet = _stmt.getText(_columnIndexOfSearchStreet);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_columnIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_columnIndexOfSearchComment);
          }
          final RecordSyncState _tmpSyncState;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSyncState);
          }
          _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final RecordFailReason _tmpFailReason;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFailReason);
          }
          _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          _result = new AddressEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpCity,_tmpStreet,_tmpHouse,_tmpBody,_tmpPorch,_tmpRoom,_tmpLatitude,_tmpLongitude,_tmpComment,_tmpPostalCode,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchCity,_tmpSearchStreet,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // countOnStreet uses the same street and city filter as observeAddressesOnStreet, including city
  // IS ?, so a null city counts the rows without a city. It returns a single count instead of
  // observing.
  @Override
  public Object countOnStreet(final long databaseId, final String street, final String city,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM online_db_addresses WHERE databaseId = ? AND street = ? AND city IS ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        if (street == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, street);
        }
        _argIndex = 3;
        if (city == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, city);
        }
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // observeByLocalId emits the row with this localId, or null while no such row exists, for
  // example after a delete. It reruns on any change to online_db_addresses, not only changes to
  // this row.
  @Override
  public Flow<AddressEntity> observeByLocalId(final long localId) {
    final String _sql = "SELECT * FROM online_db_addresses WHERE localId = ?";
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_addresses"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, localId);
        final int _columnIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _columnIndexOfCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city");
        final int _columnIndexOfStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "street");
        final int _columnIndexOfHouse = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "house");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfPorch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "porch");
        final int _columnIndexOfRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room");
        final int _columnIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _columnIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _columnIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _columnIndexOfPostalCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postalCode");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfSearchCity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchCity");
        final int _columnIndexOfSearchStreet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchStreet");
        final int _columnIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _columnIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _columnIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final AddressEntity _result;
        // Decodes a single row the same way getByLocalId does.
        if (_stmt.step()) {
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_columnIndexOfDatabaseId);
          final String _tmpCity;
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity);
          }
          final String _tmpStreet;
          if (_stmt.isNull(_columnIndexOfStreet)) {
            _tmpStreet = null;
          } else {
            _tmpStreet = _stmt.getText(_columnIndexOfStreet);
          }
          final String _tmpHouse;
          if (_stmt.isNull(_columnIndexOfHouse)) {
            _tmpHouse = null;
          } else {
            _tmpHouse = _stmt.getText(_columnIndexOfHouse);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpPorch;
          if (_stmt.isNull(_columnIndexOfPorch)) {
            _tmpPorch = null;
          } else {
            _tmpPorch = (int) (_stmt.getLong(_columnIndexOfPorch));
          }
          final Integer _tmpRoom;
          if (_stmt.isNull(_columnIndexOfRoom)) {
            _tmpRoom = null;
          } else {
            _tmpRoom = (int) (_stmt.getLong(_columnIndexOfRoom));
          }
          final Double _tmpLatitude;
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude);
          }
          final String _tmpComment;
          if (_stmt.isNull(_columnIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_columnIndexOfComment);
          }
          final String _tmpPostalCode;
          if (_stmt.isNull(_columnIndexOfPostalCode)) {
            _tmpPostalCode = null;
          } else {
            _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode);
          }
          final String _tmpHash;
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_columnIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_columnIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_columnIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision);
          final String _tmpSearchCity;
          if (_stmt.isNull(_columnIndexOfSearchCity)) {
            _tmpSearchCity = null;
          } else {
            _tmpSearchCity = _stmt.getText(_columnIndexOfSearchCity);
          }
          final String _tmpSearchStreet;
          if (_stmt.isNull(_columnIndexOfSearchStreet)) {
            _tmpSearchStreet = null;
          } else {
            _tmpSearchStreet = _stmt.getText(_columnIndexOfSearchStreet);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_columnIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_columnIndexOfSearchComment);
          }
          final RecordSyncState _tmpSyncState;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSyncState);
          }
          _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final RecordFailReason _tmpFailReason;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFailReason);
          }
          _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          _result = new AddressEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpCity,_tmpStreet,_tmpHouse,_tmpBody,_tmpPorch,_tmpRoom,_tmpLatitude,_tmpLongitude,_tmpComment,_tmpPostalCode,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchCity,_tmpSearchStreet,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // deleteByServerId removes the rows of one database that carry this serverId, inside a write
  // transaction. Nothing is reported when no row matches.
  @Override
  public Object deleteByServerId(final long databaseId, final long serverId,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM online_db_addresses WHERE databaseId = ? AND serverId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        // A single step runs the DELETE; there are no result rows to read.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // deleteByDatabase removes every address of one database in a write transaction. The statement
  // names only online_db_addresses.
  @Override
  public Object deleteByDatabase(final long databaseId, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM online_db_addresses WHERE databaseId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list because the converter this class uses is created by its own field
  // initializer, so nothing has to be supplied from outside.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
