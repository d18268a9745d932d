/*
 * Operations for listing, fetching, searching and bulk-saving bus stops as BusStop objects.
 */
package com.valmerix.bustime.datamodel;

import java.util.List;

public interface BusStopDao {
    List<BusStop> getAllStops();

    BusStop getStop(String stopCode);

    void insertAll(List<BusStop> list);

    List<BusStop> searchStops(String query);
}
