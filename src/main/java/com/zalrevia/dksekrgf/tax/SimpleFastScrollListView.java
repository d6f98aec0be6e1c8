/*
 * Adds no behaviour to FastScrollListView and exposes only its two-argument layout constructor.
 */
package com.zalrevia.dksekrgf.tax;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleFastScrollListView extends FastScrollListView {

    public SimpleFastScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
