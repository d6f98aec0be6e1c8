/*
 * Shows city rows in a list with alphabet section headers. The constructor sorts the given list in
 * place by sort key and builds a CityIndexer over that order, so indexer positions match adapter
 * positions. getView reuses or inflates a row, bindHeader shows a letter only where a section
 * begins, and bindText fills the name, an optional second line and an optional image.
 */
package app.feature.core.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.box.juneng.R;

import common.image.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class CityAdapter extends ArrayAdapter<CityRow> {

    public int layoutResId;
    public CityIndexer indexer = null;

    public CityAdapter(Context context, int textViewResourceId, List<CityRow> objects) {
        super(context, textViewResourceId, objects);
        layoutResId = textViewResourceId;
        // The sort must come before the indexer is built, because the indexer records section
        // starts as positions in this order.
        Collections.sort(objects, new SortKeyComparator());
        Log.e("Comparator", objects.toString());
        setIndexer(new CityIndexer(objects));
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        CityRow item = getItem(position);
        View row;
        if (null == convertView) {
            // New rows are inflated into a fresh LinearLayout, and recycled views are cast back to
            // one.
            LinearLayout wrapper = new LinearLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutResId, wrapper, true);
            row = wrapper;
        } else
            row = (LinearLayout) convertView;
        bindHeader(row, item, position);
        bindText(row, item, position);
        return row;
    }

    public TextView getHeaderView(View row) {
        return ((TextView) row.findViewById(R.id.header));
    }

    public void bindText(View row, CityRow item, int position) {

        TextView nickName = (TextView) row.findViewById(R.id.text);
        // A nickname starting with "a" loses its first two characters and one starting with "#"
        // loses one, e.g. "#Rome" shows "Rome"; bindHeader hides the header for both kinds.
        if (item.getNickName().startsWith("a")) {
            nickName.setText(item.getNickName().substring(2));
        } else if (item.getNickName().startsWith("#")) {
            nickName.setText(item.getNickName().substring(1));
        } else {
            nickName.setText(item.getNickName());
        }
        TextView chinese = (TextView) row.findViewById(R.id.chinese);
        // Every branch sets visibility, because a recycled row may still carry the previous item's
        // state.
        if (TextUtils.isEmpty(item.getChinese())) {
            chinese.setVisibility(View.GONE);
        } else {
            chinese.setVisibility(View.VISIBLE);
            chinese.setText(item.getChinese());
        }
        ImageView imageView = (ImageView) row.findViewById(R.id.img);
        if (TextUtils.isEmpty(item.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), Uri.parse(item.getImageUrl()), imageView);
        }
    }

    public CityIndexer getIndexer() {
        return indexer;
    }

    public void bindHeader(View row, CityRow item,
                           int position) {
        TextView header = getHeaderView(row);

        // The label comes from the sort key, not the nickname: a sort key "berlin" gives "B".
        if (getIndexer().hasSection(position)) {
            header.setText(getIndexer().sectionLabel(item.getSortKey()));
            if (item.getNickName().startsWith("a") || item.getNickName().startsWith("#")) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
        } else {
            header.setVisibility(View.GONE);
        }
    }

    public void setIndexer(CityIndexer indexer) {
        this.indexer = indexer;
    }
}
