/*
 * Room implementation of the favourites DAO over the BusFav table. The constructor builds one
 * insert adapter and one delete adapter that bind a BusFav's two fields to positional parameters;
 * the query methods acquire a pooled statement, bind arguments, map each cursor row into a new
 * BusFav and always close the cursor and release the statement. Writes run inside a transaction on
 * the shared database.
 */
package com.valmerix.bustime.datamodel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BusFavDao_Impl implements BusFavDao {
  private final android.arch.persistence.room.RoomDatabase __db;

  private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfBusFav;

  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfBusFav;

  public BusFavDao_Impl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means saving a pair already present replaces that row instead of failing,
    // so repeated inserts leave one row. A null field is bound as NULL; both columns are NOT NULL
    // with no default, so SQLite aborts that insert with a constraint error.
    this.__insertionAdapterOfBusFav = new android.arch.persistence.room.EntityInsertionAdapter<BusFav>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BusFav`(`stopCode`,`serviceNo`) VALUES (?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, BusFav value) {
        if (value.stopCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.stopCode);
        }
        if (value.serviceNo == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serviceNo);
        }
      }
    };
    // Deletes by the full composite key; a null field binds NULL, and `= NULL` is never true, so
    // nothing is removed. Deleting an absent pair is not an error.
    this.__deletionAdapterOfBusFav = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<BusFav>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BusFav` WHERE `stopCode` = ? AND `serviceNo` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, BusFav value) {
        if (value.stopCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.stopCode);
        }
        if (value.serviceNo == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serviceNo);
        }
      }
    };
  }

  @Override
  public List<BusFav> getAll() {
    // Returns only stop-level favourites, rows with an empty serviceNo and a non-empty stopCode:
    // of (A,""), (A,"12") and ("","") only (A,"") comes back. The lower-case table name works
    // because SQLite matches identifiers case-insensitively.
    final String _sql = "SELECT * FROM busfav WHERE serviceNo='' and stopCode<>''";
    // The argument count passed to acquire must equal the number of ? placeholders; here there are
    // none.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStopCode = _cursor.getColumnIndexOrThrow("stopCode");
      final int _cursorIndexOfServiceNo = _cursor.getColumnIndexOrThrow("serviceNo");
      final List<BusFav> _result = new ArrayList<BusFav>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusFav _item;
        final String _tmpStopCode;
        _tmpStopCode = _cursor.getString(_cursorIndexOfStopCode);
        final String _tmpServiceNo;
        _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
        _item = new BusFav(_tmpStopCode,_tmpServiceNo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BusFav> find(String stopCode, String serviceNo) {
    // Placeholder 1 is serviceNo and 2 is stopCode, the reverse of the parameter order, so the
    // bindings below follow the SQL, not the signature.
    final String _sql = "SELECT * FROM busfav WHERE serviceNo=? and stopCode=?";
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (serviceNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceNo);
    }
    _argIndex = 2;
    if (stopCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stopCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStopCode = _cursor.getColumnIndexOrThrow("stopCode");
      final int _cursorIndexOfServiceNo = _cursor.getColumnIndexOrThrow("serviceNo");
      final List<BusFav> _result = new ArrayList<BusFav>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusFav _item;
        final String _tmpStopCode;
        _tmpStopCode = _cursor.getString(_cursorIndexOfStopCode);
        final String _tmpServiceNo;
        _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
        _item = new BusFav(_tmpStopCode,_tmpServiceNo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(BusFav busFavs) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusFav.insert(busFavs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BusFav busFavs) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBusFav.handle(busFavs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
