/*
 * Supplies the key that SortKeyComparator sorts by and CityIndexer sections by.
 */
package app.feature.core.common;

public interface SortableItem {
    String getSortKey();
}
