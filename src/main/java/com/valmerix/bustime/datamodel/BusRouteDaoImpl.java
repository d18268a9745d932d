/*
 * Reads and writes the bus route table, where each row ties one service and direction to one stop
 * at a position in its stop sequence, with a distance and first and last bus times for weekdays,
 * Saturdays and Sundays. Writes go through an insertion adapter built once in the constructor and
 * reused for every row. Each read acquires a pooled query object, binds arguments by 1-based
 * position and walks the cursor. It then closes the cursor and releases the query on both the
 * normal and the failure path.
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

public class BusRouteDaoImpl implements BusRouteDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfBusSchedule;
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public BusRouteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Turns one BusSchedule into one bound INSERT; the statement is compiled from createQuery
        // and reused for every row of a batch.
        this.__insertionAdapterOfBusSchedule = new EntityInsertionAdapter<BusSchedule>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that clashes with an existing one on the table's
                // primary key or a unique constraint replaces it instead of aborting the batch.
                return "INSERT OR REPLACE INTO `BusRoute`(`serviceNo`,`operator`,`direction`,`stopSequence`,`stopCode`,`distance`,`WD_FirstBus`,`WD_LastBus`,`SAT_FirstBus`,`SAT_LastBus`,`SUN_FirstBus`,`SUN_LastBus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BusSchedule busRoute) {
                if (busRoute.serviceNo == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, busRoute.serviceNo);
                }
                if (busRoute.operator == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, busRoute.operator);
                }
                stmt.bindLong(3, busRoute.direction);
                stmt.bindLong(4, busRoute.stopSequence);
                if (busRoute.stopCode == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, busRoute.stopCode);
                }
                stmt.bindDouble(6, busRoute.distance);
                if (busRoute.wdFirstBus == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, busRoute.wdFirstBus);
                }
                if (busRoute.wdLastBus == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, busRoute.wdLastBus);
                }
                if (busRoute.satFirstBus == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, busRoute.satFirstBus);
                }
                if (busRoute.satLastBus == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, busRoute.satLastBus);
                }
                if (busRoute.sunFirstBus == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, busRoute.sunFirstBus);
                }
                if (busRoute.sunLastBus == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, busRoute.sunLastBus);
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM busroute";
            }
        };
    }

    @Override
    public void insertRoutes(List<BusSchedule> busRoutes) {
        // The whole list goes in under one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so the list is stored
        // entirely or not at all.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBusSchedule.insert(busRoutes);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns one service's stops in one direction in stopSequence order, each joined with its
     * busstop row for road, description and coordinates. The inner JOIN drops route rows whose
     * stopCode has no busstop row, so the list can be shorter than countStops reports. A null
     * service binds NULL, and serviceNo=NULL is never true in SQL, so the result is an empty list.
     */
    @Override
    public List<RouteStop> getRouteStops(String service, int direction) {
        String _sql = "SELECT busroute.stopCode,distance,roadName,description,latitude,longitude FROM busroute JOIN busstop on busroute.stopCode=busstop.stopCode WHERE serviceNo=? and direction=? order by stopSequence";
        // The second argument is the number of ? placeholders; the query object comes from a
        // shared pool and must be released exactly once after use.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (service == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, service);
        }
        _statement.bindLong(2, direction);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are resolved by name once before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if the SELECT list stops producing one of these
            // names.
            int _cursorIndexOfStopCode = _cursor.getColumnIndexOrThrow("stopCode");
            int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
            int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("roadName");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            List<RouteStop> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RouteStop _item = new RouteStop();
                _item.stopCode = _cursor.getString(_cursorIndexOfStopCode);
                _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
                _item.roadName = _cursor.getString(_cursorIndexOfRoadName);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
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
     * Counts busroute rows for a service and direction without joining busstop, so route rows
     * whose stop is missing from busstop are still counted.
     */
    @Override
    public int countStops(String service, int direction) {
        String _sql = "SELECT COUNT(*) FROM busroute WHERE serviceNo=? and direction=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (service == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, service);
        }
        _statement.bindLong(2, direction);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // COUNT(*) yields one row; the moveToFirst guard returns 0 if none arrives.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the schedule row for a service at a stop, or null when none matches. Only the first
     * row is read; with no ORDER BY, which row comes first when the service passes the stop in
     * both directions is left to SQLite.
     */
    @Override
    public BusSchedule findRoute(String service, String stopCode) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM busroute WHERE serviceNo=? and stopCode=?", 2);
        if (service == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, service);
        }
        if (stopCode == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, stopCode);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfServiceNo = _cursor.getColumnIndexOrThrow("serviceNo");
            int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
            int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            int _cursorIndexOfStopSequence = _cursor.getColumnIndexOrThrow("stopSequence");
            int _cursorIndexOfStopCode = _cursor.getColumnIndexOrThrow("stopCode");
            int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
            int _cursorIndexOfWdFirstBus = _cursor.getColumnIndexOrThrow("WD_FirstBus");
            int _cursorIndexOfWdLastBus = _cursor.getColumnIndexOrThrow("WD_LastBus");
            int _cursorIndexOfSatFirstBus = _cursor.getColumnIndexOrThrow("SAT_FirstBus");
            int _cursorIndexOfSatLastBus = _cursor.getColumnIndexOrThrow("SAT_LastBus");
            int _cursorIndexOfSunFirstBus = _cursor.getColumnIndexOrThrow("SUN_FirstBus");
            int _cursorIndexOfSunLastBus = _cursor.getColumnIndexOrThrow("SUN_LastBus");
            BusSchedule _result = null;
            if (_cursor.moveToFirst()) {
                // Constructor arguments follow the table's column order, the same order in which
                // the insertion adapter binds them.
                _result = new BusSchedule(_cursor.getString(_cursorIndexOfServiceNo), _cursor.getString(_cursorIndexOfOperator), _cursor.getInt(_cursorIndexOfDirection), _cursor.getInt(_cursorIndexOfStopSequence), _cursor.getString(_cursorIndexOfStopCode), _cursor.getDouble(_cursorIndexOfDistance), _cursor.getString(_cursorIndexOfWdFirstBus), _cursor.getString(_cursorIndexOfWdLastBus), _cursor.getString(_cursorIndexOfSatFirstBus), _cursor.getString(_cursorIndexOfSatLastBus), _cursor.getString(_cursorIndexOfSunFirstBus), _cursor.getString(_cursorIndexOfSunLastBus));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the service number of every route row at a stop. There is no DISTINCT, so a service
     * with several rows at the stop, such as one per direction, appears once per row.
     */
    @Override
    public List<String> getServiceNos(String stopCode) {
        String _sql = "SELECT serviceNo FROM busroute WHERE stopCode=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (stopCode == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, stopCode);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
