package app.feature.core.common;

import java.util.Comparator;

public class SortKeyComparator implements Comparator<SortableItem> {

    @Override
    public int compare(SortableItem lhs, SortableItem rhs) {
        // A null key on either side always returns -1, which is not symmetric and can break the
        // sort contract.
        if (lhs.getSortKey() != null && rhs.getSortKey() != null) {
            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }

        return -1;
    }

}
