/*
 * Builds a home screen where each tile or link click either starts another screen or opens a web
 * page, and every action is routed through runOnAttached on the host activity. View lookups go
 * through findCachedView, which fills viewCache on demand, and onDestroyView empties that cache so
 * lookups reach the new view tree. A one-shot preference flag links initViews to onResume:
 * initViews sets it, and the next onResume clears it and calls showAd with the fl_container frame.
 */
package com.app.home

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrevia.dksekrgf.bsjdahke.BaseFragment
import com.app.feature.photo.edit.ComicCameraActivity
import com.app.ui.convert.ListActivity
import com.app.core.type.detail.TypeDetailActivity
import com.dh.box.juneng.R
import common.ext.core.runOnAttached
import common.ext.core.showAd
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper as ClickHelper
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore as SpUtil
import app.salary.tools.web.BrowserLauncher
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Home screen with six tiles, each gated through runOnAttached before navigating,
 * plus an underlined link that opens a web page in a browser.
 */
class HomeFragment : BaseFragment() {
    /**
     * Maps view ids to views found in the current root view, so entries stay valid only while that
     * view tree lives.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onResume() {
        super.onResume()
        // Writing false before calling showAd means later resumes skip the ad until initViews sets
        // the flag to true again.
        if (SpUtil.getBoolean("isFirst1")) {
            SpUtil.putBoolean("isFirst1", false)
            requireActivity().showAd(findCachedView(R.id.fl_container) as FrameLayout)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops a recreated view from being served views left over from
        // the destroyed tree.
        clearViewCache()
    }

    // Looks up a view in the fragment's root once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        // If there is no root view or no matching id, the method returns null and caches nothing,
        // so a later call tries again. Callers that cast the result would throw on that null.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onLoadDone() {
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        return 2131427456
    }

    /**
     * Raises the flag that the next onResume reads, then wires six tiles and one link.
     */
    override fun initViews() {
        //是第一次
        SpUtil.putBoolean("isFirst1", true)

        // Tiles one and two both start ListActivity with no extras.
        ClickHelper.bindClick(findCachedView(R.id.ctl_conversion_one) as ConstraintLayout, object : ClickHelper.OnClickListener {
            override fun onClick() {
                requireActivity().runOnAttached {
                    AnkoInternals.internalStartActivity(requireActivity(), ListActivity::class.java, emptyArray())
                }
            }
        })

        ClickHelper.bindClick(findCachedView(R.id.ctl_conversion_two) as ConstraintLayout, object : ClickHelper.OnClickListener {
            override fun onClick() {
                requireActivity().runOnAttached {
                    AnkoInternals.internalStartActivity(requireActivity(), ListActivity::class.java, emptyArray())
                }
            }
        })

        ClickHelper.bindClick(findCachedView(R.id.ctl_conversion_three) as ConstraintLayout, object : ClickHelper.OnClickListener {
            override fun onClick() {
                requireActivity().runOnAttached {
                    openContent(type = 22)
                }
            }
        })

        // Tile four is the only caller of openTypeDetail and passes 12.
        ClickHelper.bindClick(findCachedView(R.id.ctl_conversion_four) as ConstraintLayout, object : ClickHelper.OnClickListener {
            override fun onClick() {
                requireActivity().runOnAttached {
                    openTypeDetail(type = 12)
                }
            }
        })

        ClickHelper.bindClick(findCachedView(R.id.ctl_conversion_five) as ConstraintLayout, object : ClickHelper.OnClickListener {
            override fun onClick() {
                requireActivity().runOnAttached {
                    openContent(type = 33)
                }
            }
        })

        ClickHelper.bindClick(findCachedView(R.id.ctl_conversion_six) as ConstraintLayout, object : ClickHelper.OnClickListener {
            override fun onClick() {
                requireActivity().runOnAttached {
                    openContent(type = 44)
                }
            }
        })

        (findCachedView(R.id.tv_home_bah) as TextView)
            .paint.flags = Paint.UNDERLINE_TEXT_FLAG

        ClickHelper.bindClick(findCachedView(R.id.tv_home_bah) as TextView, object : ClickHelper.OnClickListener {
            override fun onClick() {
                requireActivity().runOnAttached {
                    // Opens a fixed page with a fixed title in a browser through BrowserLauncher,
                    // using the fragment's context.
                    BrowserLauncher.openWebPage(
                        requireContext(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案"
                    )
                }
            }
        })
    }

    /**
     * Tiles three, five and six call this with 22, 33 and 44, which ComicCameraActivity receives
     * under the "contentType" key. Because those click handlers already run inside runOnAttached,
     * the activity start happens inside a second, nested runOnAttached call.
     */
    private fun openContent(type: Int) {
        requireActivity().runOnAttached {
            val intent = Intent(requireContext(), ComicCameraActivity::class.java)
            intent.putExtra("contentType", type)
            startActivity(intent)
        }
    }

    /**
     * Sends the value to TypeDetailActivity under the "type" key. Like openContent, it runs inside
     * the runOnAttached call its caller already made.
     */
    private fun openTypeDetail(type: Int) {
        requireActivity().runOnAttached {
            startActivity(
                Intent(
                    requireActivity(),
                    TypeDetailActivity::class.java
                ).putExtra("type", type)
            )
        }
    }
}
