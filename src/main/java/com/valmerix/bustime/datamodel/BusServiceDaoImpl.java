/*
 * Stores bus services and reads them back with origin and destination turned into stop
 * descriptions. Writes take BusService2 objects through an insertion adapter built once in the
 * constructor. Every read joins busservice twice to busstop, once on origin and once on
 * destination, and copies each row into a BusService. Reads acquire a pooled query, bind arguments
 * by position and walk the cursor, then close it and release the query on both the normal and the
 * failure path.
 */
package com.valmerix.bustime.datamodel;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BusServiceDaoImpl implements BusServiceDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfBusService2;
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public BusServiceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBusService2 = new EntityInsertionAdapter<BusService2>(__db) {
            @Override
            public String createQuery() {
                // The five columns are bound by position 1 to 5 in the listed order. OR REPLACE
                // makes a row that clashes with an existing one on a primary key or unique
                // constraint replace it.
                return "INSERT OR REPLACE INTO `BusService`(`serviceNo`,`operator`,`origin`,`destination`,`loopDesc`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BusService2 busService) {
                if (busService.serviceNo == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, busService.serviceNo);
                }
                if (busService.operator == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, busService.operator);
                }
                if (busService.origin == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, busService.origin);
                }
                if (busService.destination == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, busService.destination);
                }
                if (busService.loopDesc == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, busService.loopDesc);
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM busservice";
            }
        };
    }

    @Override
    public void insertAll(List<BusService2> busServices) {
        // One transaction covers the whole list: an exception skips setTransactionSuccessful and
        // endTransaction rolls back, so either all services are stored or none.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBusService2.insert(busServices);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns every service whose origin and destination codes both match a busstop row; the inner
     * joins drop any service where either lookup fails. The aliases make the cursor's origin and
     * destination columns hold stop descriptions, not the stored codes. There is no ORDER BY, so
     * row order is not fixed.
     */
    @Override
    public List<BusService> getAllServices() {
        String _sql = "SELECT serviceNo,operator,s1.description as origin,s2.description as destination,loopDesc FROM busservice JOIN busstop s1 on origin=s1.stopCode JOIN busstop s2 on destination=s2.stopCode";
        // No placeholders, hence an argument count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // These names resolve to the aliased columns, so origin and destination read
            // s1.description and s2.description.
            int _cursorIndexOfServiceNo = _cursor.getColumnIndexOrThrow("serviceNo");
            int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
            int _cursorIndexOfOrigin = _cursor.getColumnIndexOrThrow("origin");
            int _cursorIndexOfDestination = _cursor.getColumnIndexOrThrow("destination");
            int _cursorIndexOfLoopDesc = _cursor.getColumnIndexOrThrow("loopDesc");
            List<BusService> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                BusService _item = new BusService();
                _item.serviceNo = _cursor.getString(_cursorIndexOfServiceNo);
                _item.operator = _cursor.getString(_cursorIndexOfOperator);
                _item.origin = _cursor.getString(_cursorIndexOfOrigin);
                _item.destination = _cursor.getString(_cursorIndexOfDestination);
                _item.loopDesc = _cursor.getString(_cursorIndexOfLoopDesc);
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    /**
     * Uses the same join as getAllServices, filtered by serviceNo LIKE the argument. The caller
     * supplies any % or _ wildcards, so "12" matches only serviceNo "12", while "%12%" also
     * matches "112". A null query binds NULL, which LIKE never matches, so the list is empty.
     */
    @Override
    public List<BusService> searchServices(String query) {
        String _sql = "SELECT serviceNo,operator,s1.description as origin,s2.description as destination,loopDesc FROM busservice JOIN busstop s1 on origin=s1.stopCode JOIN busstop s2 on destination=s2.stopCode WHERE serviceNo like ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (query == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, query);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfServiceNo = _cursor.getColumnIndexOrThrow("serviceNo");
            int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
            int _cursorIndexOfOrigin = _cursor.getColumnIndexOrThrow("origin");
            int _cursorIndexOfDestination = _cursor.getColumnIndexOrThrow("destination");
            int _cursorIndexOfLoopDesc = _cursor.getColumnIndexOrThrow("loopDesc");
            List<BusService> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                BusService _item = new BusService();
                _item.serviceNo = _cursor.getString(_cursorIndexOfServiceNo);
                _item.operator = _cursor.getString(_cursorIndexOfOperator);
                _item.origin = _cursor.getString(_cursorIndexOfOrigin);
                _item.destination = _cursor.getString(_cursorIndexOfDestination);
                _item.loopDesc = _cursor.getString(_cursorIndexOfLoopDesc);
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    /**
     * Looks up one service by exact serviceNo and returns it with origin and destination as stop
     * descriptions. It returns null when no row matches, or when either end's stop code is missing
     * from busstop. If several rows match, only the first is read.
     */
    @Override
    public BusService getService(String serviceNo) {
        String _sql = "SELECT serviceNo,operator,s1.description as origin,s2.description as destination,loopDesc FROM busservice JOIN busstop s1 on origin=s1.stopCode JOIN busstop s2 on destination=s2.stopCode WHERE serviceNo=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (serviceNo == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceNo);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfServiceNo = _cursor.getColumnIndexOrThrow("serviceNo");
            int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
            int _cursorIndexOfOrigin = _cursor.getColumnIndexOrThrow("origin");
            int _cursorIndexOfDestination = _cursor.getColumnIndexOrThrow("destination");
            int _cursorIndexOfLoopDesc = _cursor.getColumnIndexOrThrow("loopDesc");
            BusService _result = null;
            if (_cursor.moveToFirst()) {
                _result = new BusService();
                _result.serviceNo = _cursor.getString(_cursorIndexOfServiceNo);
                _result.operator = _cursor.getString(_cursorIndexOfOperator);
                _result.origin = _cursor.getString(_cursorIndexOfOrigin);
                _result.destination = _cursor.getString(_cursorIndexOfDestination);
                _result.loopDesc = _cursor.getString(_cursorIndexOfLoopDesc);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
