/*
 * Maps list positions to alphabet sections for a fast-scroll index over rows already in sort-key
 * order. buildSections walks the rows once and records the first position seen for each section.
 * It then gives each empty section the previous section's start, so lookups in both directions
 * read from one array. sectionIndexOf decides which section a key belongs to, and hasSection marks
 * the positions that begin one.
 */
package app.feature.core.common;

import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.List;

public class CityIndexer implements SectionIndexer {

    /**
     * Section 0, "#", catches every key that is null, blank or does not begin with a letter A to Z
     * in either case.
     */
    static public String[] SECTIONS = {"#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    static public int defaultSection = 0;

    /**
     * Holds one start position per SECTIONS entry; -1 remains only for empty sections that come
     * before the first filled one.
     */
    public int[] sectionStarts;
    public int count;

    public CityIndexer(List<CityRow> objects) {
        count = objects.size();
        buildSections(objects);
    }

    public int getPositionForSection(int section) {
        // Out-of-range sections return -1, and so can an empty leading section.
        if (section < 0 || section >= SECTIONS.length) {
            return -1;
        }

        return (sectionStarts[section]);
    }

    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count) {
            return -1;
        }

        int index = Arrays.binarySearch(sectionStarts, position);

        // A negative result encodes the insertion point; the position then
        // belongs to the section just before it.
        return (index < 0 ? -index - 2 : index);
    }

    public Object[] getSections() {
        return SECTIONS;
    }

    public String sectionLabel(String sortKey) {
        int position = sectionIndexOf(sortKey);

        return (SECTIONS[position]);
    }

    public void buildSections(List<CityRow> names) {
        int size = SECTIONS.length;

        sectionStarts = new int[size];
        Arrays.fill(sectionStarts, -1);

        int position = 0;
        // E.g. the keys "Athens", "Avila", "Cairo" give A=0 and C=2; afterwards "#" stays -1, B
        // copies 0, and D to Z copy 2.
        for (SortableItem item : names) {
            int section = sectionIndexOf(item.getSortKey());

            if (sectionStarts[section] == -1) {
                sectionStarts[section] = position;
            }

            position++;
        }

        // Empty sections take the start of the nearest preceding section
        int lastSectionStartPosition = -1;
        for (int i = 0; i < size; i++) {
            if (sectionStarts[i] == -1) {
                sectionStarts[i] = lastSectionStartPosition;
            } else {
                lastSectionStartPosition = sectionStarts[i];
            }
        }
    }

    public int sectionIndexOf(String sortKey) {
        if (sortKey == null) {
            return (defaultSection);
        }

        // trim() needed to ensure no leading spaces
        sortKey = sortKey.trim();

        if (sortKey.length() == 0) {
            return (defaultSection);
        }

        // Only the first character decides the section, and uppercasing it makes the match
        // case-insensitive.
        String firstLetter = String.valueOf(sortKey.charAt(0)).toUpperCase();

        for (int i = 0, size = SECTIONS.length; i < size; i++) {
            if (SECTIONS[i].equals(firstLetter)) {
                return (i);
            }
        }

        return (defaultSection);
    }

    public boolean hasSection(int position) {
        // True when the binary search finds position among the starts, meaning the row at that
        // position opens a section.
        int searchResult = Arrays.binarySearch(sectionStarts, position);
        return searchResult > -1;
    }
}
