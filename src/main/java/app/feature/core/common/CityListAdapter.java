/*
 * Adds no behaviour to CityAdapter: the constructor forwards every argument, so sorting and
 * indexing happen there.
 */
package app.feature.core.common;

import android.content.Context;

import java.util.List;

public class CityListAdapter extends CityAdapter {
    public CityListAdapter(Context context, int textViewResourceId, List<CityRow> objects) {
        super(context, textViewResourceId, objects);
    }

}
