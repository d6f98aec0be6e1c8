/*
 * A menu entry with a label and a type. getItemType returns the same type, which the multi-type
 * adapter library uses to choose the row layout.
 */
package app.feature.core.ui.menu;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MenuItem implements MultiItemEntity {
    public String label;
    public int type;

    public MenuItem(String label, int type) {
        this.label = label;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
