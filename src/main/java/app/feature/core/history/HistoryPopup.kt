package app.feature.core.history

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.popup.LayoutPopup
import com.app.calc.history.HistoryAdapter
import com.dh.box.juneng.R

/**
 * The calculation history, dropped down under a calculator's input block: the saved records of
 * both tabs (basic and science share one store), listed through HistoryAdapter.
 */
object HistoryPopup {

    /** [height] is the popup's height in px; [mode] is the calling tab, 0 basic or 1 science. */
    fun createPopup(activity: Activity, height: Int, mode: Int): LayoutPopup =
        LayoutPopup(activity, object : LayoutPopup.ViewCallback {
            override fun onViewCreated(view: View) {
                val list = view.findViewById<RecyclerView>(R.id.rv_history)
                list.layoutManager = LinearLayoutManager(activity)
                list.adapter = HistoryAdapter(activity, HistoryManager.getHistoryList())
            }
        }, R.layout.popup_history, height)
}
