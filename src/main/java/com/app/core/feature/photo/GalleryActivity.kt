/*
 * Lists the device's image files from MediaStore in a four-column grid, lets the user pick one,
 * and for some `type` values passes that pick to `CropActivity`. Tapping the camera cell asks for
 * camera permissions and opens `ComicCameraActivity`. The captured path that comes back is
 * registered with the media store, the grid is reloaded after a delay, and the new image is marked
 * as selected. `menuItems` is the list the adapter shows. `selectedPositions`, `selectedPaths` and
 * `typeSevenPaths` track the selection alongside the adapter's own selection state and are cleared
 * together with it.
 */
package com.app.core.feature.photo

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.app.core.feature.crop.CropActivity

import java.io.File
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus

import core.permission.util.PermissionHelper
import core.permission.util.PermissionHelper.getCameraPermissions
import common.ext.core.runOnAttached
import common.ext.core.showBanner
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import app.feature.core.ui.menu.MenuItem

/** 相册页 */
class GalleryActivity : BaseActivity() {
    /**
     * Read from the "isCameraToGallery" extra; when true, a string event is posted on EventBus
     * both on a camera-cell tap and right after the crop screen is launched.
     */
    var isTakeMode = false
    /**
     * Matched in `onActivityResult` to recognise the camera screen's result.
     */
    private val CAPTURE_REQUEST_CODE = 1
    /**
     * Defaults to 1 when the extra is absent; it is passed to the adapter and decides whether
     * `startCrop` launches anything and which label `tv_sure` gets after a capture.
     */
    var type = 1
    /**
     * The adapter holds this same list instance, so `queryImages` clears and refills it in place
     * and then notifies the adapter.
     */
    private val menuItems: MutableList<MenuItem> = mutableListOf() // 存放图片路径的列表
    /**
     * Keys are adapter positions; both click branches clear the map before adding, so it holds at
     * most one entry from taps.
     */
    var selectedPositions: MutableMap<Int, Boolean> = mutableMapOf()
    var imageAdapter: ImageGridAdapter? = null
    val typeSevenPaths = mutableListOf<String>() // 专门存放type=7的图片
    /**
     * `startCrop` reads only this list and forwards its first element.
     */
    val selectedPaths = mutableListOf<String>() // 统一存放选中图片地址

