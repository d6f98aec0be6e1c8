/*
 * A Runnable that smooth-scrolls a PickerScrollView to scrollStartY minus offset, sets the
 * selected index, then calls notifySelected.
 */
package app.feature.core.ui.common;

import com.widget.picker.wheel.view.PickerScrollView;

public class ScrollToPosition implements Runnable {
    public final int offset;
    public final PickerScrollView listView;
    public final int position;

    public ScrollToPosition(PickerScrollView listView, int offset, int position) {
        this.listView = listView;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        // E.g. scrollStartY 300 and offset 40 scroll to 260; position 2 with displayOffset 1
        // selects index 3.
        listView.smoothScrollTo(0, listView.scrollStartY - offset);
        listView.selectedIndex = position + listView.displayOffset;
        PickerScrollView.notifySelected(listView);
    }
}
