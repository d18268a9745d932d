/*
 * Favourites table access: list, look up one pair, insert and delete.
 */
package com.valmerix.bustime.datamodel;

import java.util.List;

public interface BusFavDao {
    List<BusFav> getAll();

    List<BusFav> find(String stopCode, String serviceNo);

    void insert(BusFav busFavs);

    void delete(BusFav busFavs);
}
