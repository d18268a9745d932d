/*
 * Room database declaring one DAO accessor each for stops, services, routes and favourites.
 */
package com.valmerix.bustime.datamodel;

public abstract class AppDatabase extends android.arch.persistence.room.RoomDatabase {
    public abstract BusStopDao busStopDao();
    public abstract BusServiceDao busServiceDao();
    public abstract BusRouteDao busRouteDao();
    public abstract BusFavDao busFavDao();
}