    override fun getLayoutId(): Int {
        return R.layout.activity_gallery
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(
            this,
            findViewById<LinearLayout>(R.id.rl)
        )
        StatusBarHelper.setLightStatusBar(this, true)
        type = intent.getIntExtra("type", 1)
        val again = intent.getStringExtra("again")
        isTakeMode = intent.getBooleanExtra("isCameraToGallery", false)
        // Four spans per row; the span lookup below decides how many of them each cell takes.
        val gm = GridLayoutManager(this, 4)
        gm.orientation = RecyclerView.VERTICAL

        findViewById<RecyclerView>(R.id.rv).layoutManager = gm
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        imageAdapter = ImageGridAdapter(this, menuItems, type)
        findViewById<RecyclerView>(R.id.rv).adapter = imageAdapter
        // Runs the MediaStore query synchronously here, before the span lookup and click listener
        // are attached.
        loadImages()
        // View type 2 takes 3 of the 4 spans, and every other view type takes 1. For example, one
        // type-2 cell plus one type-1 cell fill a row.
        imageAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridManager: GridLayoutManager, viewType: Int, position: Int): Int {
                if (viewType == 1) {
                    return 1
                } else if (viewType == 2) {
                    return 3
                } else {
                    return 1
                }
            }
        })
        imageAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as MenuItem
            when (view.id) {
                // Requests camera permissions with request code 2; the camera opens only from the
                // grant callback.
                R.id.image_view -> {
                    if(isTakeMode){
                        EventBus.getDefault().post("111")
                    }
                    PermissionHelper.requestPermissions(
                        this,
                        getCameraPermissions(),
                        2,
                    ) {
                        launchCamera()
                    }
                }

                // Single selection. Tapping the selected cell clears everything. Tapping another
                // cell clears the old choice and selects the new one, e.g. selecting 3 then
                // tapping 5 leaves {5=true} and that cell's label. The select branch redraws the
                // whole grid so the previously checked cell is unchecked as well.
                R.id.ll_check -> {
                    if (selectedPositions.containsKey(position)) {
                        selectedPositions.clear()
                        imageAdapter!!.clearSelection()
                        selectedPaths.clear()
                        adapter.notifyItemChanged(position)
                    } else {
                        selectedPositions.clear()
                        imageAdapter!!.clearSelection()
                        selectedPaths.clear()
                        selectedPositions[position] = true
                        selectedPaths.add(item.label)
                        imageAdapter!!.setSelectedAt(position, true)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

    }

    private fun launchCamera() {
        // The "isTake" flag goes to the camera screen; its result arrives in `onActivityResult`
        // under `CAPTURE_REQUEST_CODE`.
        val intent = Intent(this, ComicCameraActivity::class.java).apply {
            putExtra("isTake", true)
        }
        startActivityForResult(intent, CAPTURE_REQUEST_CODE)
    }


    @SuppressLint("CheckResult")
    private fun loadImages() {
        queryImages(this)
    }

    override fun onInitData() {
        showBanner(findViewById<FrameLayout>(R.id.fl_container))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        // `tv_sure` clicks are routed through `ViewClickHelper` and `runOnAttached` before
        // `startCrop` runs.
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tv_sure),object : ViewClickHelper.OnClickAction{
            override fun onClick() {
                runOnAttached(this@GalleryActivity){
                   startCrop()
                }
            }

        })

    }

    private fun startCrop() {
        // With no selection a toast is shown. With a selection but a `type` outside the listed
        // set, nothing happens.
        if(selectedPaths.size > 0){
            if(type==2||type==3||type==6||type==23||type==25||type==11||type==12){
                val intent = Intent(this, CropActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("imageUri", selectedPaths[0])
                startActivity(intent)
                // The gallery finishes after launching the crop screen, so it is not left on the
                // back stack.
                finish()
                if(isTakeMode){
                    EventBus.getDefault().post("111")
                }
            }
        }else{
            ToastUtil.showToast("未选择照片")
        }

    }

    /**
     * 查询content://media下的图片文件
     */
    fun queryImages(context: Context): List<String>? {
        // Clearing first means an empty or null cursor leaves the grid empty; in that case the
        // method returns null. Otherwise it returns the unsorted path list, which `loadImages`
        // ignores.
        menuItems.clear()
        val files: MutableList<String> = ArrayList()
        val imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // A null projection returns all columns; only the DATA column is read, as the file path.
        val cursor = contentResolver.query(
            imgUri,
            null, null, null, null
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //获取文件路径
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                // Takes the text after the last dot, e.g. "/a/b.JPG" gives "JPG" and matches
                // "jpg". A path with no dot yields the whole path and is skipped.
                val suffix = path.substring(path.lastIndexOf(".") + 1, path.length)
                if (!(suffix.lowercase(Locale.getDefault()) == "jpg" ||
                            suffix.lowercase(Locale.getDefault()) == "png" ||
                            suffix.lowercase(Locale.getDefault()) == "jpeg" ||
                            suffix.lowercase(Locale.getDefault()) == "bmp")
                ) {
                    continue
                }
                val file = File(path)
                // Rows whose file is no longer on disk are dropped.
                if (!file.exists()) {
                    continue
                }
                files.add(path)
            }
            //从大到小排序
            val fileSort = files.sortedDescending()
            fileSort.forEach {
                menuItems.add(MenuItem(it, 1))
            }
            cursor.close()
            imageAdapter?.notifyDataSetChanged()
            return files
        }
        cursor?.close()
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CAPTURE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            val imagePath = data.getStringExtra("imageUri")
            if (imagePath != null) {
                // `&&` binds tighter than `||`, so this reads (OPPO and API 29+) or (XIAOMI and
                // API 29+); only those devices skip the insert.
                if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.MANUFACTURER.uppercase(
                        Locale.getDefault()
                    ) == "XIAOMI" &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ) {
                    // OPPO、小米 Android 10+ 跳过 ContentProvider，直接通知媒体扫描
                } else {
                    // Any exception from the insert is swallowed, and the scan broadcast below is
                    // still sent.
                    try {
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.DATA, imagePath)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } catch (e: Exception) {
                    }
                }

                // 通知媒体库扫描新图片
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.parse("file://$imagePath")
                intent.data = uri
                sendBroadcast(intent)


                // The reload waits 1000 ms on the current thread's looper, so the position below
                // is counted against `menuItems` as it stands before that reload.
                Handler().postDelayed({
                    loadImages()
                }, 1000) // 延迟
                // All selection state is reset so that only the captured image ends up marked.
                imageAdapter!!.clearSelection()
                selectedPositions.clear()
                selectedPaths.clear()
                typeSevenPaths.clear()
                // The captured file's cell is marked as selected: the grid is rebuilt in descending path order, so
                // it lands after every listed path that sorts above it.
                val position = menuItems.count { it.label > imagePath }
                selectedPositions[position] = true
                // For type 7 the path goes to `typeSevenPaths` and the button reads "下一步1/2".
                // Every other type adds it to `selectedPaths`, which `startCrop` forwards.
                if (type == 7) {

                    // 处理type=7的逻辑
                    typeSevenPaths.add(imagePath)
                        imageAdapter!!.setSelectedAt(position, true) // 单独设置新照片状态

                    findViewById<TextView>(R.id.tv_sure).text = "下一步1/2"

                } else {
                    // 其他类型的逻辑
                    selectedPaths.add(imagePath)
                    imageAdapter!!.setSelectedAt(position, true)
                    findViewById<TextView>(R.id.tv_sure).text = "下一步"
                }
                // Only the marked cell is redrawn now; the delayed reload redraws the whole grid
                // later.
                imageAdapter?.notifyItemChanged(position)
            }
        }
    }

}
