/*
 * Shows the pages of one stored document and lets the user rename it, delete all its pages, add
 * pages through a camera screen, and export the pages as a PDF or as PNG images in the gallery.
 * The pages arrive in a Photo from the launching intent. Its level picks mode 0, 1 or 2, which
 * says whether the pages live on the top FileEntity, on a parent entry parsed from its remoteUrl
 * JSON, or on a child entry parsed from a parent's remoteUrl. observeData loads the top entity and
 * locates that entry; later writes (saveImages, updateName, delete) change the entry and
 * re-serialise each level above it before calling viewModel.updateFile. Button work runs through
 * PermissionAction subclasses started with PermissionUtils.runOnAttached, and camera results come
 * back in onActivityResult.
 */
package com.app.module.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnovia.bean.PhotoItem
import com.tordalio.admseg.Photo
import com.dh.box.juneng.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrevia.dksekrgf.bsjdahke.BaseVmActivity
import com.drasator.main.ui.adapter.MultiSelectPhotoAdapter
import com.drasator.main.ui.adapter.UrlImageAdapter
import com.app.main.ui.dialog.ImageOptionsDialog
import app.ui.widget.dialog.popup.LoadingDialog
import com.brarolin.camera.CameraViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File

import app.data.file.FileEntity
import app.helper.permission.PermissionUtils
import common.feature.document.tools.share.FileShare
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.tools.StoragePaths
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil
import com.app.feature.photo.edit.ComicCameraActivity
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper

class PhotoEditActivity : BaseVmActivity<CameraViewModel>() {
    /**
     * Nesting level of the shown entry, copied from photo.level in initData: 0 is the top
     * FileEntity itself, 1 an entry of parentFiles, 2 an entry of childFiles. Every read and write
     * branches on it, and any other value matches no branch.
     */
    var mode: Int = 0
    /**
     * Document type of the located entry, set by observeData. canAddPhoto, AddPageAction and
     * StartAddPhotoAction act only on 0 and 1, and for 1 the choice further depends on
     * docTypeName.
     */
    var docType: Int = 0
    var docTypeName: String? = null
    /**
     * Read from the intent extra "id" with a default of 0; observeData queries the stored file by
     * it.
     */
    var photoId: Int = 0
    /**
     * Set to 2 when a choice is made in the image options dialog opened by AddPageAction.
     */
    var pendingRequest: Int = 0
    /**
     * Page list and title from the intent extra "photos". Most methods dereference it with !!, so
     * they rely on initData having found it.
     */
    var photo: Photo? = null
    /**
     * Positions of the located entry in parentFiles and childFiles, found in observeData and used
     * to write back to that same entry; childIndex only matters in mode 2.
     */
    var parentIndex: Int = 0
    var childIndex: Int = 0
    /**
     * Export kind read by save: 1 writes one PDF, 2 writes one PNG per page into the gallery.
     * requestSave sets it before asking for permission.
     */
    var saveType: Int = 0
    /**
     * Top-level stored record delivered by viewModel.file. In mode 0 its checksum holds the page
     * list as JSON; in modes 1 and 2 its remoteUrl holds the JSON of parentFiles.
     */
    var fileEntity: FileEntity = FileEntity()
    /**
     * Parsed from fileEntity.remoteUrl. In mode 2 each entry's remoteUrl in turn holds the JSON of
     * its children, and one such list is kept in childFiles.
     */
    var parentFiles: MutableList<FileEntity> = ArrayList()
    var childFiles: MutableList<FileEntity> = ArrayList()
    var photoItems: MutableList<PhotoItem> = ArrayList()
    var selectedCount: Int = 0
    var selectedPaths: MutableList<String> = ArrayList()
    /**
     * Both adapters are built on first access with this activity. initData attaches urlAdapter to
     * ry_photo, and updateImages refreshes multiSelectAdapter after a save.
     */
    val multiSelectAdapter: MultiSelectPhotoAdapter by lazy {
        MultiSelectPhotoAdapter(this)
    }
    val urlAdapter: UrlImageAdapter by lazy {
        UrlImageAdapter(this)
    }

