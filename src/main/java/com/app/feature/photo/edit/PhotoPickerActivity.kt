/*
 * Lets the user pick images from the device's media store, copies the chosen files into new files
 * and returns them as a Photo in the activity result. initView reads the task type and the
 * selection limit from the intent, then scans the media store into photoList inside the
 * storage-permission callback, and the adapter shows that list. Taps on the select icon go through
 * the adapter and keep selectedCount in step with the items' isChoose flags. The next-step button
 * shows a LoadingDialog on the main thread, copies on a background task that posts progress back
 * through runOnUiThread, and finishes with result code 701.
 */
package com.app.feature.photo.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnovia.bean.PhotoItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tordalio.admseg.Photo
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.drasator.main.ui.adapter.SingleSelectPhotoAdapter
import app.ui.widget.dialog.popup.LoadingDialog

import java.io.File
import java.util.Locale

import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.utils.core.TimeUtils
import common.utils.core.ToastUtil
import common.utils.core.StatusBarHelper
import common.core.util.io.file.FileUtils

import core.permission.util.PermissionHelper
import core.permission.util.bindScreenRoundCorner

class PhotoPickerActivity : BaseActivity() {

    // 标记是否为二次选择照片
    private var isAgain = 0
    // 已经选择了的照片数量
    private var selectedCount = 0
    // 存放照片的集合
    private var photoList = mutableListOf<PhotoItem>()
    // 照片列表适配器
    val photoAdapter by lazy { SingleSelectPhotoAdapter(this) }
    // 内容类型
    private var contentType = 0 //22:添加水印 33:果蔬识别 44:动物识别 55:文字提取 66:错别字提取
    // 证件类型
    private var cardType: String = ""

    // 选择的照片的存储路径集合
    private var resultPaths: MutableList<String> = mutableListOf()
    // 是否已完成选择
    private var selectorDone: Boolean = false
    // 二次选择时可选择的照片数量
    private var selectorNumberMode: Int = 0
    // 最多可选择的照片数量，默认是20张
    private var maxCount: Int = 20
    // 进度弹框
    private var progressDialog: LoadingDialog? =null

    override fun getLayoutId(): Int {
        return 2131427370
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置标题文字
        findViewById<TextView>(R.id.tv_title).text = "选择图片"
        // 点击返回按钮，关闭该界面
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // 获取传进来的数据
        intent?.let {
            // contentType picks the task name in returnPhotosResult and switches selection to
            // single mode for 33 and 44.
            contentType=it.getIntExtra("contentType", 0)
            // Read here but used only as the limit when isagin is nonzero.
            selectorNumberMode = it.getIntExtra("isSelectorqNumber", 0)
            isAgain = it.getIntExtra("isagin", 0)
            it.getStringExtra("cardType")?.let { type ->
                cardType = type
                // A card type not listed here keeps the default of 20; for example "身份证" lowers
                // the limit to 2.
                when (cardType) {
                    "身份证" -> maxCount = 2
                    "户口本" -> maxCount = 20
                    "护照" -> maxCount = 20
                    "卡证" -> maxCount = 20
                    "驾驶证" -> maxCount = 20
                    "行驶证" -> maxCount = 20
                    "银行卡" -> maxCount = 20
                    "户口本(双拼)" -> maxCount = 2
                    "卡证(双拼)" -> maxCount = 2
                }
            }

            // Runs after the card-type switch, so a repeat selection's limit wins: isagin=1 with
            // isSelectorqNumber=3 gives 3 even for "身份证". Without the isSelectorqNumber extra the
            // limit becomes 0, so in multi-select mode the first tap already meets the limit
            // check.
            if (isAgain != 0) {
                maxCount = selectorNumberMode
            }
        }

        // 初始化顶部标题栏
        StatusBarHelper.fitTitleBar(this, findViewById<View>(R.id.ly_top_title))

        // 申请存储权限
        PermissionHelper.requestPermissions(
            this,
            PermissionHelper.getStoragePermissions(),
            1
        ) {
            // 加载相册中的图片
            loadPhotos(this)
        }

        photoAdapter.setOnItemChildClickListener { adapter, view, position ->
            //选择和取消操作
            onItemChildClick(adapter, view, position)
        }
        // “下一步”按钮点击事件
        ViewClickHelper.click(findViewById<TextView>(R.id.tv_next_step), object : ViewClickHelper.OnClickListener {
            override fun onClick() {
                // 如果已选择图片数量大于0
                if (selectedCount > 0) {
                    if (!selectorDone) {
                        startSavePhotos()
                    }
                } else {
                    ToastUtil.showToast("请选择图片")
                }
            }
        })
        PermissionHelper.bindScreenRoundCorner(this, findViewById<FrameLayout>(R.id.fl_container))
    }

    /**
     * 在后台复制选中的图片
     */
    private fun startSavePhotos() {
        // The dialog is made and shown on the main thread; only the copying runs off it.
        if(progressDialog==null)
            // The dialog is created once and reused on later presses of the button.
            progressDialog= LoadingDialog(this)
        progressDialog!!.showDialog(supportFragmentManager)
        PermissionHelper.runAsync(this) { savePhotos() }
    }

