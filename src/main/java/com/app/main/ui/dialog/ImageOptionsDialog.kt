/*
 * A dialog that shows a title and a choice of follow-up actions, and reports each choice through
 * callback as a numeric code. The tv_pdf and tv_photo views act as two tabs. Each tab shows its
 * own save button and hides the other one. Tapping the title opens an InputDialog for renaming it.
 * The new name is written to the view, to the argument bundle and to the callback. Every view is
 * reached through findView, which caches lookups by id until clearViews empties the cache.
 */
package com.app.main.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.core.base.BaseDialogFragment
import com.dh.box.juneng.R
import app.ui.base.widget.dialog.InputDialog

class ImageOptionsDialog() : BaseDialogFragment() {

    /**
     * Puts the title in the argument bundle, which the title property reads and writes; with the
     * no-argument constructor, requireArguments has no bundle to return.
     */
    constructor(mContext: Context ,   title: String) : this() {
        arguments = Bundle().apply { putString("title", title) }
    }

    // Kept in the arguments, so a dialog the system re-creates shows the latest title.
    var title: String
        get() = requireArguments().getString("title").orEmpty()
        set(value) = requireArguments().putString("title", value)

    /**
     * Result codes are 0 for tv_save_ben, 1 for tv_save_album and 2 for tv_more, each with an
     * empty title, and 3 for a rename with the new title.
     */
    var callback: SelectCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_image_options
    }

    interface SelectCallback {
        fun onResult(type: Int, title: String)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    fun bindListeners() {
        findView<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findView<TextView>(R.id.tv_title).setText(title)
        // Tapping a tab reveals its save button, hides the other one, gives the tapped tab the
        // shape_fff_8 background and fills the other tab with the app colour.
        findView<TextView>(R.id.tv_pdf).setOnClickListener {
            findView<TextView>(R.id.tv_save_ben).setVisibility(View.VISIBLE)
            findView<TextView>(R.id.tv_save_album).setVisibility(View.GONE)
            findView<TextView>(R.id.tv_pdf).setBackgroundResource(R.drawable.shape_fff_8)
            findView<TextView>(R.id.tv_photo).setBackgroundColor(resources.getColor(R.color.app))
        }
        findView<TextView>(R.id.tv_photo).setOnClickListener {
            findView<TextView>(R.id.tv_save_album).setVisibility(View.VISIBLE)
            findView<TextView>(R.id.tv_save_ben).setVisibility(View.GONE)
            findView<TextView>(R.id.tv_photo).setBackgroundResource(R.drawable.shape_fff_8)
            findView<TextView>(R.id.tv_pdf).setBackgroundColor(resources.getColor(R.color.app))
        }
        findView<TextView>(R.id.tv_save_ben).setOnClickListener {
            // When callback is null, the click only dismisses the dialog.
            callback?.onResult(0, "")
            dismiss()
        }
        findView<TextView>(R.id.tv_save_album).setOnClickListener {
            callback?.onResult(1, "")
            dismiss()
        }
        findView<TextView>(R.id.tv_more).setOnClickListener {
            callback?.onResult(2, "")
            dismiss()
        }
        findView<TextView>(R.id.tv_title).setOnClickListener {
            val dialog = InputDialog(requireActivity(),   "重命名","重命名",title)
            dialog.setListener(object : InputDialog.OnConfirmListener {
                override fun onConfirm(content: String) {
                    // The rename is applied only while a callback is set; otherwise the entered
                    // text is dropped and the title stays as it was.
                    val c = callback
                    if (c != null) {

                        findView<TextView>(R.id.tv_title).setText(content)
                        // Writing through the property updates the arguments too, so a re-created
                        // dialog shows the new name.
                        title = content
                        c.onResult(3, content)
                    }
                }
            })
            dialog.show()
        }

    }

    // Views are looked up once and reused until clearViews() runs
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A cache miss searches the fragment's current view, and only a view that was found gets
     * cached, so a lookup made before the view exists is tried again on the next call.
     */
    fun <T : View> findView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById<T>(id)
            view?.let { viewCache[id] = it }
        }
        return view as T
    }

    /**
     * Emptying the cache makes the next findView search the current view again, instead of
     * returning views from an earlier view hierarchy.
     */
    override fun clearViews() {
        viewCache.clear()
    }


}
