/*
 * A ListView built in code is the whole screen, with no layout file; each row is a fixed
 * Chinese-to-language pair.
 */
package com.app.ui.convert

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.app.ui.dialog.ComicCameraActivity

/**
 * The photo-translation language pairs; a tap opens the translation camera with the pair's "translation_type" (1..4).
 */
class ListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "拍照翻译"
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listOf("中文→英语", "中文→日语", "中文→韩语", "中文→法语"))
        // Rows are numbered from 1 in list order, so 中文→英语 sends 1 and 中文→法语 sends 4.
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, ComicCameraActivity::class.java).putExtra("translation_type", position + 1))
        }
        setContentView(list)
    }
}
