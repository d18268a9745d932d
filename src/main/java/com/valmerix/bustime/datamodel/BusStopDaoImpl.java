/*
 * Stores bus stops and reads them back three ways: all stops sorted by code, a LIKE search over
 * code, description and road name, and an exact lookup by code. Writes go through an insertion
 * adapter built once in the constructor. Reads acquire a pooled query and bind arguments by
 * position. They build one BusStop per row with the six-argument constructor and release
 * everything in a finally block.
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

public class BusStopDaoImpl implements BusStopDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfBusStop;
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public BusStopDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBusStop = new EntityInsertionAdapter<BusStop>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a stop that clashes with an existing row on a primary key or
                // unique constraint overwrite it, so saving the same stop list again does not
                // abort.
                return "INSERT OR REPLACE INTO `BusStop`(`stopCode`,`roadName`,`description`,`latitude`,`longitude`,`indicator`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BusStop busStop) {
                if (busStop.stopCode == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, busStop.stopCode);
                }
                if (busStop.roadName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, busStop.roadName);
                }
                if (busStop.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, busStop.description);
                }
                stmt.bindDouble(4, busStop.latitude);
                stmt.bindDouble(5, busStop.longitude);
                if (busStop.indicator == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, busStop.indicator);
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM busstop";
            }
        };
    }

    @Override
    public void insertAll(List<BusStop> busStops) {
        // The batch runs in one transaction, so an exception part way through rolls back every
        // stop already inserted in this call.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBusStop.insert(busStops);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns all stops ordered by stopCode; StopQuery uses this for an empty search and then
     * re-sorts the list by distance.
     */
    @Override
    public List<BusStop> getAllStops() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM busstop order by stopCode", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfStopCode = _cursor.getColumnIndexOrThrow("stopCode");
            int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("roadName");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            int _cursorIndexOfIndicator = _cursor.getColumnIndexOrThrow("indicator");
            List<BusStop> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments are passed in the constructor's order (stopCode, roadName,
                // description, lat, lon, indicator), which differs from the field declaration
                // order.
                _result.add(new BusStop(_cursor.getString(_cursorIndexOfStopCode), _cursor.getString(_cursorIndexOfRoadName), _cursor.getString(_cursorIndexOfDescription), _cursor.getDouble(_cursorIndexOfLatitude), _cursor.getDouble(_cursorIndexOfLongitude), _cursor.getString(_cursorIndexOfIndicator)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The same string is bound to all three placeholders, so a stop matches when its code,
     * description or road name matches the pattern. The caller must add the wildcards: StopQuery
     * passes "%text%", so "Rd" matches any stop whose road name contains "Rd". A null query binds
     * NULL to each placeholder and matches nothing. There is no ORDER BY, so order is not fixed.
     */
    @Override
    public List<BusStop> searchStops(String query) {
        String _sql = "SELECT * FROM busstop WHERE stopCode like ? OR description like ? OR roadName like ?";
        // The query has three placeholders, so it is acquired for three arguments and each of them
        // must be bound.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (query == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, query);
        }
        if (query == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, query);
        }
        if (query == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, query);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfStopCode = _cursor.getColumnIndexOrThrow("stopCode");
            int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("roadName");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            int _cursorIndexOfIndicator = _cursor.getColumnIndexOrThrow("indicator");
            List<BusStop> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new BusStop(_cursor.getString(_cursorIndexOfStopCode), _cursor.getString(_cursorIndexOfRoadName), _cursor.getString(_cursorIndexOfDescription), _cursor.getDouble(_cursorIndexOfLatitude), _cursor.getDouble(_cursorIndexOfLongitude), _cursor.getString(_cursorIndexOfIndicator)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the stop with exactly this code, or null if none exists; if several rows match, only
     * the first is read.
     */
    @Override
    public BusStop getStop(String code) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM busstop WHERE stopCode=?", 1);
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfStopCode = _cursor.getColumnIndexOrThrow("stopCode");
            int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("roadName");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            int _cursorIndexOfIndicator = _cursor.getColumnIndexOrThrow("indicator");
            BusStop _result = null;
            if (_cursor.moveToFirst()) {
                _result = new BusStop(_cursor.getString(_cursorIndexOfStopCode), _cursor.getString(_cursorIndexOfRoadName), _cursor.getString(_cursorIndexOfDescription), _cursor.getDouble(_cursorIndexOfLatitude), _cursor.getDouble(_cursorIndexOfLongitude), _cursor.getString(_cursorIndexOfIndicator));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
