/*
 * Shows a landscape screen whose analog clock view is given a short quarter-turn animation on
 * open, with a back icon that closes it. onCreate inflates the layout, asks for landscape while
 * ignoring any error, registers with ActivityStackUtil and only then wires the views, and
 * onDestroy calls finishActivity for the same instance.
 */
package com.app.home

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.AnalogClock
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.ActivityStackUtil
import com.dh.box.juneng.R

class AnalogClockActivity : AppCompatActivity() {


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
        return 2131427357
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
        // Rotates the clock view from 0 to 90 degrees over 100 ms, so it stays drawn a quarter
        // turn clockwise; nothing here turns it back.
        val animator = ObjectAnimator.ofFloat(
            findViewById<AnalogClock>(R.id.analogClock1),
            "rotation", 0f, 90f
        )
        animator.setDuration(100)
        animator.start()
    }

    fun initData() {
    }

}
