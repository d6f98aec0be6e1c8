/*
 * A Runnable that smooth-scrolls a PickerScrollView one item further than ScrollToPosition does
 * and selects the next index.
 */
package app.feature.core.ui.common;

import com.widget.picker.wheel.view.PickerScrollView;

public class ScrollRunnable implements Runnable {
    public final int offset;
    public final int position;
    public final PickerScrollView listView;

    public ScrollRunnable(PickerScrollView listView, int offset, int position) {
        this.listView = listView;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        // E.g. scrollStartY 300, offset 40 and itemHeight 50 scroll to 310; position 2 with
        // displayOffset 1 selects index 4.
        listView.smoothScrollTo(0, listView.scrollStartY - offset + listView.itemHeight);
        listView.selectedIndex = position + listView.displayOffset + 1;
        PickerScrollView.notifySelected(listView);
    }
}
