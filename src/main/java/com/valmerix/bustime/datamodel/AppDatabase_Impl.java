/*
 * Concrete Room database for the four tables BusStop, BusService, BusRoute and BusFav.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates the schema at
 * version 9 and passes open and create events on to registered callbacks; the SQL in
 * createAllTables and the expected TableInfo in validateMigration describe the same schema and
 * must change together. Each DAO accessor builds its implementation on first use and caches it for
 * the database's lifetime, and clearAllTables and the invalidation tracker cover the same four
 * tables.
 */
package com.valmerix.bustime.datamodel;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Lazily created DAO instances; volatile so the unsynchronised fast-path read in the accessors
   * sees a fully constructed object once another thread has published it.
   */
  private volatile BusStopDao _busStopDao;

  private volatile BusServiceDao _busServiceDao;

  private volatile BusRouteDao _busRouteDao;

  private volatile BusFavDao _busFavDao;

  /**
   * Room calls this once while building the database; the returned helper drives creation, upgrade
   * and validation through the delegate below.
   */
  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The delegate's 9 is the schema version; the two hash strings at the end of this constructor
    // call go to RoomOpenHelper, which compares the identity hash stored in the file with them on
    // open, so a schema change without new hashes is rejected.
    final android.arch.persistence.room.RoomOpenHelper _openCallback = new android.arch.persistence.room.RoomOpenHelper(configuration, new android.arch.persistence.room.RoomOpenHelper.Delegate(9) {
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Used when Room falls back to destructive migration; no foreign keys are declared, so the
        // drop order carries no dependency.
        _db.execSQL("DROP TABLE IF EXISTS `BusStop`");
        _db.execSQL("DROP TABLE IF EXISTS `BusService`");
        _db.execSQL("DROP TABLE IF EXISTS `BusRoute`");
        _db.execSQL("DROP TABLE IF EXISTS `BusFav`");
      }

      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes creation repeatable; BusStop is keyed by stopCode alone, so a second
        // row with the same code conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusStop` (`stopCode` TEXT NOT NULL, `roadName` TEXT, `description` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `indicator` TEXT, PRIMARY KEY(`stopCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusService` (`serviceNo` TEXT NOT NULL, `operator` TEXT, `origin` TEXT, `destination` TEXT, `loopDesc` TEXT, PRIMARY KEY(`serviceNo`))");
        // BusRoute has a three-part key, so one service can list the same stopCode at several
        // sequence positions or in both directions; stopCode itself is nullable here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusRoute` (`serviceNo` TEXT NOT NULL, `operator` TEXT, `direction` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `stopCode` TEXT, `distance` REAL NOT NULL, `WD_FirstBus` TEXT, `WD_LastBus` TEXT, `SAT_FirstBus` TEXT, `SAT_LastBus` TEXT, `SUN_FirstBus` TEXT, `SUN_LastBus` TEXT, PRIMARY KEY(`serviceNo`, `direction`, `stopSequence`))");
        // The composite key allows one row per stop-and-service pair; stop-level favourites use an
        // empty serviceNo, which still satisfies NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusFav` (`stopCode` TEXT NOT NULL, `serviceNo` TEXT NOT NULL, PRIMARY KEY(`stopCode`, `serviceNo`))");
        // Room's bookkeeping table: the identity hash written here is what RoomOpenHelper checks
        // on later opens, so it must equal the first hash passed to the constructor.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7b878e196794dc4ac251a732f78e2250\")");
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set before user callbacks run, so a
        // callback that queries through this database has change tracking in place.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs only when the database is first created, after createAllTables, whereas onOpen runs
      // on every open.
      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs after migrations to check each table against the expected layout; any difference in
      // column name, type, NOT NULL flag or primary-key position throws IllegalStateException with
      // both descriptions, so the database does not open.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsBusStop = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        // Column arguments are name, SQL type, NOT NULL flag and position in the primary key, 0
        // when not part of it; they must mirror the CREATE TABLE statement above.
        _columnsBusStop.put("stopCode", new android.arch.persistence.room.util.TableInfo.Column("stopCode", "TEXT", true, 1));
        _columnsBusStop.put("roadName", new android.arch.persistence.room.util.TableInfo.Column("roadName", "TEXT", false, 0));
        _columnsBusStop.put("description", new android.arch.persistence.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsBusStop.put("latitude", new android.arch.persistence.room.util.TableInfo.Column("latitude", "REAL", true, 0));
        _columnsBusStop.put("longitude", new android.arch.persistence.room.util.TableInfo.Column("longitude", "REAL", true, 0));
        _columnsBusStop.put("indicator", new android.arch.persistence.room.util.TableInfo.Column("indicator", "TEXT", false, 0));
        // No foreign keys or indices are expected, matching the plain CREATE TABLE statements; a
        // migration that adds one would no longer compare equal.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysBusStop = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesBusStop = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoBusStop = new android.arch.persistence.room.util.TableInfo("BusStop", _columnsBusStop, _foreignKeysBusStop, _indicesBusStop);
        // TableInfo.read inspects the live table, so the check compares the actual on-disk schema
        // rather than the SQL text.
        final android.arch.persistence.room.util.TableInfo _existingBusStop = android.arch.persistence.room.util.TableInfo.read(_db, "BusStop");
        if (! _infoBusStop.equals(_existingBusStop)) {
          throw new IllegalStateException("Migration didn't properly handle BusStop(com.valmerix.bustime.datamodel.BusStop).\n"
                  + " Expected:\n" + _infoBusStop + "\n"
                  + " Found:\n" + _existingBusStop);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsBusService = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsBusService.put("serviceNo", new android.arch.persistence.room.util.TableInfo.Column("serviceNo", "TEXT", true, 1));
        _columnsBusService.put("operator", new android.arch.persistence.room.util.TableInfo.Column("operator", "TEXT", false, 0));
        _columnsBusService.put("origin", new android.arch.persistence.room.util.TableInfo.Column("origin", "TEXT", false, 0));
        _columnsBusService.put("destination", new android.arch.persistence.room.util.TableInfo.Column("destination", "TEXT", false, 0));
        _columnsBusService.put("loopDesc", new android.arch.persistence.room.util.TableInfo.Column("loopDesc", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysBusService = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesBusService = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoBusService = new android.arch.persistence.room.util.TableInfo("BusService", _columnsBusService, _foreignKeysBusService, _indicesBusService);
        final android.arch.persistence.room.util.TableInfo _existingBusService = android.arch.persistence.room.util.TableInfo.read(_db, "BusService");
        if (! _infoBusService.equals(_existingBusService)) {
          throw new IllegalStateException("Migration didn't properly handle BusService(com.valmerix.bustime.datamodel.BusService).\n"
                  + " Expected:\n" + _infoBusService + "\n"
                  + " Found:\n" + _existingBusService);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsBusRoute = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(12);
        _columnsBusRoute.put("serviceNo", new android.arch.persistence.room.util.TableInfo.Column("serviceNo", "TEXT", true, 1));
        _columnsBusRoute.put("operator", new android.arch.persistence.room.util.TableInfo.Column("operator", "TEXT", false, 0));
        // direction and stopSequence carry key positions 2 and 3, matching PRIMARY KEY(serviceNo,
        // direction, stopSequence); changing that order in only one of the two places makes
        // validation fail.
        _columnsBusRoute.put("direction", new android.arch.persistence.room.util.TableInfo.Column("direction", "INTEGER", true, 2));
        _columnsBusRoute.put("stopSequence", new android.arch.persistence.room.util.TableInfo.Column("stopSequence", "INTEGER", true, 3));
        _columnsBusRoute.put("stopCode", new android.arch.persistence.room.util.TableInfo.Column("stopCode", "TEXT", false, 0));
        _columnsBusRoute.put("distance", new android.arch.persistence.room.util.TableInfo.Column("distance", "REAL", true, 0));
        _columnsBusRoute.put("WD_FirstBus", new android.arch.persistence.room.util.TableInfo.Column("WD_FirstBus", "TEXT", false, 0));
        _columnsBusRoute.put("WD_LastBus", new android.arch.persistence.room.util.TableInfo.Column("WD_LastBus", "TEXT", false, 0));
        _columnsBusRoute.put("SAT_FirstBus", new android.arch.persistence.room.util.TableInfo.Column("SAT_FirstBus", "TEXT", false, 0));
        _columnsBusRoute.put("SAT_LastBus", new android.arch.persistence.room.util.TableInfo.Column("SAT_LastBus", "TEXT", false, 0));
        _columnsBusRoute.put("SUN_FirstBus", new android.arch.persistence.room.util.TableInfo.Column("SUN_FirstBus", "TEXT", false, 0));
        _columnsBusRoute.put("SUN_LastBus", new android.arch.persistence.room.util.TableInfo.Column("SUN_LastBus", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysBusRoute = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesBusRoute = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoBusRoute = new android.arch.persistence.room.util.TableInfo("BusRoute", _columnsBusRoute, _foreignKeysBusRoute, _indicesBusRoute);
        final android.arch.persistence.room.util.TableInfo _existingBusRoute = android.arch.persistence.room.util.TableInfo.read(_db, "BusRoute");
        if (! _infoBusRoute.equals(_existingBusRoute)) {
          throw new IllegalStateException("Migration didn't properly handle BusRoute(com.valmerix.bustime.datamodel.BusRoute).\n"
                  + " Expected:\n" + _infoBusRoute + "\n"
                  + " Found:\n" + _existingBusRoute);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsBusFav = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsBusFav.put("stopCode", new android.arch.persistence.room.util.TableInfo.Column("stopCode", "TEXT", true, 1));
        _columnsBusFav.put("serviceNo", new android.arch.persistence.room.util.TableInfo.Column("serviceNo", "TEXT", true, 2));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysBusFav = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesBusFav = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoBusFav = new android.arch.persistence.room.util.TableInfo("BusFav", _columnsBusFav, _foreignKeysBusFav, _indicesBusFav);
        final android.arch.persistence.room.util.TableInfo _existingBusFav = android.arch.persistence.room.util.TableInfo.read(_db, "BusFav");
        if (! _infoBusFav.equals(_existingBusFav)) {
          throw new IllegalStateException("Migration didn't properly handle BusFav(com.valmerix.bustime.datamodel.BusFav).\n"
                  + " Expected:\n" + _infoBusFav + "\n"
                  + " Found:\n" + _existingBusFav);
        }
      }
    }, "7b878e196794dc4ac251a732f78e2250", "0281f33202162e26868acba659e290ed");
    // The file name comes from the builder configuration, a null name meaning an in-memory
    // database; the helper factory then opens it with this callback.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deletes rows but keeps the tables; all four deletes share one transaction, so if one throws,
    // endTransaction runs without setTransactionSuccessful and every table is rolled back.
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    super.beginTransaction();
    try {
      _db.execSQL("DELETE FROM `BusStop`");
      _db.execSQL("DELETE FROM `BusService`");
      _db.execSQL("DELETE FROM `BusRoute`");
      _db.execSQL("DELETE FROM `BusFav`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // The tracker watches exactly these table names; a table added to the schema must be listed
    // here too, or observers will not hear of its changes.
    return new android.arch.persistence.room.InvalidationTracker(this, "BusStop","BusService","BusRoute","BusFav");
  }

  /**
   * Double-checked locking: the volatile read skips the lock after the first call, and the second
   * null check inside the lock stops two threads from each building a DAO; the other three
   * accessors follow the same pattern.
   */
  @Override
  public BusStopDao busStopDao() {
    if (_busStopDao != null) {
      return _busStopDao;
    } else {
      synchronized(this) {
        if(_busStopDao == null) {
          _busStopDao = new BusStopDaoImpl(this);
        }
        return _busStopDao;
      }
    }
  }

  @Override
  public BusServiceDao busServiceDao() {
    if (_busServiceDao != null) {
      return _busServiceDao;
    } else {
      synchronized(this) {
        if(_busServiceDao == null) {
          _busServiceDao = new BusServiceDaoImpl(this);
        }
        return _busServiceDao;
      }
    }
  }

  @Override
  public BusRouteDao busRouteDao() {
    if (_busRouteDao != null) {
      return _busRouteDao;
    } else {
      synchronized(this) {
        if(_busRouteDao == null) {
          _busRouteDao = new BusRouteDaoImpl(this);
        }
        return _busRouteDao;
      }
    }
  }

  @Override
  public BusFavDao busFavDao() {
    if (_busFavDao != null) {
      return _busFavDao;
    } else {
      synchronized(this) {
        if(_busFavDao == null) {
          _busFavDao = new BusFavDao_Impl(this);
        }
        return _busFavDao;
      }
    }
  }
}
