/*
 * Stop-level favourites stored as BusFav rows with an empty serviceNo, read and written through
 * AppHelper.database, which must already be set. A lazily loaded set of stop codes is kept in step
 * by setFavourite once it exists, while getFavStopCodes always queries the table afresh.
 */
package com.valmerix.bustime.datamodel;

import com.valmerix.bustime.c.AppHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteManager {

    private static Set<String> cachedStopCodes;

    public static Set<String> getFavStopCodes() {
        AppDatabase db=AppHelper.database;
        List<BusFav> list = db.busFavDao().getAll();
        Set<String> resultSet=new HashSet<>();
        for (BusFav fav:list) {
            resultSet.add(fav.stopCode);
        }
        return resultSet;
    }
    public static void setFavourite(String stopCode, boolean isFavourite) {
        if (isFavourite) {
            AppHelper.database.busFavDao().insert(new BusFav(stopCode, ""));
            if (cachedStopCodes!=null) {
                cachedStopCodes.add(stopCode);
            }
        } else {
            AppHelper.database.busFavDao().delete(new BusFav(stopCode, ""));
            if (cachedStopCodes!=null) {
                cachedStopCodes.remove(stopCode);
            }
        }
    }
    /**
     * The composite key allows at most one matching row, so a size of 1 means favourite.
     */
    public static boolean isFavourite(String stopCode) {
        List<BusFav> list = AppHelper.database.busFavDao().find(stopCode, "");
        return list.size()==1;
    }

    /**
     * Returns the live cached set that setFavourite later changes, so holders see updates.
     */
    public static Set<String> getCachedStopCodes() {
        if (cachedStopCodes==null) {
            cachedStopCodes=getFavStopCodes();
        }
        return cachedStopCodes;
    }
}
