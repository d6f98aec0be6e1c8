/*
 * Binds history records to a list with two row layouts: type 1 rows show a formatted time, an
 * expression and a result with an optional checkbox, and type 2 rows hold an ad container
 * collapsed to zero height. The base multi-item adapter picks the layout from each record's item
 * type. Ticking a checkbox writes the state into the record, then reports the record id to the
 * check listener. A row tap reports its current adapter position to the click listener.
 */
package com.app.calc.history;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dh.box.juneng.R;
import com.pelnovia.bean.HistoryRecord;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import lib.time.util.TimeUtil;

public class HistoryAdapter extends BaseMultiItemQuickAdapter<HistoryRecord,BaseViewHolder> {
    public OnCheckListener checkListener;
    public OnItemClickListener clickListener;

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Read only inside convert, so rows already on screen keep their old checkbox visibility until
     * they are bound again.
     */
    public boolean checkBoxHidden = true;

    public void setCheckBoxHidden(boolean checkBoxHidden) {
        this.checkBoxHidden = checkBoxHidden;
    }

    /**
     * Maps item type 1 to the history row layout and item type 2 to the ad layout.
     */
    public HistoryAdapter(Context c, List<HistoryRecord> records) {
        super( records);
        addItemType(1, R.layout.history_item);
        addItemType(2, R.layout.launcher_ad);
    }

    @Override
    public void convert(@NonNull final BaseViewHolder helper, final HistoryRecord item) {
        switch ( helper.getItemViewType ()) {
            case 1:
                Log.e("fl_history_ad_container","1----"+helper);
                // The click listener is attached only if one is set when the row is bound.
                if (clickListener != null) {
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens rather than at bind
                            // time, so it stays correct after rows above are inserted or removed.
                            clickListener.onItemClick(helper.itemView, helper.getAdapterPosition());
                        }
                    });

                }
                final CheckBox checkBox = helper.getView(R.id.check_box);
                if (checkBoxHidden) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.date, TimeUtil.formatTime(item.getTime()));
                helper.setText(R.id.expression, item.getExpression());
                helper.setText(R.id.result, item.getResult());
                // Checked state comes from the record on every bind because view holders are
                // reused, so a reused row does not show the previous record's tick.
                checkBox.setChecked(item.isSelected());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is updated before the listener runs, so a listener reading
                        // the list already sees the new selection.
                        item.setSelected(checkBox.isChecked());
                        if (checkListener != null)
                            checkListener.onCheckChanged(item.getId(), checkBox);
                    }
                });

                break;
            case 2:
                // Ad slot: collapsed to zero height
                FrameLayout fl=helper.getView(R.id.fl_history_ad_container);
                ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
                layoutParams.height=0;
                fl.setLayoutParams(layoutParams);

                break;
            // Any other item type is left unbound.
            default:
                break;
        }

    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCheckListener {
        /**
         * id is the record's getId value, and the checkbox is passed so the listener can read its
         * checked state.
         */
        void onCheckChanged(int id, CheckBox checkBox);
    }
}