    /**
     * 复制选中的图片，全部复制完成后返回结果
     */
    @SuppressLint("SuspiciousIndentation")
    private fun savePhotos()
    {
        // A new list is made for each run, so a second run does not append to paths from an
        // earlier one.
        resultPaths = ArrayList();
        var index = 0;
        // index counts the copies made, so three chosen files post 0, 1, 2 and 3.
        postProgress(index)
        for (i in 0 until photoList.size) {
            if(photoList[i].isChoose){
                // Items with a null or empty path, or whose file has been removed since the scan,
                // are skipped without advancing index.
                if(photoList[i].path==null|| photoList[i].path==""|| !File(photoList[i].path).exists())
                    continue
                // The name carries the copy's index, so two copies made within the same
                // millisecond keep their own files.
                val file = FileUtils.createFile(this,System.currentTimeMillis().toString()+ "_" + index + ".jpg");
                // Each copy gets a fresh file name, so copying the same source twice gives two
                // files.
                PermissionHelper.copyFile(photoList[i].path, file.absolutePath);
                resultPaths.add(file.absolutePath);
                postProgress(++index)
                // The result is returned once the copied count reaches selectedCount; if any
                // chosen file is skipped as missing, this never matches and the check below the
                // loop closes the dialog instead.
                if(resultPaths.size==selectedCount)
                {
                    progressDialog?.dismiss()
                    returnPhotosResult()
                }
            }
        }
        // Chosen files deleted since the scan were skipped: the copies made, if any, are returned.
        if (resultPaths.size < selectedCount) {
            progressDialog?.dismiss()
            if (resultPaths.isNotEmpty()) returnPhotosResult()
        }
    }

    /**
     * 扫描相册中的图片
     */
    fun loadPhotos(context: Context) {
        photoList.clear()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        // A null projection returns all columns; the DATA column is then looked up by name and
        // getColumnIndexOrThrow throws if it is absent.
        val cursor = resolver.query(uri, null, null,null, null)
        // An empty or missing cursor only returns early on very old API levels; otherwise the loop
        // below runs, and a null cursor lists nothing.
        if (cursor == null || cursor.count <= 0) {
            try {
                // Build.VERSION.SDK is a string; if parsing it fails, the exception is swallowed
                // and the scan continues.
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            //过滤获取jpg png jpeg bmp文件
            val fileSplitArr: Array<String> =
                arrayOf(path.substring(path.lastIndexOf(".")+1,path.length))

            if ((fileSplitArr[0].lowercase(Locale.getDefault()).equals("jpg")
                  ||fileSplitArr[0].lowercase(Locale.getDefault()).equals("png")
                        ||fileSplitArr[0].lowercase(Locale.getDefault()).equals("jpeg")
                        ||fileSplitArr[0].lowercase(Locale.getDefault()).equals("bmp"))
                && File(path).exists()
            ) {
                val item = PhotoItem()
                item.path = path
                photoList.add(item)
            }
        }
        cursor?.close()
        // The adapter is attached, and the list handed to it, each time a scan finishes.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = photoAdapter
        photoAdapter.setList(photoList)
    }

    private fun postProgress(progress: Int) {
        // Called from the copy task, so the dialog is updated on the main thread.
        runOnUiThread { updateProgressDialog(progress) }
    }

    private fun updateProgressDialog(progress: Int) {
        // The update is made only while the dialog is showing, and shown against selectedCount;
        // for example, 2 of 3.
        if(progressDialog!=null && progressDialog!!.dialog!=null && progressDialog!!.dialog!!.isShowing)
        progressDialog!!.updateProgress(progress,selectedCount)
    }

    private fun returnPhotosResult() {
        // An unknown contentType gives an empty task name, so the title is only the formatted
        // time.
        val taskname = when (contentType) {
            22 -> "添加水印"
            33 -> "果蔬识别"
            44 -> "动物识别"
            55 -> "文字提取"
            66 -> "错别字提取"
            else -> ""
        }
        val currentTime = System.currentTimeMillis()
        val photo = Photo(
            paths = resultPaths,
            type = taskname,
            title = taskname + TimeUtils.formatTime(currentTime),
            cardType = cardType,
            level = 0,
            creatTime = currentTime
        )
        val resultIntent = Intent().apply { putExtra("photos", photo) }
        // The caller receives result code 701 with the Photo under the key "photos".
        setResult(701, resultIntent)
        finish()
    }


    override fun initData() {
    }

    /**
     * 对照片点击操作
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val id = view.id
        if (id == R.id.iv_selected) {
            // In single mode, selectSingle replaces any earlier choice and the count is set to 1,
            // with no limit check.
            if (contentType == 33 || contentType == 44) {
                photoAdapter.selectSingle(position)
                selectedCount = 1
            } else {
                // The limit blocks only adding. With a limit of 2 and two chosen, tapping a third
                // shows the toast, while tapping a chosen one deselects it and the count drops to
                // 1.
                if (selectedCount == maxCount && !photoList[position].isChoose && contentType!=4) {
                    ToastUtil.showToast("最多支持选择" + maxCount + "张")
                } else {
                    photoAdapter.toggleItem(position)
                    // The count follows the item's flag after the toggle: chosen adds 1, unchosen
                    // subtracts 1.
                    selectedCount += if (photoList[position].isChoose) 1 else -1
                }
            }
            // The label is refreshed after every tap on the select icon, including single mode and
            // taps refused by the limit.
            findViewById<TextView>(R.id.tv_selector_number).text =
                "已选择图片$selectedCount" + "张"
        }
    }
}
