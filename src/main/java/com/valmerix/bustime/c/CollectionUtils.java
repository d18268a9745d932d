/*
 * Generic helpers: findDuplicates returns each element seen more than once, and filter keeps
 * matching items in their original order.
 */
package com.valmerix.bustime.c;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

    /**
     * Relies on equals and hashCode: for [a, b, a, a] the second and third a both fail
     * uniques.add, but the result set holds a once.
     */
    public static <T> HashSet<T> findDuplicates(Collection<T> list){

        HashSet<T> duplicates=new HashSet<>();
        Set<T> uniques = new HashSet<>();

        for(T t: list)
            if(!uniques.add(t))
                duplicates.add(t);

        return duplicates;
    }

    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> filteredList = new ArrayList<T>();
        for (T item : list) {
            if (predicate.apply(item)) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }
}
