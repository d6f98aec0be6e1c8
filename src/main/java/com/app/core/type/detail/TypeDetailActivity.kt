package com.app.core.type.detail

import android.content.Intent
import android.view.View
import com.app.core.feature.photo.GalleryActivity
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity

/** The page of a photo tool ("type", e.g. 12 from home tile four): its button opens the gallery for that type. */
class TypeDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_type_detail

    override fun initViews() {
        // Defaults to 1 without a "type" extra and is passed on to the gallery unchanged.
        val type = intent.getIntExtra("type", 1)
        findViewById<View>(R.id.btn_open_gallery).setOnClickListener {
            startActivity(Intent(this, GalleryActivity::class.java).putExtra("type", type))
        }
    }
}
