/*
 * Binds four tappable layouts in the fragment's view to screens it opens: photo capture, a comic
 * camera given a content type, text correction and conversion. Views come from findCachedView,
 * which fills viewCache on first lookup. onDestroyView empties that cache so a later view is
 * looked up afresh. Each click runs its launch through requireActivity().runOnAttached.
 */
package com.app.home

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrevia.dksekrgf.bsjdahke.BaseFragment
import com.app.module.ui.TextCorrectActivity
import com.app.feature.photo.edit.ComicCameraActivity
import com.app.main.tool.ConvertActivity
import com.dh.box.juneng.R
import common.ext.core.runOnAttached
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import org.jetbrains.anko.support.v4.startActivity

class TextFragment : BaseFragment() {
    /**
     * Maps a view id to the view found for it; filled by findCachedView and emptied by
     * clearFindViewByIdCache.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // raw layout resource id
    override fun getLayoutResId(): Int = 2131427462

    override fun setupConversionButtons() {
        // Needs the view to exist already, since findCachedView returns null otherwise and the
        // cast to ConstraintLayout then throws.
        ViewClickHelper.bindClickAction(findCachedView(R.id.ctl_conversion_one) as ConstraintLayout, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                requireActivity().runOnAttached { startActivity<PhotoCaptureActivity>() }
            }
        })

        ViewClickHelper.bindClickAction(findCachedView(R.id.ctl_conversion_two) as ConstraintLayout, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                // Unlike the other three buttons, this one passes a content type, 55, through
                // launchContentType.
                requireActivity().runOnAttached { launchContentType(55) }
            }
        })

        ViewClickHelper.bindClickAction(findCachedView(R.id.ctl_conversion_three) as ConstraintLayout, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                requireActivity().runOnAttached { startActivity<TextCorrectActivity>() }
            }
        })

        ViewClickHelper.bindClickAction(findCachedView(R.id.ctl_conversion_four) as ConstraintLayout, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                requireActivity().runOnAttached { startActivity<ConvertActivity>() }
            }
        })
    }

    private fun launchContentType(contentType: Int) {
        requireActivity().runOnAttached {
            // The value reaches ComicCameraActivity as the Int extra "contentType", for example 55
            // from the second button.
            val intent = Intent(requireContext(), ComicCameraActivity::class.java).apply {
                putExtra("contentType", contentType)
            }
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so none from the destroyed view hierarchy are returned once a new
        // view is built.
        clearFindViewByIdCache()
    }

    // Looks a view up in the fragment's root once and caches it by id
    fun findCachedView(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        // A null root or an id not found returns null without caching, so a later call tries the
        // lookup again.
        val view = getView()?.findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }

    override fun initData() {}

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }
}
