package app.feature.core.common;

import java.util.Comparator;

public class SortKeyComparator implements Comparator<SortableItem> {

    @Override
    public int compare(SortableItem lhs, SortableItem rhs) {
        if (lhs.getSortKey() != null && rhs.getSortKey() != null) {
            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }

        // A null key sorts before every other key (the indexer puts it under "#"), and two null
        // keys are equal.
        return lhs.getSortKey() == null ? (rhs.getSortKey() == null ? 0 : -1) : 1;
    }

}
