/*
 * Shows a captured multi-page photo and lets the user rename it, copy its pages to the device
 * album, share them as images or as one PDF, and save it as a document record through
 * CameraViewModel. The location picker's callback fills fileDatas, selectedIndex, currentPosition,
 * childIndex, childDatasAll and childDatas. prepareSaveTask later reads these fields to decide
 * between a new top-level record and a nested entry. A nested entry is written into the JSON child
 * list kept in a parent's remoteUrl. If no location was chosen before the finish tap, fileDatas is
 * empty and a new record is inserted. The view model's insertedId or keyEvent result then
 * dismisses the progress dialog, opens PhotoEditActivity unless contentType is 5, and finishes.
 */
package com.app.module.ui

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tordalio.admseg.Photo
import com.dh.box.juneng.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrevia.dksekrgf.bsjdahke.BaseVmActivity
import com.app.main.ui.dialog.SaveLocationDialog
import app.ui.widget.dialog.popup.LoadingDialog
import com.brarolin.camera.CameraViewModel
import app.data.file.FileEntity
import app.ui.dialog.ConfirmDialog
import app.ui.base.widget.dialog.InputDialog
import common.feature.document.tools.share.FileShare
import app.helper.permission.PermissionUtils as AppUtils
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.tools.StoragePaths
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil as ToastUtils
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import java.io.File
import java.lang.reflect.Type
import org.koin.androidx.viewmodel.ext.android.getViewModel as koinViewModel

/**
 * Holds the capture, the chosen save location and the dialogs as fields that several click
 * handlers and the save path share.
 */
class PhotoSaveActivity : BaseVmActivity<CameraViewModel>() {
    override fun createViewModel(): CameraViewModel = koinViewModel()

    /**
     * Read from the "photos" extra; its paths list holds one file per page, and its title,
     * creatTime and level are rewritten when the record is saved.
     */
    private var photo: Photo? = null
    private var progressDialog: LoadingDialog? = null
    private var fileDialog: SaveLocationDialog? = null
    private var renameDialog: InputDialog? = null
    private var confirmDialog: ConfirmDialog? = null
    private var loaded: Boolean = false
    private var cardType: String? = null
    /**
     * Copied into each saved FileEntity's type; the value 5 keeps the result handlers from opening
     * PhotoEditActivity.
     */
    private var contentType: Int = 0
    private var currentPosition: Int = 0
    /**
     * Location depth reported by the picker: 0 for the document home, 1 for a top item, 2 for a
     * child inside a top item; it picks both the label and the save branch.
     */
    private var selectedIndex: Int = 0
    /**
     * Top-level entries from the picker; while empty, prepareSaveTask falls back to inserting a
     * new record whatever selectedIndex holds.
     */
    private var fileDatas: MutableList<FileEntity> = ArrayList()
    /**
     * Set to true by prepareSaveTask before the database call; both result handlers navigate and
     * finish only when it is true.
     */
    private var shouldFinish: Boolean = false
    /**
     * The children list handed over by the picker; a level-1 save appends the new document here
     * and stores this list as the parent's child JSON.
     */
    private var childDatasAll: MutableList<FileEntity>? = ArrayList()
    /**
     * Only the downloaded children parsed from the chosen top item's remoteUrl; childIndex points
     * into this list.
     */
    private var childDatas: MutableList<FileEntity> = ArrayList()
    private var groupDatas: List<FileEntity>? = null
    private var childIndex: Int = 0
    /**
     * Starts as the id passed by the picker, which a later update sends to PhotoEditActivity;
     * after an insert it is replaced by the new row id.
     */
    private var saveId: Int = 0

    override fun getLayoutId(): Int = 2131427379

    override fun onStorageTap() {
    }

    override fun initListener() {
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // initView() and initData() are the base's hooks, which it runs itself around this one.
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        initEvent()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setImageResource(2131492904)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
    }

    /**
     * Expects the capture to carry at least one path, since the first page is loaded into the
     * preview and the page count is shown.
     */
    override fun initData() {
        val intent = intent
        if (intent != null) {
            photo = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            if (photo != null) {
                findViewById<TextView>(R.id.tv_title).text = photo!!.title
                Glide.with(this@PhotoSaveActivity)
                    .load(photo!!.paths!![0])
                    .into(findViewById<ImageView>(R.id.iv_photo))
                // Concatenating with an empty string turns the count into text, so three pages
                // show "3".
                findViewById<TextView>(R.id.tv_photo_number).text = "" + photo!!.paths!!.size
            }
        }
    }

