/*
 * Shows a FlashTextView in landscape and lets the settings icon open a FeedbackDialog that starts
 * from the view's current text. On submit, the text is replaced only if the new one is non-empty,
 * then size, color and type are applied from the other values in that order. onCreate inflates the
 * layout, asks for landscape while ignoring errors, registers with ActivityStackUtil and then
 * wires the views, and onDestroy calls finishActivity for this instance.
 */
package com.app.home

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.ActivityStackUtil
import com.dh.box.juneng.R
import com.flashtext.widget.FlashTextView
import app.ui.dialog.FeedbackDialog
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import ui.text.core.ColorHelper

class FlashTextActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        } catch (e: Exception) {
        }
        ActivityStackUtil.getInstance().addActivity(this)
        initViews(savedInstanceState)
        initData()
    }

    fun getLayoutId(): Int {
        // layout resource id
        return 2131427358
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackUtil.getInstance().finishActivity(this)
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { v -> onBackClick(v) })

        val ivSett = findViewById<ImageView>(R.id.iv_sett)
        ViewClickHelper.setOnClickAction(ivSett, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                val dialog = FeedbackDialog(
                    this@FlashTextActivity,
                    findViewById<FlashTextView>(R.id.flash_tv).text.toString()
                )
                dialog.setOnSubmitListener(object : FeedbackDialog.OnSubmitListener {
                    override fun onSubmit(
                        toString: String,
                        scale: Int,
                        density: Int,
                        colorStr: String
                    ) {
                        // An empty string keeps the shown text, while size, color and type below
                        // are still applied.
                        if (toString.isEmpty().not()) {
                            findViewById<FlashTextView>(R.id.flash_tv).setText(toString)
                        }
                        // The value named density becomes the text size, converted to Float with
                        // no range check.
                        findViewById<FlashTextView>(R.id.flash_tv).setTextSize(density.toFloat())
                        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color
                        // name, so "#FF0000" gives opaque red; a string it cannot parse throws
                        // IllegalArgumentException after text and size are already set, and
                        // applyType is then not reached.
                        ColorHelper.applyColor(
                            findViewById<FlashTextView>(R.id.flash_tv),
                            Color.parseColor(colorStr)
                        )
                        findViewById<FlashTextView>(R.id.flash_tv).applyType(scale)
                    }
                })
                dialog.show()
            }
        })
    }

    fun initData() {
    }
}