    /**
     * Created once by AddPageAction with the title current at that moment, and reused on later
     * taps.
     */
    var imageOptionsDialog: ImageOptionsDialog? = null

    /**
     * Created once by showLoading, and dismissed by updateImages after a finished save or by
     * observeData once the file has loaded.
     */
    var loadingDialog: LoadingDialog? = null


    /**
     * Takes pages back from the camera screen. It updates the in-memory list and the adapter
     * first, then persists the whole list through saveImages under a loading dialog. Any exception
     * inside is caught and dropped, so it ends the handling without closing the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Request 600 (and 1001, the add-page camera of StartAddPhotoAction) with result 601 appends
            // the returned paths to the current ones. Request 1008 with result 1009 replaces them.
            if ((requestCode == 600 || requestCode == 1001) && resultCode == 601) {
                if (data == null) {
                    return
                }
                val parcelableExtra = data.getParcelableExtra<Photo>("photos")
                // The returned Photo's paths go after the existing ones; for example, 3 pages plus
                // 2 returned gives 5 in that order.
                photo!!.paths!!.addAll(parcelableExtra?.paths!!)
                urlAdapter.notifyDataSetChanged()
                photo?.run {
                    showLoading()
                    // merge is a new list with the same paths in order, and it is what saveImages
                    // turns into JSON.
                    val merge: MutableList<String> = ArrayList()
                    for (i in photo!!.paths!!.indices) {
                        merge.add(photo!!.paths!![i])
                    }
                    saveImages(merge)
                    // The add button is hidden only when the combined count equals 20, the page
                    // cap canAddPhoto uses for type-0 documents; for example, 18 existing plus 2
                    // returned hides it.
                    if (merge.size == 20) {
                        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                    }

                }

            }
            if (requestCode == 1008 && resultCode == 1009) {
                if (data == null) {
                    return
                }
                val parcelableExtra = data.getParcelableExtra<Photo>("photos")
                // A fresh list replaces the old one before the returned paths are added, so the
                // result is exactly the returned pages, and the adapter is handed that new list.
                photo!!.paths = (ArrayList())
                photo!!.paths!!.addAll(parcelableExtra?.paths!!)
                urlAdapter.setNewInstance(photo!!.paths)
                photo?.run {
                    showLoading()
                    val merge: MutableList<String> = ArrayList()
                    for (i in photo!!.paths!!.indices) {
                        merge.add(photo!!.paths!![i])
                    }
                    saveImages(merge)

                }
            }
        } catch (e: Exception) {
        }
    }
    override fun getLayoutId(): Int {
        return 2131427378
    }

    /**
     * Runs the screen setup. It fits the title bar under the status bar, reads the Photo and id
     * from the intent, and fills the title and page list. It then binds each button to a
     * PermissionAction run through PermissionUtils.runOnAttached, so each handler executes with
     * this activity as its target.
     */
    override fun initData(bundle: Bundle?) {
        // Sets the flag isFirst2 to true on every opening of this screen.
        PreferenceStore.put("isFirst2", true)

        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.fitTitleBar(this, rl_top)

        findViewById<ImageView>(R.id.iv_back).setImageResource(2131492904)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // tv_right starts with the label 批量, which ToggleSelectionAction later reads to tell which
        // layout is showing.
        findViewById<TextView>(R.id.tv_right).text = "批量"

        findViewById<RecyclerView>(R.id.ry_photo).adapter = urlAdapter

        intent?.run {
            photo = getParcelableExtra("photos")
            photoId = getIntExtra("id", 0)
            photo?.run {
                // mode is taken from photo.level here, and observeData's search for the entry
                // depends on it.
                mode = this.level
                findViewById<TextView>(R.id.tv_title).text = title

                // A null or empty page list leaves the adapter with whatever data it was built
                // with.
                if (paths != null && paths!!.size > 0) {
                    urlAdapter.setNewInstance(paths)

                }
            }

        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            PermissionUtils.runOnAttached(this, BatchModeAction(this))
        }
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            exitBatchMode()
        }

