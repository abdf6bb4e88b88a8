/*
 * Stores, reads and watches rows of the online_db_keys table in a Room database, turning each row
 * into a KeyEntity and back. Writes go through two statement adapters built once in the
 * constructor; each read prepares its own statement, binds its parameters, maps every column by
 * name into a KeyEntity and closes the statement in a finally block. One OnlineDbTypeConverters
 * instance is shared by every bind and read to turn the sync state and fail reason into text and
 * back. Suspending calls run through DBUtil.performSuspending; Flow methods go through
 * FlowUtil.createFlow and re-run their query whenever online_db_keys changes;
 * countAllKeysFromDatabase blocks the calling thread.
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
 * Silences unchecked, deprecation and removal warnings for the whole class, so such warnings in
 * any method added here will not show either.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class KeyDao_Impl implements KeyDao {
  // Database handle used by every method to get a connection and by the Flow methods to watch
  // table invalidations; set once in the constructor and never replaced.
  private final RoomDatabase __db;

  // Prepared-insert helper whose column list and bind order are fixed in the constructor; insert
  // depends on it to return the new row id.
  private final EntityInsertAdapter<KeyEntity> __insertAdapterOfKeyEntity;

  // Update helper keyed on localId; update hands each entity to it and ignores how many rows
  // changed.
  private final EntityDeleteOrUpdateAdapter<KeyEntity> __updateAdapterOfKeyEntity;

  // Converter for the two enum-like columns, used both when binding syncState and failReason and
  // when turning their stored text back into RecordSyncState and RecordFailReason, so the two
  // directions must stay symmetric.
  private final OnlineDbTypeConverters __onlineDbTypeConverters = new OnlineDbTypeConverters();

  // Builds both adapters at once, so their SQL text and bind order exist before any insert or
  // update call and are reused on every call.
  public KeyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: the SQL names 20 columns and its bind method fills placeholders 1 to 20 in
    // exactly that order, so adding or moving a column means changing both together.
    this.__insertAdapterOfKeyEntity = new EntityInsertAdapter<KeyEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // nullif(?, 0) turns a localId of 0 into NULL, which lets SQLite assign a fresh row id
        // when localId is the rowid key; for example, localId 0 is stored under a new id while
        // localId 42 is stored as 42. OR ABORT makes a clash with an existing row fail the
        // statement and throw, rather than replacing that row.
        return "INSERT OR ABORT INTO `online_db_keys` (`localId`,`serverId`,`databaseId`,`addressLocalId`,`addressServerId`,`keyType`,`code`,`dump`,`priority`,`name`,`comment`,`hash`,`importedAt`,`createdAt`,`modifiedAt`,`revision`,`searchName`,`searchComment`,`syncState`,`failReason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies the entity into the 20 placeholders: primitive fields (localId, databaseId,
      // priority, revision) are bound directly, each nullable field is bound as NULL when absent,
      // and the two enum fields pass through the converter first.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final KeyEntity entity) {
        // Always bound as a number; the nullif in the SQL, not this line, is what turns 0 into an
        // auto-assigned key.
        statement.bindLong(1, entity.getLocalId());
        // The getter is called twice, once for the null test and once to bind; this assumes the
        // value does not change between the two calls.
        if (entity.getServerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getServerId());
        }
        statement.bindLong(3, entity.getDatabaseId());
        if (entity.getAddressLocalId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getAddressLocalId());
        }
        if (entity.getAddressServerId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getAddressServerId());
        }
        if (entity.getKeyType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getKeyType());
        }
        if (entity.getCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCode());
        }
        if (entity.getDump() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDump());
        }
        // priority is an int and has no null case, so every stored row carries a number here.
        statement.bindLong(9, entity.getPriority());
        if (entity.getName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getName());
        }
        if (entity.getComment() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getComment());
        }
        if (entity.getHash() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getHash());
        }
        if (entity.getImportedAt() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getImportedAt());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getCreatedAt());
        }
        if (entity.getModifiedAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getModifiedAt());
        }
        // revision is a primitive long, so a new row gets whatever revision the caller set, with
        // no default applied here.
        statement.bindLong(16, entity.getRevision());
        if (entity.getSearchName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getSearchName());
        }
        if (entity.getSearchComment() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getSearchComment());
        }
        // The converter decides the stored text for the sync state; if it returns null the column
        // gets NULL, and reads pass that NULL back through recordSyncStateFromString.
        final String _tmp = __onlineDbTypeConverters.recordSyncStateToString(entity.getSyncState());
        if (_tmp == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, _tmp);
        }
        // Same pattern for the fail reason: converter output text, or NULL when the converter
        // returns null.
        final String _tmp_1 = __onlineDbTypeConverters.recordFailReasonToString(entity.getFailReason());
        if (_tmp_1 == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, _tmp_1);
        }
      }
    };
    // Update adapter: writes all 20 columns of the row whose localId matches, so every field of
    // the entity overwrites what is stored, including fields the caller did not change.
    this.__updateAdapterOfKeyEntity = new EntityDeleteOrUpdateAdapter<KeyEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // Placeholders 1 to 20 are the new values and 21 is the WHERE key; an entity whose localId
        // matches no row changes nothing and raises no error. OR ABORT makes a constraint clash
        // throw instead of silently skipping the row.
        return "UPDATE OR ABORT `online_db_keys` SET `localId` = ?,`serverId` = ?,`databaseId` = ?,`addressLocalId` = ?,`addressServerId` = ?,`keyType` = ?,`code` = ?,`dump` = ?,`priority` = ?,`name` = ?,`comment` = ?,`hash` = ?,`importedAt` = ?,`createdAt` = ?,`modifiedAt` = ?,`revision` = ?,`searchName` = ?,`searchComment` = ?,`syncState` = ?,`failReason` = ? WHERE `localId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final KeyEntity entity) {
        // Bind order mirrors the insert adapter for placeholders 1 to 20, so the two bind methods
        // must change in step.
        statement.bindLong(1, entity.getLocalId());
        if (entity.getServerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getServerId());
        }
        statement.bindLong(3, entity.getDatabaseId());
        if (entity.getAddressLocalId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getAddressLocalId());
        }
        if (entity.getAddressServerId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getAddressServerId());
        }
        if (entity.getKeyType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getKeyType());
        }
        if (entity.getCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCode());
        }
        if (entity.getDump() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDump());
        }
        // Priority is rewritten on every update, so a caller that reorders keys only needs to pass
        // the entity with its new priority.
        statement.bindLong(9, entity.getPriority());
        if (entity.getName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getName());
        }
        if (entity.getComment() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getComment());
        }
        if (entity.getHash() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getHash());
        }
        if (entity.getImportedAt() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getImportedAt());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getCreatedAt());
        }
        if (entity.getModifiedAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getModifiedAt());
        }
        // The stored revision becomes exactly the entity's value; nothing here increments or
        // compares it.
        statement.bindLong(16, entity.getRevision());
        if (entity.getSearchName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getSearchName());
        }
        if (entity.getSearchComment() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getSearchComment());
        }
        // Converted through the same converter as on insert so stored text stays the same for both
        // paths.
        final String _tmp = __onlineDbTypeConverters.recordSyncStateToString(entity.getSyncState());
        if (_tmp == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, _tmp);
        }
        final String _tmp_1 = __onlineDbTypeConverters.recordFailReasonToString(entity.getFailReason());
        if (_tmp_1 == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, _tmp_1);
        }
        // Placeholder 21 reuses localId as the match key, and placeholder 1 writes that same value
        // back, so an update never moves a row to a different key.
        statement.bindLong(21, entity.getLocalId());
      }
    };
  }

  // Suspending insert that writes one entity in a write transaction (read-only false,
  // in-transaction true) and completes with the row id SQLite reports for it.
  @Override
  public Object insert(final KeyEntity key, final Continuation<? super Long> $completion) {
    // Rejects a null entity before any database work, so no transaction is opened for it.
    if (key == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // For an entity with localId 0 the returned id is the one SQLite just assigned, which the
      // caller needs to learn the key of the new row.
      return __insertAdapterOfKeyEntity.insertAndReturnId(_connection, key);
    }, $completion);
  }

  // Suspending update of one entity in a write transaction; it completes with Unit whether one row
  // or none was changed.
  @Override
  public Object update(final KeyEntity key, final Continuation<? super Unit> $completion) {
    if (key == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle runs the UPDATE statement from the adapter above; its changed-row count is
      // discarded, so callers cannot tell a missing row from a successful write.
      __updateAdapterOfKeyEntity.handle(_connection, key);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Returns keys belonging to any of the given address local ids in one query, sorted by priority,
  // then keys with a server id before those without, then serverId, then localId.
  @Override
  public Object forSmartAddresses(final List<Long> addressIds,
      final Continuation<? super List<KeyEntity>> $completion) {
    // The IN list gets one placeholder per element, so the SQL text depends on the list size and
    // is built on each call instead of being a constant.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM online_db_keys WHERE addressLocalId IN (");
    final int _inputSize = addressIds.size();
    // For three ids this yields IN (?,?,?); for an empty list no placeholder is added, giving IN
    // (), which SQLite accepts and which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // (serverId IS NULL) is 0 for rows with a server id and 1 without, so ascending order puts
    // synced rows first; for equal priorities and serverIds 7, NULL and 3 the order is 3, 7, NULL,
    // with localId breaking any remaining tie.
    _stringBuilder.append(") ORDER BY priority ASC, (serverId IS NULL), serverId ASC, localId ASC");
    final String _sql = _stringBuilder.toString();
    // Runs read-only without a transaction; the SQL string is finished before the block so each
    // retry uses the same text.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SQLite placeholders start at 1; each list element fills the next index in list order, so
        // the bound values line up with the placeholders built above.
        int _argIndex = 1;
        for (Long _item : addressIds) {
          // A null element binds NULL, and since NULL never compares equal in IN, that element
          // matches no row.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // Column positions are looked up by name once per query rather than assumed from SELECT *
        // order, so a change in table column order does not break the mapping; a missing column
        // throws instead.
        final int _cursorIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _cursorIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _cursorIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _cursorIndexOfAddressLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLocalId");
        final int _cursorIndexOfAddressServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressServerId");
        final int _cursorIndexOfKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyType");
        final int _cursorIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _cursorIndexOfDump = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dump");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _cursorIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _cursorIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _cursorIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _cursorIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchName");
        final int _cursorIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _cursorIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _cursorIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        // Starts empty, so a query with no matching rows completes with an empty list, never null.
        final List<KeyEntity> _result = new ArrayList<KeyEntity>();
        // Each step moves to the next result row and returns false once rows run out.
        while (_stmt.step()) {
          final KeyEntity _item_1;
          final long _tmpLocalId;
          // localId, databaseId, priority and revision are read without a null test because the
          // entity holds them as primitives.
          _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId);
          final Long _tmpServerId;
          // Nullable columns are tested first because getLong on a NULL column returns 0, which
          // would be indistinguishable from a real 0.
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_cursorIndexOfDatabaseId);
          final Long _tmpAddressLocalId;
          if (_stmt.isNull(_cursorIndexOfAddressLocalId)) {
            _tmpAddressLocalId = null;
          } else {
            _tmpAddressLocalId = _stmt.getLong(_cursorIndexOfAddressLocalId);
          }
          final Long _tmpAddressServerId;
          if (_stmt.isNull(_cursorIndexOfAddressServerId)) {
            _tmpAddressServerId = null;
          } else {
            _tmpAddressServerId = _stmt.getLong(_cursorIndexOfAddressServerId);
          }
          final String _tmpKeyType;
          if (_stmt.isNull(_cursorIndexOfKeyType)) {
            _tmpKeyType = null;
          } else {
            _tmpKeyType = _stmt.getText(_cursorIndexOfKeyType);
          }
          final String _tmpCode;
          if (_stmt.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_cursorIndexOfCode);
          }
          final String _tmpDump;
          if (_stmt.isNull(_cursorIndexOfDump)) {
            _tmpDump = null;
          } else {
            _tmpDump = _stmt.getText(_cursorIndexOfDump);
          }
          final int _tmpPriority;
          // The stored 64-bit value is cast to int, so only its low 32 bits survive; priorities
          // written by this class fit because they come from an int.
          _tmpPriority = (int) (_stmt.getLong(_cursorIndexOfPriority));
          final String _tmpName;
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName);
          }
          final String _tmpComment;
          if (_stmt.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_cursorIndexOfComment);
          }
          final String _tmpHash;
          if (_stmt.isNull(_cursorIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_cursorIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_cursorIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_cursorIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_cursorIndexOfRevision);
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_cursorIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_cursorIndexOfSearchComment);
          }
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfSyncState);
          }
          // The stored text, or null for a NULL column, is turned back into a RecordSyncState by
          // the shared converter.
          final RecordSyncState _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfFailReason);
          }
          // Same reverse conversion for the fail reason column.
          final RecordFailReason _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          // Constructor arguments follow the table's column order; a new column needs a new read
          // above and a new argument here.
          _item_1 = new KeyEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpAddressLocalId,_tmpAddressServerId,_tmpKeyType,_tmpCode,_tmpDump,_tmpPriority,_tmpName,_tmpComment,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchName,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item_1);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or
        // conversion throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Live list of one address's keys: the Flow emits the current rows and runs the query again each
  // time online_db_keys is invalidated by a write.
  @Override
  public Flow<List<KeyEntity>> observeByAddress(final long addressLocalId) {
    // Same ordering as forSmartAddresses except there is no localId tie-breaker, so rows with
    // equal priority and no serverId may come back in any order.
    final String _sql = "SELECT * FROM online_db_keys WHERE addressLocalId = ? ORDER BY priority ASC, (serverId IS NULL), serverId ASC";
    // The table array lists only online_db_keys, so changes to other tables do not cause new
    // emissions; false means the query is not wrapped in a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_keys"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Only one placeholder, filled with the address local id; a primitive long, so this method
        // cannot ask for keys whose addressLocalId is NULL.
        _stmt.bindLong(_argIndex, addressLocalId);
        final int _cursorIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _cursorIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _cursorIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _cursorIndexOfAddressLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLocalId");
        final int _cursorIndexOfAddressServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressServerId");
        final int _cursorIndexOfKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyType");
        final int _cursorIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _cursorIndexOfDump = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dump");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _cursorIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _cursorIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _cursorIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _cursorIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchName");
        final int _cursorIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _cursorIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _cursorIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        // A fresh list is built for every emission, so collectors never see a list that is later
        // changed in place.
        final List<KeyEntity> _result = new ArrayList<KeyEntity>();
        // Same row-by-row mapping as forSmartAddresses; the two copies must stay in step with each
        // other and with the table.
        while (_stmt.step()) {
          final KeyEntity _item;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_cursorIndexOfDatabaseId);
          final Long _tmpAddressLocalId;
          if (_stmt.isNull(_cursorIndexOfAddressLocalId)) {
            _tmpAddressLocalId = null;
          } else {
            _tmpAddressLocalId = _stmt.getLong(_cursorIndexOfAddressLocalId);
          }
          final Long _tmpAddressServerId;
          if (_stmt.isNull(_cursorIndexOfAddressServerId)) {
            _tmpAddressServerId = null;
          } else {
            _tmpAddressServerId = _stmt.getLong(_cursorIndexOfAddressServerId);
          }
          final String _tmpKeyType;
          if (_stmt.isNull(_cursorIndexOfKeyType)) {
            _tmpKeyType = null;
          } else {
            _tmpKeyType = _stmt.getText(_cursorIndexOfKeyType);
          }
          final String _tmpCode;
          if (_stmt.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_cursorIndexOfCode);
          }
          final String _tmpDump;
          if (_stmt.isNull(_cursorIndexOfDump)) {
            _tmpDump = null;
          } else {
            _tmpDump = _stmt.getText(_cursorIndexOfDump);
          }
          final int _tmpPriority;
          // Same int narrowing of priority as in the other readers.
          _tmpPriority = (int) (_stmt.getLong(_cursorIndexOfPriority));
          final String _tmpName;
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName);
          }
          final String _tmpComment;
          if (_stmt.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_cursorIndexOfComment);
          }
          final String _tmpHash;
          if (_stmt.isNull(_cursorIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_cursorIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_cursorIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_cursorIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_cursorIndexOfRevision);
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_cursorIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_cursorIndexOfSearchComment);
          }
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfSyncState);
          }
          // Converts sync state text back to the enum-like type for this emission's entity.
          final RecordSyncState _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfFailReason);
          }
          final RecordFailReason _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          _item = new KeyEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpAddressLocalId,_tmpAddressServerId,_tmpKeyType,_tmpCode,_tmpDump,_tmpPriority,_tmpName,_tmpComment,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchName,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item);
        }
        // Emitted as the Flow's latest value; an address with no keys emits an empty list.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Counts every key row in one database, blocking the calling thread instead of suspending,
  // inside a read-only connection without a transaction.
  @Override
  public long countAllKeysFromDatabase(final long databaseId) {
    // COUNT(*) always yields exactly one row, 0 when nothing matches.
    final String _sql = "SELECT COUNT(*) FROM online_db_keys WHERE databaseId = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        final long _result;
        // The else branch only covers a statement that returns no row at all; given COUNT, the
        // first branch is the one that runs.
        if (_stmt.step()) {
          // Column 0 is the only column the query returns.
          _result = _stmt.getLong(0);
        } else {
          _result = 0L;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Live search within one address: matches query against searchName or searchComment as a
  // substring, and, when searchInDumpCode is true, also matches hexNeedle against the upper-cased
  // code and dump columns.
  @Override
  public Flow<List<KeyEntity>> searchByAddress(final long addressLocalId, final String query,
      final boolean searchInDumpCode, final String hexNeedle) {
    // Each side is wrapped as '%' || ? || '%', so the text may appear anywhere; % and _ inside the
    // bound text still act as LIKE wildcards. A NULL parameter makes that pattern NULL, so that
    // branch matches nothing.
    final String _sql = "SELECT * FROM online_db_keys WHERE addressLocalId = ? AND (searchName LIKE '%' || ? || '%' OR searchComment LIKE '%' || ? || '%' OR (? = 1 AND (UPPER(code) LIKE '%' || ? || '%' OR UPPER(dump) LIKE '%' || ? || '%'))) ORDER BY priority ASC, (serverId IS NULL), serverId ASC";
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_keys"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The six placeholders are filled by explicit index: 1 address, 2 and 3 the same query, 4
        // the flag, 5 and 6 the same hexNeedle.
        _stmt.bindLong(_argIndex, addressLocalId);
        _argIndex = 2;
        // query is bound twice because the SQL uses it once for searchName and once for
        // searchComment; if it is null, both comparisons fail and only the code/dump branch can
        // still match.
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
        // The SQL checks ? = 1, so the boolean is sent as 1 or 0; with 0 the code and dump tests
        // are skipped even when hexNeedle is set. Example: query "gate" with the flag off returns
        // only rows whose searchName or searchComment contains "gate".
        final int _tmp = searchInDumpCode ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 5;
        // Bound for both UPPER(code) and UPPER(dump); since only the columns are upper-cased here,
        // the needle text is compared as given.
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        _argIndex = 6;
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        // Same by-name column lookup as the other readers, so the search result rows carry every
        // column of the entity.
        final int _cursorIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _cursorIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _cursorIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _cursorIndexOfAddressLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLocalId");
        final int _cursorIndexOfAddressServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressServerId");
        final int _cursorIndexOfKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyType");
        final int _cursorIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _cursorIndexOfDump = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dump");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _cursorIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _cursorIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _cursorIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _cursorIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchName");
        final int _cursorIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _cursorIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _cursorIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final List<KeyEntity> _result = new ArrayList<KeyEntity>();
        while (_stmt.step()) {
          final KeyEntity _item;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_cursorIndexOfDatabaseId);
          final Long _tmpAddressLocalId;
          if (_stmt.isNull(_cursorIndexOfAddressLocalId)) {
            _tmpAddressLocalId = null;
          } else {
            _tmpAddressLocalId = _stmt.getLong(_cursorIndexOfAddressLocalId);
          }
          final Long _tmpAddressServerId;
          if (_stmt.isNull(_cursorIndexOfAddressServerId)) {
            _tmpAddressServerId = null;
          } else {
            _tmpAddressServerId = _stmt.getLong(_cursorIndexOfAddressServerId);
          }
          final String _tmpKeyType;
          if (_stmt.isNull(_cursorIndexOfKeyType)) {
            _tmpKeyType = null;
          } else {
            _tmpKeyType = _stmt.getText(_cursorIndexOfKeyType);
          }
          final String _tmpCode;
          if (_stmt.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_cursorIndexOfCode);
          }
          final String _tmpDump;
          if (_stmt.isNull(_cursorIndexOfDump)) {
            _tmpDump = null;
          } else {
            _tmpDump = _stmt.getText(_cursorIndexOfDump);
          }
          final int _tmpPriority;
          _tmpPriority = (int) (_stmt.getLong(_cursorIndexOfPriority));
          final String _tmpName;
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName);
          }
          final String _tmpComment;
          if (_stmt.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_cursorIndexOfComment);
          }
          final String _tmpHash;
          if (_stmt.isNull(_cursorIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_cursorIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_cursorIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_cursorIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_cursorIndexOfRevision);
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_cursorIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_cursorIndexOfSearchComment);
          }
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfSyncState)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfSyncState);
          }
          // The converter locals are numbered _tmp_1 and _tmp_2 here because _tmp already holds
          // the flag value bound above.
          final RecordSyncState _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp_1);
          final String _tmp_2;
          if (_stmt.isNull(_cursorIndexOfFailReason)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_cursorIndexOfFailReason);
          }
          final RecordFailReason _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_2);
          _item = new KeyEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpAddressLocalId,_tmpAddressServerId,_tmpKeyType,_tmpCode,_tmpDump,_tmpPriority,_tmpName,_tmpComment,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchName,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item);
        }
        // Emits the filtered list; it is re-run with the same arguments each time online_db_keys
        // changes.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Suspending read of the lowest priority among one address's keys, or null when the address has
  // none.
  @Override
  public Object minPriority(final long addressLocalId, final Continuation<? super Integer> $completion) {
    // MIN over no rows still returns one row holding NULL, which is why the null test inside the
    // step branch is the one that yields null for an empty address; for priorities 3, 1 and 5 it
    // yields 1.
    final String _sql = "SELECT MIN(priority) FROM online_db_keys WHERE addressLocalId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, addressLocalId);
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // Narrowed to int like the entity's priority field.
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

  // Suspending read of the highest priority among one address's keys, or null when the address has
  // none; for priorities 3, 1 and 5 it yields 5.
  @Override
  public Object maxPriority(final long addressLocalId, final Continuation<? super Integer> $completion) {
    // MAX behaves like MIN above: one row always comes back, holding NULL when no key has this
    // address.
    final String _sql = "SELECT MAX(priority) FROM online_db_keys WHERE addressLocalId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, addressLocalId);
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          // A NULL aggregate maps to a null Integer, so callers must handle the no-keys case
          // before doing arithmetic on the result.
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

  // Live list of every key in one database; the SQL has no ORDER BY, so row order is whatever
  // SQLite returns and may differ between emissions.
  @Override
  public Flow<List<KeyEntity>> observeByDatabase(final long databaseId) {
    final String _sql = "SELECT * FROM online_db_keys WHERE databaseId = ?";
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_keys"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binds the database id as the only filter; keys of every address, and keys with no
        // address, are included.
        _stmt.bindLong(_argIndex, databaseId);
        final int _cursorIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _cursorIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _cursorIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _cursorIndexOfAddressLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLocalId");
        final int _cursorIndexOfAddressServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressServerId");
        final int _cursorIndexOfKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyType");
        final int _cursorIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _cursorIndexOfDump = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dump");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _cursorIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _cursorIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _cursorIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _cursorIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchName");
        final int _cursorIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _cursorIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _cursorIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final List<KeyEntity> _result = new ArrayList<KeyEntity>();
        // Same per-row mapping as the other list readers.
        while (_stmt.step()) {
          final KeyEntity _item;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_cursorIndexOfDatabaseId);
          final Long _tmpAddressLocalId;
          if (_stmt.isNull(_cursorIndexOfAddressLocalId)) {
            _tmpAddressLocalId = null;
          } else {
            _tmpAddressLocalId = _stmt.getLong(_cursorIndexOfAddressLocalId);
          }
          final Long _tmpAddressServerId;
          if (_stmt.isNull(_cursorIndexOfAddressServerId)) {
            _tmpAddressServerId = null;
          } else {
            _tmpAddressServerId = _stmt.getLong(_cursorIndexOfAddressServerId);
          }
          final String _tmpKeyType;
          if (_stmt.isNull(_cursorIndexOfKeyType)) {
            _tmpKeyType = null;
          } else {
            _tmpKeyType = _stmt.getText(_cursorIndexOfKeyType);
          }
          final String _tmpCode;
          if (_stmt.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_cursorIndexOfCode);
          }
          final String _tmpDump;
          if (_stmt.isNull(_cursorIndexOfDump)) {
            _tmpDump = null;
          } else {
            _tmpDump = _stmt.getText(_cursorIndexOfDump);
          }
          final int _tmpPriority;
          _tmpPriority = (int) (_stmt.getLong(_cursorIndexOfPriority));
          final String _tmpName;
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName);
          }
          final String _tmpComment;
          if (_stmt.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_cursorIndexOfComment);
          }
          final String _tmpHash;
          if (_stmt.isNull(_cursorIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_cursorIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_cursorIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_cursorIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_cursorIndexOfRevision);
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_cursorIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_cursorIndexOfSearchComment);
          }
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfSyncState);
          }
          final RecordSyncState _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfFailReason);
          }
          final RecordFailReason _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          _item = new KeyEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpAddressLocalId,_tmpAddressServerId,_tmpKeyType,_tmpCode,_tmpDump,_tmpPriority,_tmpName,_tmpComment,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchName,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item);
        }
        // Emits all rows of the database, or an empty list when it has none.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Live search across a whole database with the same matching rules as searchByAddress; results
  // are ordered by priority only, so keys of equal priority have no fixed order.
  @Override
  public Flow<List<KeyEntity>> search(final long databaseId, final String query,
      final boolean searchInDumpCode, final String hexNeedle) {
    // Differs from searchByAddress only in filtering on databaseId and in its shorter ORDER BY;
    // the six placeholders have the same meaning.
    final String _sql = "SELECT * FROM online_db_keys WHERE databaseId = ? AND (searchName LIKE '%' || ? || '%' OR searchComment LIKE '%' || ? || '%' OR (? = 1 AND (UPPER(code) LIKE '%' || ? || '%' OR UPPER(dump) LIKE '%' || ? || '%'))) ORDER BY priority ASC";
    return FlowUtil.createFlow(__db, false, new String[] {"online_db_keys"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        // query fills placeholders 2 and 3 for the name and comment tests; null leaves both tests
        // false.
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
        // Sent as 1 or 0 to match the ? = 1 test in the SQL.
        final int _tmp = searchInDumpCode ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 5;
        // Filled into placeholders 5 and 6 for the code and dump tests.
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        _argIndex = 6;
        if (hexNeedle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, hexNeedle);
        }
        final int _cursorIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _cursorIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _cursorIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _cursorIndexOfAddressLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLocalId");
        final int _cursorIndexOfAddressServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressServerId");
        final int _cursorIndexOfKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyType");
        final int _cursorIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _cursorIndexOfDump = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dump");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _cursorIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _cursorIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _cursorIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _cursorIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchName");
        final int _cursorIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _cursorIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _cursorIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final List<KeyEntity> _result = new ArrayList<KeyEntity>();
        while (_stmt.step()) {
          final KeyEntity _item;
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_cursorIndexOfDatabaseId);
          final Long _tmpAddressLocalId;
          if (_stmt.isNull(_cursorIndexOfAddressLocalId)) {
            _tmpAddressLocalId = null;
          } else {
            _tmpAddressLocalId = _stmt.getLong(_cursorIndexOfAddressLocalId);
          }
          final Long _tmpAddressServerId;
          if (_stmt.isNull(_cursorIndexOfAddressServerId)) {
            _tmpAddressServerId = null;
          } else {
            _tmpAddressServerId = _stmt.getLong(_cursorIndexOfAddressServerId);
          }
          final String _tmpKeyType;
          if (_stmt.isNull(_cursorIndexOfKeyType)) {
            _tmpKeyType = null;
          } else {
            _tmpKeyType = _stmt.getText(_cursorIndexOfKeyType);
          }
          final String _tmpCode;
          if (_stmt.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_cursorIndexOfCode);
          }
          final String _tmpDump;
          if (_stmt.isNull(_cursorIndexOfDump)) {
            _tmpDump = null;
          } else {
            _tmpDump = _stmt.getText(_cursorIndexOfDump);
          }
          final int _tmpPriority;
          _tmpPriority = (int) (_stmt.getLong(_cursorIndexOfPriority));
          final String _tmpName;
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName);
          }
          final String _tmpComment;
          if (_stmt.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_cursorIndexOfComment);
          }
          final String _tmpHash;
          if (_stmt.isNull(_cursorIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_cursorIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_cursorIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_cursorIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_cursorIndexOfRevision);
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_cursorIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_cursorIndexOfSearchComment);
          }
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfSyncState)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfSyncState);
          }
          final RecordSyncState _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp_1);
          final String _tmp_2;
          if (_stmt.isNull(_cursorIndexOfFailReason)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_cursorIndexOfFailReason);
          }
          final RecordFailReason _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_2);
          _item = new KeyEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpAddressLocalId,_tmpAddressServerId,_tmpKeyType,_tmpCode,_tmpDump,_tmpPriority,_tmpName,_tmpComment,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchName,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
          _result.add(_item);
        }
        // Emitted as the Flow's latest value, recomputed whenever online_db_keys changes.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Suspending lookup from a server id to the local key id within one database; returns null when
  // no row has that pair.
  @Override
  public Object findLocalIdByServerId(final long databaseId, final long serverId,
      final Continuation<? super Long> $completion) {
    // Only the first row is read, so if several rows share a databaseId and serverId the result is
    // whichever SQLite returns first.
    final String _sql = "SELECT localId FROM online_db_keys WHERE databaseId = ? AND serverId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        final Long _result;
        // The else branch gives null for no match; the inner null test covers a row whose localId
        // column is NULL.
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

  // Suspending lookup of the stored revision for a server id within one database, or null when no
  // such row exists, which lets a caller compare it with an incoming revision.
  @Override
  public Object findRevisionByServerId(final long databaseId, final long serverId,
      final Continuation<? super Long> $completion) {
    // Same filter and first-row rule as findLocalIdByServerId, returning the revision column
    // instead.
    final String _sql = "SELECT revision FROM online_db_keys WHERE databaseId = ? AND serverId = ?";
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

  // Suspending fetch of one key by its local id, mapped with all 20 columns; null when no row has
  // that id.
  @Override
  public Object getByLocalId(final long localId, final Continuation<? super KeyEntity> $completion) {
    // A single step is taken, so at most one entity is built even though the query could return
    // more.
    final String _sql = "SELECT * FROM online_db_keys WHERE localId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, localId);
        final int _cursorIndexOfLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localId");
        final int _cursorIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _cursorIndexOfDatabaseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "databaseId");
        final int _cursorIndexOfAddressLocalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressLocalId");
        final int _cursorIndexOfAddressServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressServerId");
        final int _cursorIndexOfKeyType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyType");
        final int _cursorIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _cursorIndexOfDump = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dump");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comment");
        final int _cursorIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _cursorIndexOfImportedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "importedAt");
        final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _cursorIndexOfModifiedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedAt");
        final int _cursorIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _cursorIndexOfSearchName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchName");
        final int _cursorIndexOfSearchComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchComment");
        final int _cursorIndexOfSyncState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncState");
        final int _cursorIndexOfFailReason = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "failReason");
        final KeyEntity _result;
        // Builds the entity only when a row exists; otherwise the else branch below leaves the
        // result null.
        if (_stmt.step()) {
          final long _tmpLocalId;
          _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId);
          final Long _tmpServerId;
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId);
          }
          final long _tmpDatabaseId;
          _tmpDatabaseId = _stmt.getLong(_cursorIndexOfDatabaseId);
          final Long _tmpAddressLocalId;
          if (_stmt.isNull(_cursorIndexOfAddressLocalId)) {
            _tmpAddressLocalId = null;
          } else {
            _tmpAddressLocalId = _stmt.getLong(_cursorIndexOfAddressLocalId);
          }
          final Long _tmpAddressServerId;
          if (_stmt.isNull(_cursorIndexOfAddressServerId)) {
            _tmpAddressServerId = null;
          } else {
            _tmpAddressServerId = _stmt.getLong(_cursorIndexOfAddressServerId);
          }
          final String _tmpKeyType;
          if (_stmt.isNull(_cursorIndexOfKeyType)) {
            _tmpKeyType = null;
          } else {
            _tmpKeyType = _stmt.getText(_cursorIndexOfKeyType);
          }
          final String _tmpCode;
          if (_stmt.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_cursorIndexOfCode);
          }
          final String _tmpDump;
          if (_stmt.isNull(_cursorIndexOfDump)) {
            _tmpDump = null;
          } else {
            _tmpDump = _stmt.getText(_cursorIndexOfDump);
          }
          final int _tmpPriority;
          // priority narrowed to int as in the list readers.
          _tmpPriority = (int) (_stmt.getLong(_cursorIndexOfPriority));
          final String _tmpName;
          if (_stmt.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_cursorIndexOfName);
          }
          final String _tmpComment;
          if (_stmt.isNull(_cursorIndexOfComment)) {
            _tmpComment = null;
          } else {
            _tmpComment = _stmt.getText(_cursorIndexOfComment);
          }
          final String _tmpHash;
          if (_stmt.isNull(_cursorIndexOfHash)) {
            _tmpHash = null;
          } else {
            _tmpHash = _stmt.getText(_cursorIndexOfHash);
          }
          final Long _tmpImportedAt;
          if (_stmt.isNull(_cursorIndexOfImportedAt)) {
            _tmpImportedAt = null;
          } else {
            _tmpImportedAt = _stmt.getLong(_cursorIndexOfImportedAt);
          }
          final Long _tmpCreatedAt;
          if (_stmt.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt);
          }
          final Long _tmpModifiedAt;
          if (_stmt.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt);
          }
          final long _tmpRevision;
          _tmpRevision = _stmt.getLong(_cursorIndexOfRevision);
          final String _tmpSearchName;
          if (_stmt.isNull(_cursorIndexOfSearchName)) {
            _tmpSearchName = null;
          } else {
            _tmpSearchName = _stmt.getText(_cursorIndexOfSearchName);
          }
          final String _tmpSearchComment;
          if (_stmt.isNull(_cursorIndexOfSearchComment)) {
            _tmpSearchComment = null;
          } else {
            _tmpSearchComment = _stmt.getText(_cursorIndexOfSearchComment);
          }
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfSyncState)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfSyncState);
          }
          final RecordSyncState _tmpSyncState = __onlineDbTypeConverters.recordSyncStateFromString(_tmp);
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfFailReason)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfFailReason);
          }
          final RecordFailReason _tmpFailReason = __onlineDbTypeConverters.recordFailReasonFromString(_tmp_1);
          // Same constructor argument order as the list readers.
          _result = new KeyEntity(_tmpLocalId,_tmpServerId,_tmpDatabaseId,_tmpAddressLocalId,_tmpAddressServerId,_tmpKeyType,_tmpCode,_tmpDump,_tmpPriority,_tmpName,_tmpComment,_tmpHash,_tmpImportedAt,_tmpCreatedAt,_tmpModifiedAt,_tmpRevision,_tmpSearchName,_tmpSearchComment,_tmpSyncState,_tmpFailReason);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Suspending lookup in online_db_addresses, not online_db_keys, from an address server id to its
  // local id within one database; null when that address is not stored.
  @Override
  public Object resolveAddressLocalId(final long databaseId, final long addressServerId,
      final Continuation<? super Long> $completion) {
    // Filters on the address table's databaseId and serverId columns and reads only the first
    // matching row.
    final String _sql = "SELECT localId FROM online_db_addresses WHERE databaseId = ? AND serverId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, addressServerId);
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

  // Links keys to a local address row: within one database, every key whose addressServerId
  // matches and whose addressLocalId is still NULL gets the given addressLocalId. Keys already
  // linked are left alone, so running it twice changes nothing the second time.
  @Override
  public Object linkPendingToAddress(final long databaseId, final long addressServerId,
      final long addressLocalId, final Continuation<? super Unit> $completion) {
    // Parameter order follows the SQL: the SET value comes first, then the two WHERE values.
    final String _sql = "UPDATE online_db_keys SET addressLocalId = ? WHERE databaseId = ? AND addressServerId = ? AND addressLocalId IS NULL";
    // Runs in a write transaction; the change then invalidates online_db_keys so observing Flows
    // emit again.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, addressLocalId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, addressServerId);
        // One step executes the UPDATE; the number of rows changed is not returned to the caller.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Suspending delete of the key with the given server id in one database; a pair that matches
  // nothing deletes nothing without error.
  @Override
  public Object deleteByServerId(final long databaseId, final long serverId,
      final Continuation<? super Unit> $completion) {
    // Rows whose serverId is NULL never match the equality test, so keys not yet given a server id
    // cannot be removed through this method.
    final String _sql = "DELETE FROM online_db_keys WHERE databaseId = ? AND serverId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, serverId);
        // A single step runs the DELETE inside the write transaction opened above.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Suspending delete of every key in one database that points at the given address server id,
  // whether or not it has been linked to a local address.
  @Override
  public Object deleteByAddressServerId(final long databaseId, final long addressServerId,
      final Continuation<? super Unit> $completion) {
    // Matches on addressServerId only, so keys linked solely through addressLocalId with a NULL
    // addressServerId are kept.
    final String _sql = "DELETE FROM online_db_keys WHERE databaseId = ? AND addressServerId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, addressServerId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Suspending delete of every key belonging to one database; keys of other databases are
  // untouched.
  @Override
  public Object deleteByDatabase(final long databaseId, final Continuation<? super Unit> $completion) {
    // Filters on databaseId alone, so one call clears all addresses' keys in that database at
    // once.
    final String _sql = "DELETE FROM online_db_keys WHERE databaseId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, databaseId);
        // As with the other writes, the change invalidates online_db_keys and wakes every Flow
        // observing that table.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Reports that Room need not supply any type converter instance, since this class creates its
  // own OnlineDbTypeConverters in a field.
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
