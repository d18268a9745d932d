package com.valmerix.bustime.datamodel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BusFavDao_Impl implements BusFavDao {
  private final android.arch.b.b.f __db;

  private final android.arch.b.b.c __insertionAdapterOfBusFav;

  private final android.arch.b.b.b_2 __deletionAdapterOfBusFav;

  public BusFavDao_Impl(android.arch.b.b.f __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusFav = new android.arch.b.b.c<BusFav>(__db) {
      @Override
      public String a() {
        // OR REPLACE makes a repeated insert of the same key overwrite the row instead of failing.
        return "INSERT OR REPLACE INTO `BusFav`(`stopCode`,`serviceNo`) VALUES (?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, BusFav value) {
        // A null field binds as SQL NULL.
        if (value.stopCode == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.stopCode);
        }
        if (value.serviceNo == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.serviceNo);
        }
      }
    };
    this.__deletionAdapterOfBusFav = new android.arch.b.b.b_2<BusFav>(__db) {
      @Override
      public String a() {
        // Both columns must match, so deleting a stop favourite needs serviceNo "".
        return "DELETE FROM `BusFav` WHERE `stopCode` = ? AND `serviceNo` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, BusFav value) {
        if (value.stopCode == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.stopCode);
        }
        if (value.serviceNo == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.serviceNo);
        }
      }
    };
  }

  @Override
  public List<BusFav> getAll() {
    // SQLite table names ignore case, so busfav is the BusFav table. Only stop-level favourites
    // are returned, and rows with an empty stopCode are skipped.
    final String _sql = "SELECT * FROM busfav WHERE serviceNo='' and stopCode<>''";
    final android.arch.b.b.i _statement = android.arch.b.b.i.a(_sql, 0);
    final Cursor _cursor = __db.a(_statement);
    // The cursor is closed in finally even when a column lookup throws.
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
      _statement.b();
    }
  }

  @Override
  public List<BusFav> find(String stopCode, String serviceNo) {
    // Placeholder one is serviceNo and placeholder two is stopCode, the reverse of the parameter
    // order; the bindings below follow the SQL. A null argument binds NULL, and "= NULL" matches
    // no row.
    final String _sql = "SELECT * FROM busfav WHERE serviceNo=? and stopCode=?";
    final android.arch.b.b.i _statement = android.arch.b.b.i.a(_sql, 2);
    int _argIndex = 1;
    if (serviceNo == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, serviceNo);
    }
    _argIndex = 2;
    if (stopCode == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, stopCode);
    }
    final Cursor _cursor = __db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public void insert(BusFav busFavs) {
    __db.f();
    try {
      __insertionAdapterOfBusFav.a(busFavs);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void delete(BusFav busFavs) {
    __db.f();
    try {
      __deletionAdapterOfBusFav.a(busFavs);
      __db.h();
    } finally {
      __db.g();
    }
  }
}
