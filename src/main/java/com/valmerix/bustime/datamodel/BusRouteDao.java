/*
 * Route queries keyed by service number, direction or stop code, plus bulk insert of BusSchedule
 * rows.
 */
package com.valmerix.bustime.datamodel;

import java.util.List;

public interface BusRouteDao {
    int countStops(String serviceNo, int direction);

    BusSchedule findRoute(String serviceNo, String stopCode);

    List<String> getServiceNos(String stopCode);

    void insertRoutes(List<BusSchedule> routes);

    List<RouteStop> getRouteStops(String serviceNo, int direction);
}
