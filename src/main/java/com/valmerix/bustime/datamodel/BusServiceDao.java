/*
 * Operations that read bus services as BusService and bulk-save them as BusService2.
 */
package com.valmerix.bustime.datamodel;

import java.util.List;

public interface BusServiceDao {
    List<BusService> getAllServices();

    BusService getService(String serviceNo);

    void insertAll(List<BusService2> list);

    List<BusService> searchServices(String query);
}