        // Delete, edit, add and share are bound through ViewClickHelper.bind instead of a plain
        // click listener, and each one runs its action via runOnAttached.
        ViewClickHelper.bind(findViewById<TextView>(R.id.tv_delete), object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                PermissionUtils.runOnAttached(this@PhotoEditActivity, DeletePhotoAction(this@PhotoEditActivity))
            }
        })

        ViewClickHelper.bind(findViewById<TextView>(R.id.tv_edit), object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                PermissionUtils.runOnAttached(this@PhotoEditActivity, StartEditAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bind(findViewById<TextView>(R.id.tv_add), object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                PermissionUtils.runOnAttached(this@PhotoEditActivity, AddPageAction(this@PhotoEditActivity))
            }
        })
        ViewClickHelper.bind(findViewById<TextView>(R.id.tv_share), object : ViewClickHelper.OnClickCallback {
            override fun onClick() {
                PermissionUtils.runOnAttached(this@PhotoEditActivity, ShowImageOptionsAction(this@PhotoEditActivity))
            }
        })
        PermissionUtils.addBanner(
            this,
            findViewById<FrameLayout>(R.id.fl_container_complte)
        )


    }

    override fun initView() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Leaving the screen sets isFirst, the flag StartSelectionAction checks, so the edit hint is
     * skipped on later visits even if its 3-second timer never finished.
     */
    override fun onPause() {
        super.onPause()
        PreferenceStore.put("isFirst", true)
    }

    /**
     * Shows the loading dialog and asks the view model for the file with photoId. On each emission
     * it locates the entry for this Photo and sets docType and docTypeName from it. A null
     * emission means the record is gone: the dialog closes, a toast shows and the screen finishes.
     */
    override fun observeData() {
        showLoading()

        viewModel.queryFile(photoId)
        viewModel.file.observe(this) {
            if (it != null) {
                fileEntity = it
                // In mode 0 the top record is the entry itself, so its type and fileName are used
                // directly.
                if (mode == 0) {
                    docType = fileEntity.type
                    docTypeName = fileEntity.fileName


                } else if (mode == 1) {
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<FileEntity?>?>() {
                    }.type
                    // A null or empty remoteUrl yields an empty list without calling Gson.
                    val files = if (fileEntity.remoteUrl.isNullOrEmpty()) {
                        ArrayList()
                    } else {
                        gson.fromJson<MutableList<FileEntity>>(
                            fileEntity.remoteUrl,
                            type
                        )
                    }
                    parentFiles = files
                    if (parentFiles.size > 0) {
                        for (i in parentFiles.indices) {
                            // Entries are matched by a fileSize equal to photo.creatTime. The null
                            // check keeps an entry without a fileSize from matching a Photo whose
                            // creatTime is also null. The first match wins. With no match,
                            // parentIndex, docType and docTypeName keep their earlier values (0, 0
                            // and null on first load).
                            if (parentFiles[i].fileSize != null && parentFiles[i].fileSize == photo!!.creatTime) {
                                parentIndex = i
                                docType = parentFiles[i].type
                                docTypeName = parentFiles[i].fileName
                                break
                            }
                        }
                    }
                } else if (mode == 2) {
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<FileEntity?>?>() {
                    }.type
                    val files = if (fileEntity.remoteUrl.isNullOrEmpty()) {
                        ArrayList()
                    } else {
                        gson.fromJson<MutableList<FileEntity>>(
                            fileEntity.remoteUrl,
                            type
                        )
                    }
                    parentFiles = files
                    if (parentFiles.size > 0) {
                        // Every parent's child list is searched until the first match, whose
                        // parent becomes parentIndex and whose list stays in childFiles.
                        parents@ for (i in parentFiles.indices) {
                            val childJson = parentFiles[i].remoteUrl
                            // an empty entry keeps the previously parsed child list
                            if (!childJson.isNullOrEmpty()) {
                                childFiles = gson.fromJson<MutableList<FileEntity>>(childJson, type)
                            }
                            // When a parent's remoteUrl is empty, childFiles still holds the
                            // previous parent's list, which held no match, so nothing is found.
                            if (childFiles.size > 0) {
                                for (k in childFiles.indices) {
                                    // The same fileSize test as in mode 1 applies. A match in the
                                    // second parent's fourth child, for example, sets parentIndex
                                    // to 1 and childIndex to 3.
                                    if (childFiles[k].fileSize != null && childFiles[k].fileSize == photo!!.creatTime) {
                                        parentIndex = i
                                        childIndex = k
                                        docType = childFiles[k].type
                                        docTypeName = childFiles[k].fileName
                                        break@parents
                                    }
                                }
                            }
                        }
                    }

                }
                // With docType and docTypeName settled, the add button follows canAddPhoto, and
                // the loading dialog opened at the start is dismissed.
                if (canAddPhoto()) {
                    findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                }
                loadingDialog?.dismiss()


            } else {
                loadingDialog?.dismiss()
                ToastUtil.show("当前文件已被删除")
                finish()
            }
        }


    }


    /**
     * Stores the new name in localPath of the entry for the current mode, re-serialises the levels
     * above it, and saves through viewModel.updateFile tagged complate_update_name. The title
     * changes on screen only when keyEvent reports that tag. In modes 1 and 2 the index checks
     * make it do nothing when the located entry is out of range.
     */
    fun updateName(name: String) {

        if (mode == 0) {
            fileEntity.localPath = name
            viewModel.updateFile(fileEntity, "complate_update_name")
            viewModel.keyEvent.observe(this) {
                if (it == "complate_update_name") {
                    PreferenceStore.put("isrefresh", true)

                    photo!!.title = name
                    findViewById<TextView>(R.id.tv_title).text = name
                }
            }
        } else if (mode == 1) {
            if (parentFiles.size > parentIndex) {
                parentFiles[parentIndex].localPath = name
                val gson = Gson()
                // Mode 1 re-serialises only the parent list, since the entry lives directly inside
                // fileEntity.remoteUrl.
                fileEntity.remoteUrl = gson.toJson(parentFiles)
                viewModel.updateFile(fileEntity, "complate_update_name")
                viewModel.keyEvent.observe(this) {
                    if (it == "complate_update_name") {
                        PreferenceStore.put("isrefresh", true)

                        photo!!.title = name
                        findViewById<TextView>(R.id.tv_title).text = name
                    }
                }
            }
        } else if (mode == 2) {
            if (childFiles.size > childIndex && parentFiles.size > parentIndex) {
                childFiles[childIndex].localPath = name
                val gson = Gson()
                // Order matters here: the child list goes into its parent first, then the parent
                // list into the top record, so the top JSON carries the new name.
                parentFiles[parentIndex].remoteUrl = gson.toJson(childFiles)
                fileEntity.remoteUrl = gson.toJson(parentFiles)
                viewModel.updateFile(fileEntity, "complate_update_name")
                viewModel.keyEvent.observe(this) {
                    if (it == "complate_update_name") {
                        PreferenceStore.put("isrefresh", true)
                        photo!!.title = name
                        findViewById<TextView>(R.id.tv_title).text = name
                    }
                }
            }

        }
    }

    /**
     * Saves the given record. When keyEvent reports complate_update_images, it sets isrefresh,
     * closes the loading dialog and refreshes multiSelectAdapter. saveImages and DeletePhotoAction
     * both persist through here.
     */
    fun updateImages(fileEntity: FileEntity) {
        viewModel.updateFile(fileEntity, "complate_update_images")
        viewModel.keyEvent.observe(this) {
            if (it == "complate_update_images") {
                PreferenceStore.put("isrefresh", true)
                loadingDialog?.dismiss()
                multiSelectAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun createViewModel(): CameraViewModel {
        return getViewModel()
    }

    /**
     * saveType is stored before the permission request because save runs later, from the callback
     * passed to requestPermissions, and reads the kind from the field.
     */
    @SuppressLint("CheckResult")
    fun requestSave(type: Int) {
        saveType = type
        PermissionUtils.requestPermissions(
            this, PermissionUtils.getStoragePermissions(),
            0
        ) { save() }
    }

    /**
     * Answers whether another page may be added: true for docType 0 below 20 pages, or for docType
     * 1 with one of the five listed docTypeName values, also below 20. Every other case returns
     * false. For example, a type-0 document with 19 pages gives true, and one with 20 gives false.
     */
    fun canAddPhoto(): Boolean {
        when (docType) {
            0 -> {
                if (photo!!.paths!!.size < 20) {
                    return true
                }
            }

            1 -> {
                when (docTypeName) {
                    "银行卡", "护照", "卡证", "驾驶证", "户口本" -> {
                        if (photo!!.paths!!.size < 20) {
                            return true
                        }
                    }
                }

            }

        }
        return false
    }

    /**
     * This restores the non-selection layout, the same as the first branch of ToggleSelectionAction.
     */
    fun exitBatchMode() {
        findViewById<TextView>(R.id.tv_left).text = ""
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photo!!.title
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
    }

    /**
     * Keeps one LoadingDialog per activity, created on the first call, so the dismiss calls
     * elsewhere reach the same instance.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.show(supportFragmentManager)
    }

    /**
     * Writes the page list as JSON into the checksum of the entry for the current mode and
     * persists the top record through updateImages. In mode 2 the child list goes into its
     * parent's remoteUrl, then the parent list into fileEntity.remoteUrl. When the located index
     * is out of range in mode 1 or 2, nothing is written.
     */
    fun saveImages(list: MutableList<String>) {
        if (mode == 0) {
            val gson = Gson()
            fileEntity.checksum = gson.toJson(list)
            updateImages(fileEntity)
        } else if (mode == 1) {
            if (parentFiles.size > parentIndex) {
                val gson = Gson()
                parentFiles.get(parentIndex).checksum = gson.toJson(list)
                fileEntity.remoteUrl = gson.toJson(parentFiles)
                updateImages(fileEntity)
            }
        } else if (mode == 2) {
            if (childFiles.size > childIndex && parentFiles.size > parentIndex) {
                val gson = Gson()
                childFiles.get(childIndex).checksum = gson.toJson(list)
                parentFiles.get(parentIndex).remoteUrl = gson.toJson(childFiles)
                fileEntity.remoteUrl = gson.toJson(parentFiles)
                updateImages(fileEntity)
            }
        }
    }

    /**
     * Exports every page of photo, in order, into a folder named after the app under
     * StoragePaths.getRootDir(). Type 1 appends each image to one PDF named by the current
     * milliseconds. Type 2 downloads each path to its own PNG, adds a MediaStore row and asks the
     * media scanner to index it. Other saveType values do nothing.
     */
    fun save() {
        if (saveType == 1) {
            val path = StoragePaths.getRootDir().getPath() + "/" + getString(R.string.app_name)
            val file = File(path + "/" + System.currentTimeMillis() + ".pdf")
            for (i in photo!!.paths!!.indices) {
                FileShare.addImage(photo!!.paths!!.get(i), file.getAbsolutePath())
                // The existence check runs only at the last index, so with 3 pages it is tested
                // once, at i = 2. An empty list shows no toast.
                if (i == photo!!.paths!!.size - 1 && file.exists()) {
                    ToastUtil.show("保存本地成功")
                }
            }
        } else if (saveType == 2) {
            val path = StoragePaths.getRootDir().getPath() + "/" + getString(R.string.app_name)
            for (i in photo!!.paths!!.indices) {
                // The folder is created on demand before a page is written into it.
                if (File(path).exists() == false) {
                    File(path).mkdirs()
                }
                // Names use the millisecond clock and the page's index, so two pages saved within
                // the same millisecond still get their own files.
                val file = File(path, System.currentTimeMillis().toString() + "_" + i + ".png")
                PermissionUtils.downloadFile(photo!!.paths!!.get(i), file.getAbsolutePath())
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath())
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // The insert result is asserted non-null with !!, so a failed insert throws here
                // and stops the remaining pages.
                this.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file.getAbsolutePath())
                    )
                )
            }
            ToastUtil.show("保存成功")
        }
    }

    /**
     * Removes every page, not only selected ones. The path list is emptied and the adapter gets
     * the empty list. The entry's checksum becomes an empty string at the level given by mode, and
     * the top record is saved through updateImages. The add button is shown again because the
     * document now has no pages.
     */
    private class DeletePhotoAction(target: PhotoEditActivity) :
        PermissionUtils.PermissionAction<PhotoEditActivity>(target) {
        override fun performAction(target: PhotoEditActivity) {
            target.run {
                photo?.run {

                    paths?.run {
                        clear()
                        PreferenceStore.put("isrefresh", true)

                        urlAdapter.setNewInstance(this)
                        if (mode == 0) {
                            fileEntity.checksum = ""
                            updateImages(fileEntity)
                        } else if (mode == 1) {
                            if (parentFiles.size > parentIndex) {
                                parentFiles[parentIndex].checksum = ""
                                val gson = Gson()
                                fileEntity.remoteUrl = gson.toJson(parentFiles)
                                updateImages(fileEntity)
                            }
                        } else if (mode == 2) {
                            if (childFiles.size > childIndex && parentFiles.size > parentIndex) {
                                childFiles[childIndex].checksum = ""
                                val gson = Gson()
                                parentFiles[parentIndex].remoteUrl = gson.toJson(childFiles)
                                fileEntity.remoteUrl = gson.toJson(parentFiles)
                                updateImages(fileEntity)
                            }

                        }
                        findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE

                    }
                }

            }
        }
    }

    /**
     * Enters the page-selection layout. While isFirst is still false, it only shows the edit hint
     * and leaves the layout unchanged, so selection appears on a later run, after the hint or
     * onPause has set the flag.
     */
    private class StartSelectionAction(target: PhotoEditActivity) :
        PermissionUtils.PermissionAction<PhotoEditActivity>(target) {
        override fun performAction(target: PhotoEditActivity) {
            target.run {
                photo?.run {

                    paths?.run {

                        if (!PreferenceStore.getBoolean("isFirst", false)) {
                            PermissionUtils.runOnAttached(
                                target,
                                ShowEditHintAction(target)
                            )
                        } else {
                            findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE

                            findViewById<TextView>(R.id.tv_right).text = "完成"

                            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_title).text = "选择照片(0)"
                            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.ry_photo_choose).visibility =
                                View.VISIBLE
                            // rly_photo becomes INVISIBLE rather than GONE, so it keeps its space
                            // in the layout; ToggleSelectionAction uses GONE instead.
                            findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.INVISIBLE
                        }
                    }
                }

            }
        }
    }

    /**
     * Shows ly_edit_hint for 3000 ms. When the delayed task runs, it hides the hint and sets
     * isFirst, which lets StartSelectionAction enter selection on its next run.
     */
    private class ShowEditHintAction(target: PhotoEditActivity) :
        PermissionUtils.PermissionAction<PhotoEditActivity>(target) {
        override fun performAction(target: PhotoEditActivity) {
            target.run {

                findViewById<LinearLayout>(R.id.ly_edit_hint).visibility = View.VISIBLE
                Handler().postDelayed({
                    findViewById<LinearLayout>(R.id.ly_edit_hint).visibility = View.GONE
                    PreferenceStore.put("isFirst", true)
                }, 3000)
            }
        }
    }

    /**
     * Switches between the normal and selection layouts, using the tv_right label as its state.
     * The label 完成 means selection is showing, so the normal layout is restored. Any other label
     * enters selection with the title reset to a count of 0.
     */
    private class ToggleSelectionAction(target: PhotoEditActivity) :
        PermissionUtils.PermissionAction<PhotoEditActivity>(target) {
        override fun performAction(target: PhotoEditActivity) {
            target.run {

                if (findViewById<TextView>(R.id.tv_right).text == "完成") {
                    findViewById<TextView>(R.id.tv_left).text = ""
                    findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_title).text = photo!!.title
                    findViewById<TextView>(R.id.tv_right).text = "批量"
                    findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_left).text = "取消"
                    findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_title).text = "选择照片(0)"
                    findViewById<TextView>(R.id.tv_right).text = "完成"
                    findViewById<ImageView>(R.id.iv_back).visibility = View.GONE


                    findViewById<RecyclerView>(R.id.ry_photo_choose).visibility =
                        View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rly_photo).visibility =
                        View.GONE
                    // Entering selection here hides both the bottom bar and the delete button,
                    // while StartSelectionAction shows them.
                    findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                }

            }
        }
    }

    /**
     * Checks the page cap for the document type, then opens the image options dialog, where a
     * choice starts StartAddPhotoAction. Type 0 stops at 20 pages, the five named type-1 kinds
     * stop at 1 page, other type-1 names are refused outright, and other docType values pass with
     * no check. For example, a 护照 document that already has 1 page gets the one-page toast.
     */
    private class AddPageAction(target: PhotoEditActivity) :
        PermissionUtils.PermissionAction<PhotoEditActivity>(target) {
        override fun performAction(target: PhotoEditActivity) {
            target.run {
                photo?.run {

                    paths?.run {
                        if (docType == 0 && this.size >= 20) {
                            ToastUtil.show("每个证件类型最多添加20页")
                            return
                        } else if (docType == 1) {
                            when (docTypeName) {
                                "银行卡", "护照", "卡证", "驾驶证", "户口本" -> {
                                    if (this.size >= 1) {
                                        ToastUtil.show("证件类型最多添加1页")
                                        return
                                    }
                                }

                                else -> {
                                    ToastUtil.show("当前类型不支持添加更多页数")
                                    return
                                }
                            }


                        }

                        if (imageOptionsDialog == null) {
                            imageOptionsDialog = ImageOptionsDialog(target, title)
                        }
                        imageOptionsDialog!!.show(supportFragmentManager)
                        // The callback is attached after show and replaced on each tap. The chosen
                        // type and title are not passed on to StartAddPhotoAction.
                        imageOptionsDialog!!.callback = object :
                            ImageOptionsDialog.SelectCallback {
                            override fun onResult(type: Int, title: String) {
                                pendingRequest = 2

                                PermissionUtils.runOnAttached(
                                    target, StartAddPhotoAction(
                                        target
                                    )
                                )
                            }

                        }
                    }

                }

            }
        }
    }

    /**
     * Opens ComicCameraActivity with request code 1001, whose result onActivityResult appends to
     * the pages. Type-0 documents and 户口本 use the overload carrying the mode number and the entry
     * at that level, setting UPDATE2 to 0. The four card kinds use the overload with a title
     * string, the current page count and a per-kind number, setting UPDATE2 to 1. Any other
     * docTypeName, or an out-of-range index in modes 1 and 2, launches nothing.
     */
    private class StartAddPhotoAction(target: PhotoEditActivity) :
        PermissionUtils.PermissionAction<PhotoEditActivity>(target) {
        override fun performAction(target: PhotoEditActivity) {
            target.run {
                if (mode == 0) {
                    if (docType == 0) {
                        PreferenceStore.put("UPDATE2", "0")

                        ComicCameraActivity.startActivityForResult(
                            this,
                            Activity.RESULT_OK,
                            false,
                            photo!!.title,
                            0,
                            fileEntity,
                            1001

                        )
                    } else if (docType == 1) {
                        when (docTypeName) {
                            "银行卡" -> {
                                PreferenceStore.put("UPDATE2", "1")
                                // The page count passed is the size before the new page arrives.
                                ComicCameraActivity.startActivityForResult(
                                    this,
                                    Activity.RESULT_OK,
                                    resources.getString(R.string.update_bank_card),
                                    1001,
                                    photo!!.paths!!.size,
                                    13
                                )
                            }

                            "护照" -> {
                                PreferenceStore.put("UPDATE2", "1")
                                ComicCameraActivity.startActivityForResult(
                                    this,
                                    Activity.RESULT_OK,
                                    resources.getString(R.string.update_passport),
                                    1001,
                                    photo!!.paths!!.size,
                                    12
                                )
                            }

                            "卡证" -> {
                                PreferenceStore.put("UPDATE2", "1")

                                ComicCameraActivity.startActivityForResult(
                                    this,
                                    Activity.RESULT_OK,
                                    resources.getString(R.string.update_id_cart),
                                    1001,
                                    photo!!.paths!!.size,
                                    15
                                )

                            }

                            "驾驶证" -> {
                                PreferenceStore.put("UPDATE2", "1")

                                ComicCameraActivity.startActivityForResult(
                                    this,
                                    Activity.RESULT_OK,
                                    resources.getString(R.string.update_driving_license),
                                    1001,
                                    photo!!.paths!!.size,
                                    17
                                )
                            }

                            "户口本" -> {
                                PreferenceStore.put("UPDATE2", "0")

                                ComicCameraActivity.startActivityForResult(
                                    this,
                                    Activity.RESULT_OK,
                                    false,
                                    resources.getString(R.string.update_account_book),
                                    0,
                                    fileEntity,
                                    1001

                                )
                            }
                        }

                    }
                } else if (mode == 1) {
                    // Mode 1 passes the number 1 and the located parent entry, the same entry
                    // saveImages later writes the pages to.
                    if (parentFiles.size > parentIndex) {
                        if (docType == 0) {
                            PreferenceStore.put("UPDATE2", "0")

                            ComicCameraActivity.startActivityForResult(
                                this,
                                Activity.RESULT_OK,
                                false,
                                photo!!.title,
                                1,
                                parentFiles[parentIndex],
                                1001
                            )
                        } else if (docType == 1) {
                            when (docTypeName) {
                                "银行卡" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_bank_card),
                                        1001,
                                        photo!!.paths!!.size,
                                        13
                                    )
                                }

                                "护照" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_passport),
                                        1001,
                                        photo!!.paths!!.size,
                                        12
                                    )
                                }

                                "卡证" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_id_cart),
                                        1001,
                                        photo!!.paths!!.size,
                                        15
                                    )

                                }

                                "驾驶证" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_driving_license),
                                        1001,
                                        photo!!.paths!!.size,
                                        17
                                    )
                                }

                                "户口本" -> {
                                    PreferenceStore.put("UPDATE2", "0")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        false,
                                        resources.getString(R.string.update_account_book),
                                        1,
                                        parentFiles[parentIndex],
                                        1001
                                    )
                                }
                            }
                        }

                    }
                } else if (mode == 2) {
                    // Mode 2 needs both indices in range and passes the number 2 with the located
                    // child entry.
                    if (parentFiles.size > parentIndex && childFiles.size > childIndex) {
                        if (docType == 0) {
                            PreferenceStore.put("UPDATE2", "0")

                            ComicCameraActivity.startActivityForResult(
                                this,
                                Activity.RESULT_OK,
                                false,
                                photo!!.title,
                                2,
                                childFiles[childIndex],
                                1001
                            )
                        } else if (docType == 1) {
                            when (docTypeName) {
                                "银行卡" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_bank_card),
                                        1001,
                                        photo!!.paths!!.size,
                                        13
                                    )
                                }

                                "护照" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_passport),
                                        1001,
                                        photo!!.paths!!.size,
                                        12
                                    )
                                }

                                "卡证" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_id_cart),
                                        1001,
                                        photo!!.paths!!.size,
                                        15
                                    )

                                }

                                "驾驶证" -> {
                                    PreferenceStore.put("UPDATE2", "1")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        resources.getString(R.string.update_driving_license),
                                        1001,
                                        photo!!.paths!!.size,
                                        17
                                    )
                                }

                                "户口本" -> {
                                    PreferenceStore.put("UPDATE2", "0")

                                    ComicCameraActivity.startActivityForResult(
                                        this,
                                        Activity.RESULT_OK,
                                        false,
                                        resources.getString(R.string.update_account_book),
                                        2,
                                        childFiles[childIndex],
                                        1001
                                    )
                                }
                            }

                        }

                    }

                }

            }
        }
    }




}
