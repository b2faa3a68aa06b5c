/*
 * List helpers that tolerate null: a null collection has size 0, so every index is out of bounds
 * for it, and filter does nothing on null.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 集合工具类
 */
public class ListUtils {

    public interface FilterPredicate<T> {
        boolean test(T t);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isOutOfBounds(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    /**
     * Removes from the list, in place, every element the predicate accepts.
     */
    public static <T> void filter(List<T> list, FilterPredicate<T> predicate) {
        if (list == null) {
            return;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Removing through the iterator avoids ConcurrentModificationException; accepted
            // elements are dropped, e.g. filtering [1, 2, 3] with an odd test leaves [2].
            if (predicate.test(iterator.next())) {
                iterator.remove();
            }
        }
    }
}