    /**
     * The title and location labels use plain click listeners, while album, share, PDF and finish
     * go through ViewClickHelper.setOnSingleClick.
     */
    fun initEvent() {
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            onTitleClick(it)
        }
        findViewById<TextView>(R.id.tv_save_index).setOnClickListener {
            onSaveIndexClick(it)
        }
        ViewClickHelper.setOnSingleClick(
            findViewById<TextView>(R.id.tv_save_album),
            object : ViewClickHelper.OnSingleClickListener {
                override fun onClick() {
                    // Storage permissions are requested with request code 0, and saveToAlbum runs
                    // through AppUtils.runOnActivity from the lambda passed to requestPermissions.
                    AppUtils.requestPermissions(
                        this@PhotoSaveActivity,
                        AppUtils.getStoragePermissions(),
                        0
                    ) {
                        AppUtils.runOnActivity(this@PhotoSaveActivity) {
                            saveToAlbum()
                        }
                    }
                }
            })
        ViewClickHelper.setOnSingleClick(
            findViewById<TextView>(R.id.tv_share_photo),
            object : ViewClickHelper.OnSingleClickListener {
                override fun onClick() {
                    AppUtils.runOnAttached(this@PhotoSaveActivity) {
                        if (photo != null) {
                            // A single page goes through shareFile and several pages through
                            // shareFiles as a list of File objects in page order.
                            if (photo!!.paths!!.size == 1) {
                                val file = File(photo!!.paths!![0])
                                FileShare.shareFile(this@PhotoSaveActivity, file)
                            } else {
                                val files = ArrayList<File>()
                                for (item in
                                photo!!.paths!!.indices) {
                                    files.add(File(photo!!.paths!!.get(item)))
                                }
                                FileShare.shareFiles(this@PhotoSaveActivity, files)
                            }
                        }
                    }
                }
            })
        ViewClickHelper.setOnSingleClick(
            findViewById<TextView>(R.id.tv_share_pdf),
            object : ViewClickHelper.OnSingleClickListener {
                override fun onClick() {
                    AppUtils.runOnAttached(this@PhotoSaveActivity) {
                        if (photo != null) {
                            val path =
                                StoragePaths.getRootDir().path + "/" + resources.getString(R.string.app_name)
                            // The PDF name uses the current millisecond time inside the app-named
                            // folder under the storage root, so every share creates a new file.
                            val pdfFile: File = File(path + "/" + System.currentTimeMillis() + ".pdf")
                            if (progressDialog == null) progressDialog = LoadingDialog(this@PhotoSaveActivity)
                            progressDialog!!.showDialog(supportFragmentManager)
                            var progress: Int = 0
                            updateProgress(progress)
                            // Each page is appended to the same PDF path in order, and progress
                            // counts the pages added; with 3 pages it reaches 1, 2, 3 and then
                            // equals the size, so the dialog closes and the PDF is shared if it
                            // exists.
                            for (item in
                            photo!!.paths!!.indices) {
                                progress++
                                updateProgress(progress)
                                FileShare.addImage(photo!!.paths!!.get(item), pdfFile.absolutePath)
                            }
                            if (progress == photo!!.paths!!.size) {
                                progressDialog?.dismiss()
                                if (pdfFile.exists()) FileShare.sharePdf(
                                    this@PhotoSaveActivity,
                                    pdfFile
                                )
                            }
                        }
                    }
                }
            })
        ViewClickHelper.setOnSingleClick(
            findViewById<TextView>(R.id.tv_complate),
            object : ViewClickHelper.OnSingleClickListener {
                @SuppressLint("SuspiciousIndentation")
                override fun onClick() {
                    // loaded is set on the first tap, so the pages are saved once.
                    if (!loaded) {
                        loaded = true
                        saveAllPhotos()
                    }
                }
            })
    }

    /**
     * Starts the record save through AppUtils.runOnActivity; the finish button's loaded flag lets
     * this run once per screen.
     */
    fun saveAllPhotos() {
        AppUtils.runOnActivity(this) {
            prepareSaveTask()
        }
    }

    /**
     * Copies every page as a PNG into the app-named folder, registers each copy with MediaStore by
     * path and MIME type, asks the media scanner to scan it, and shows a toast after the last
     * page.
     */
    fun saveToAlbum() {
        if (photo != null) {
            val path =
                StoragePaths.getRootDir().path + "/" + resources.getString(R.string.app_name)
            var number: Int = 0
            updateProgress(number)
            for (item in
            photo!!.paths!!.indices) {
                updateProgress(++number)
                // The folder is checked on every page, so it is recreated if it is missing at any
                // point in the loop.
                if (!File(path).exists()) File(path).mkdirs()
                // Names come from the millisecond clock and the page's index, so two pages copied
                // within the same millisecond still get their own files.
                val file: File = File(path, "${System.currentTimeMillis()}_$item.png")
                AppUtils.copy(photo!!.paths!!.get(item), file.absolutePath)
                val values: ContentValues = ContentValues()
                values.put(
                    MediaStore.Images.Media.DATA,
                    file.absolutePath
                )
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file.absolutePath)
                    )
                )
            }
            ToastUtils.show("保存成功")
        }
    }

    /**
     * Posts to the UI thread, so the loops in the save and share paths can report progress through
     * one method.
     */
    fun updateProgress(value: Int) {
        runOnUiThread {
            updateSaveProgressText(value)
        }
    }

    fun updateSaveProgressText(value: Int) {
        // Progress is shown only while the loading dialog and its inner dialog exist and are
        // showing, as value out of the page count, for example 2 of 5; calls made at other times
        // do nothing.
        if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
            progressDialog!!.setProgress(value, photo!!.paths!!.size)
        }
    }

    /**
     * The rename dialog is built once with the title at that moment, but its listener is set again
     * on each tap. An empty entry is ignored. A confirmed name updates the label and photo.title,
     * which later becomes the saved document's localPath.
     */
    fun onTitleClick(view: View?) {
        if (renameDialog == null) {
            val title = photo!!.title
            renameDialog = InputDialog(this, "重命名", "重命名", title)
        }
        renameDialog!!.setListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                if (!content.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_title).setText("${content}")
                    photo?.title = content
                }
            }
        })
        renameDialog!!.show()
    }

    /**
     * A new picker is created and shown on every tap, and its callback is set after showNow. Each
     * confirmed choice replaces the whole stored location state.
     */
    fun onSaveIndexClick(view: View?) {
        fileDialog = SaveLocationDialog(this, mViewModel)
        fileDialog!!.showNow(supportFragmentManager, "fileButtomDialog")
        fileDialog!!.saveCallback = object : SaveLocationDialog.SaveCallback {
            override fun onSave(
                id: Int,
                topItems: MutableList<FileEntity>,
                level: Int,
                selectedTopIndex: Int,
                selectedChildIndex: Int,
                selectedChildren: MutableList<FileEntity>,
                level2Items: MutableList<FileEntity>
            ) {
                saveId = id
                fileDatas = topItems
                selectedIndex = level
                currentPosition = selectedTopIndex
                childIndex = selectedChildIndex
                childDatasAll = selectedChildren
                groupDatas = level2Items
                childDatas.clear()

                // Level 0 needs no item; level 1 shows the chosen top item's localPath; deeper
                // levels show the chosen child, and only when that top item has child JSON in
                // remoteUrl.
                if (selectedIndex == 0) {
                    findViewById<TextView>(R.id.tv_save_index).text = "文档首页"
                } else if (selectedIndex == 1) {
                    findViewById<TextView>(R.id.tv_save_index).text =
                        topItems[currentPosition].localPath.toString()
                } else {
                    // Only entries with downloaded = true from the parsed child list are kept, and
                    // childIndex indexes into that filtered list. childDatas is emptied on each choice
                    // above, so choosing a location again does not append duplicates.
                    if (!topItems[currentPosition].remoteUrl.isNullOrEmpty()) {
                        // The parent's remoteUrl holds a JSON array of FileEntity children, which
                        // Gson reads back through this list type.
                        val type: Type = object : TypeToken<List<FileEntity>>() {}.getType()
                        val children =
                            Gson().fromJson<MutableList<FileEntity>>(
                                fileDatas[currentPosition].remoteUrl,
                                type
                            )
                        if (children.size > 0) {
                            for (index in 0..<children.size) {
                                if (children[index].downloaded) {
                                    childDatas.add(children[index])
                                }
                            }
                        }
                        findViewById<TextView>(R.id.tv_save_index).text =
                            childDatas[childIndex].localPath.toString()
                    }
                }
            }
        }
    }

    /**
     * The toolbar back icon and the system back key both open the discard confirmation, and the
     * screen closes only when the user confirms it.
     */
    fun onBackClick(view: View?) {
        showDiscardDialog()
    }

    /**
     * super is not called, so system back never closes the screen directly.
     */
    override fun onBackPressed() {
        showDiscardDialog()
    }

    protected override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Request code 1001 runs the album copy through AppUtils.runTask and then
     * AppUtils.runOnActivity; other codes only reach the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            AppUtils.runTask {
                AppUtils.runOnActivity(this) {
                    saveToAlbum()
                }
            }
        }
    }

    /**
     * The confirmation dialog is built once, its confirm listener is set again each time, and the
     * tip text is set again after show.
     */
    private fun showDiscardDialog() {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        confirmDialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        confirmDialog!!.show()
        confirmDialog!!.setTipText("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * Shows the loading dialog, sets shouldFinish, and chooses the write by fileDatas and
     * selectedIndex. An empty fileDatas or level 0 inserts a new record. Level 1 or 2 rewrites the
     * chosen top item's child JSON and updates that item.
     */
    private fun prepareSaveTask() {
        if (progressDialog == null) progressDialog = LoadingDialog(this)
        progressDialog!!.showDialog(supportFragmentManager)
        var progress: Int = 0
        updateProgress(progress)
        shouldFinish = true
        if (fileDatas.isNotEmpty()) {
            if (selectedIndex == 0) {
                saveNewPhotoRecord()
            } else if (selectedIndex == 1) {
                // The new level-1 document stores the page paths as JSON in checksum and a
                // millisecond time in fileSize, and the same time is copied to photo.creatTime.
                val document: FileEntity = FileEntity()
                document.downloaded = false
                document.localPath = photo!!.title
                document.fileSize = System.currentTimeMillis()
                photo!!.creatTime = document.fileSize!!
                document.priority = 1
                photo!!.level = 1
                document.type = contentType
                document.fileName = if (cardType != null) cardType!! else ""
                val images: MutableList<String> = ArrayList<String>()
                for (item in
                photo!!.paths!!.indices) {
                    images.add(photo!!.paths!!.get(item))
                    progress++
                    updateProgress(progress)
                }
                val gson: Gson = Gson()
                // For example, pages "/a.jpg" and "/b.jpg" give the checksum ["/a.jpg","/b.jpg"].
                document.checksum = gson.toJson(images)
                childDatas.add(document)
                childDatasAll?.add(document)
                // The parent's child list is taken from childDatasAll, which includes the new
                // document, and from childDatas only when childDatasAll is null.
                fileDatas[currentPosition].remoteUrl = (
                    gson.toJson(if (childDatasAll != null) childDatasAll else childDatas)
                )
                updatePhotoRecord(fileDatas[currentPosition])
            } else if (selectedIndex == 2) {
                // A level-2 save nests the document one step further down. It is appended to the
                // chosen child's own remoteUrl JSON, and an empty remoteUrl starts a new list.
                val document: FileEntity = FileEntity()
                document.downloaded = false
                document.localPath = photo!!.title
                document.fileSize = System.currentTimeMillis()
                photo!!.creatTime = document.fileSize!!
                document.priority = 2
                photo!!.level = 2
                document.type = contentType
                document.fileName = if (cardType != null) cardType!! else ""
                val images: MutableList<String> = ArrayList<String>()
                for (item in
                photo!!.paths!!.indices) {
                    images.add(photo!!.paths!!.get(item))
                    progress++
                    updateProgress(progress)
                }
                val gson: Gson = Gson()
                document.checksum = gson.toJson(images)
                val listType: Type = object : TypeToken<List<FileEntity>>() {}.getType()
                var childTwoDatas: MutableList<FileEntity> = ArrayList<FileEntity>()
                if (!childDatas[childIndex].remoteUrl.isNullOrEmpty()) {
                    childTwoDatas =
                        gson.fromJson<MutableList<FileEntity>>(
                            childDatas[childIndex].remoteUrl,
                            listType
                        )
                }
                childTwoDatas.add(document)
                childDatas[childIndex].remoteUrl = gson.toJson(childTwoDatas)
                // The parent's list is rebuilt from childDatas, which holds downloaded children
                // only, plus every entry of childDatasAll whose downloaded flag is false. For
                // example, 2 downloaded children and 1 other give a list of 3.
                childDatasAll?.let { all ->
                    for (item in
                    all.indices) {
                        if (!all[item].downloaded) {
                            childDatas.add(all[item])
                        }
                    }
                }
                fileDatas[currentPosition].remoteUrl = gson.toJson(childDatas)
                updatePhotoRecord(fileDatas[currentPosition])
            }
        } else {
            // No location was chosen, so the capture is saved as its own top-level record.
            saveNewPhotoRecord()
        }
    }

    /**
     * Builds a top-level document with priority 0 and sets photo.level to 0. As in the nested
     * branches, the paths go into checksum and the creation time into fileSize. Progress advances
     * one page at a time before the insert.
     */
    private fun saveNewPhotoRecord() {
        val document: FileEntity = FileEntity()
        document.downloaded = false
        document.localPath = photo!!.title
        document.fileSize = System.currentTimeMillis()
        photo!!.creatTime = document.fileSize!!
        photo!!.level = 0
        document.priority = 0
        document.type = contentType
        document.fileName = if (cardType != null) cardType!! else ""
        val images: MutableList<String> = ArrayList<String>()
        var index: Int = 0
        for (item in photo!!.paths!!.indices) {
            images.add(photo!!.paths!!.get(item))
            index++
            updateProgress(index)
        }
        document.checksum = Gson().toJson(images)
        insertPhotoRecord(document)
    }

    /**
     * The same key is passed to the insert call and to the observers, so only onInsertResult acts
     * on this save.
     */
    private fun insertPhotoRecord(file: FileEntity) {
        mViewModel.insertFile(file, "save_id_insert")
        observeResults("save_id_insert")
    }

    /**
     * Uses the "save_update" key, which onUpdateResult requires both as its own key and as the
     * emitted value.
     */
    private fun updatePhotoRecord(file: FileEntity) {
        mViewModel.updateFile(file, "save_update")
        observeResults("save_update")
    }

    /**
     * A new observer pair is registered on every save against the same LiveData, so repeated saves
     * stack observers. The key passed in decides which of the two handlers acts: an insert ignores
     * update callbacks and the reverse. An update acts on its own key only, not on one that the
     * location dialog left behind.
     */
    private fun observeResults(keyEvent: String) {
        mViewModel.keyEvent.observe(this, { keyString ->
            onUpdateResult(
                keyEvent,
                keyString
            )
        })
        mViewModel.insertedId.observe(this, { rowId ->
            onInsertResult(
                keyEvent,
                rowId
            )
        })
    }

    /**
     * Keeps the new row id as an Int in saveId for the edit screen. It also stores "isrefresh" as
     * true in PreferenceStore and dismisses the progress dialog.
     */
    private fun onInsertResult(keyEvent: String, rowId: Long) {
        if (keyEvent == "save_id_insert") {
            saveId = rowId.toInt()
            PreferenceStore.put("isrefresh", true)
            if (progressDialog != null) progressDialog!!.dismiss()
            if (shouldFinish) {
                // With contentType 5 no edit screen opens, but the activity still finishes.
                if (contentType != 5) {
                    startActivity(
                        Intent(this@PhotoSaveActivity, PhotoEditActivity::class.java)
                            .putExtra("id", saveId)
                            .putExtra("photos", photo)
                    )
                }
                finish()
            }
        }
    }

    /**
     * Runs only when this observer was registered for an update and the emitted keyEvent is
     * "save_update". The edit screen then gets the id stored from the location picker.
     */
    private fun onUpdateResult(keyEvent: String, keyString: String?) {
        if (keyEvent == "save_update" && keyString == keyEvent) {
            PreferenceStore.put("isrefresh", true)
            if (progressDialog != null) progressDialog!!.dismiss()
            if (shouldFinish) {
                if (contentType != 5) {
                    startActivity(
                        Intent(this@PhotoSaveActivity, PhotoEditActivity::class.java)
                            .putExtra("id", saveId)
                            .putExtra("photos", photo)
                    )
                }
                finish()
            }
        }
    }
}
