/*
 * Lists device images from MediaStore in a three-column grid, lets the user tick a limited number
 * of them, and returns a copy of the pick to the caller. initView first queries the images, which
 * fills items and binds them to the adapter. Tick clicks then toggle items and keep selectedCount
 * in step. The next-step button copies each ticked file to a new file from FileHelper and finishes
 * with result code 701, putting the copied path under the "photos" extra.
 */
package com.app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.ext.core.runOnAttached
import common.ext.core.fillContainer
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import com.pelnovia.bean.PhotoItem
import com.drasator.main.ui.adapter.SingleSelectPhotoAdapter as PhotoAdapter
import common.storage.file.helper.FileHelper
import com.dh.box.juneng.R
import com.gyf.immersionbar.ImmersionBar
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

class AlbumPickerActivity : BaseActivity() {
    private var items: MutableList<PhotoItem> = mutableListOf()
    private val adapter: PhotoAdapter by lazy { PhotoAdapter(this) }
    /**
     * Starts at 20, but initView sets it to 1, so only one image can be ticked at a time.
     */
    private var maxCount = 20

    private var resultPaths: MutableList<String> = mutableListOf()
    /**
     * Changed only by the tick click listener; copying compares it with resultPaths.size.
     */
    private var selectedCount = 0
    override fun getLayoutId(): Int = R.layout.activity_picture_album

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        maxCount = 1
        val topBar = findViewById<RelativeLayout>(R.id.ly_top_title)
        StatusBarHelper.fitTitleBar(this, topBar)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        queryImages(this)

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_selected) {
                // At the limit, tapping an unticked item only shows the limit toast, while tapping
                // a ticked one still unticks it. With maxCount 1, the user must untick before
                // picking another.
                if (selectedCount == maxCount && !items[position].isChoose) {
                    ToastUtil.show("最多支持选择${maxCount}张")
                } else {
                    adapter.toggleItem(position)
                    // Reads isChoose from items after toggling, which relies on toggleItem
                    // changing the same PhotoItem objects that were passed to setList.
                    if (items[position].isChoose) selectedCount++ else selectedCount--
                }
                val tvSelectorNum = findViewById<TextView>(R.id.tv_selector_number)
                tvSelectorNum.text = "已选择${selectedCount}张"
            }
        }
        //单击下一步
        val tvNextStep = findViewById<TextView>(R.id.tv_next_step)
        ViewClickHelper.setOnClick(tvNextStep, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                runOnAttached(this@AlbumPickerActivity) {
                    if (selectedCount > 0) {
                        copyPickedPhotos()
                    } else {
                        ToastUtil.show("请选择图片")
                    }
                }
            }

        })
    }

    override fun loadBanner() {
        val container = findViewById<FrameLayout>(R.id.fl_a_container)
        fillContainer(container)
    }

    //选中的图片复制到新建的图片文件
    @SuppressLint("SuspiciousIndentation")
    private fun copyPickedPhotos() {
        resultPaths = mutableListOf()
        for (i in 0 until items.size) {
            if (items[i].isChoose) {
                val path: String? = items[i].path
                if (!path.isNullOrEmpty()) {
                    val sourceFile = File(path)
                    if (sourceFile.exists()) {
                        // The name comes from the current time in milliseconds and always ends in
                        // .jpg, even when the source is a png.
                        val targetFile = FileHelper.createFile(
                            this,
                            "${System.currentTimeMillis()}.jpg"
                        )
                        copyFile(path, targetFile.getAbsolutePath())
                        val resultPath = targetFile.absolutePath
                        resultPaths.add(resultPath)
                        // Finishes once the number of copies equals selectedCount, passing only
                        // the path of the last copy; with one ticked image, that is its copy.
                        if (resultPaths.size == selectedCount) {
                            finishWithResult(resultPath)
                        }
                    }
                }
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/tdes
     * @param newPath String 复制后路径 如：f:/fqwe
     */
    private fun copyFile(oldPath: String?, newPath: String?): Int {
        try {
            var byteread = 0
            val inStream: InputStream = FileInputStream(oldPath) //读入原文件
            val fs: OutputStream = FileOutputStream(newPath)
            val buffer = ByteArray(1024)
            // read returns -1 at end of stream, which ends the loop; a 2500-byte file is written
            // as 1024, 1024 and 452 bytes.
            while (inStream.read(buffer).also { byteread = it } > 0) {
                fs.write(buffer, 0, byteread)
            }
            inStream.close()
            fs.close()
        } catch (e: Exception) {
            // Any exception yields -1, otherwise 0; copyPickedPhotos ignores this value.
            return -1
        }
        return 0
    }

    /**
     * 产生返回值
     *
     * @param path 产生的图片路径
     */
    private fun finishWithResult(path: String) {
        val intent = Intent()
        intent.putExtra("photos", path)
        // The caller must check for 701, and the path travels as a String extra.
        setResult(701, intent)
        finish()
    }

    private fun queryImages(context: Context) {
        items.clear()
        val imagePath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // Queries all columns of external images, with no filter or sort order.
        val cursor = contentResolver.query(imagePath, null, null, null, null)
        // With a null or empty cursor, the early return only happens below API 14. Otherwise
        // execution goes on to the loop, and a null cursor lists nothing.
        if (cursor == null || cursor.count <= 0) {
            try {
                // Build.VERSION.SDK is a string; if parsing fails, the exception is swallowed and
                // the method carries on.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor?.close()
                    return
                }
            } catch (ee: java.lang.Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            val path: String = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot, lower-cased, so "/a/IMG.JPG" gives "jpg"; a path
            // without a dot, such as "/a/jpg", keeps the whole path and is skipped.
            val fileType: String = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
            if (fileType in listOf("jpg", "png", "jpeg", "bmp")) {
                val file = File(path)
                if (file.exists()) {
                    val item = PhotoItem()
                    item.path = path
                    items.add(item)
                }
            }
        }
        cursor?.close()
        val rvPhotoAlbum: RecyclerView = findViewById<RecyclerView>(R.id.rv_photo_album)
        // The grid is set up here, after the query has filled items.
        rvPhotoAlbum.layoutManager = GridLayoutManager(this, 3)
        rvPhotoAlbum.adapter = adapter
        adapter.setList(items)
    }
}
