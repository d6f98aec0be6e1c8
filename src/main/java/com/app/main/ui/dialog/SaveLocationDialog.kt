/*
 * A dialog fragment lets the user pick a destination for saving or moving a document, up to two
 * folder levels deep, and reports the whole selection through SaveCallback. Top-level entries come
 * from viewModel.photoList through fetchDocuments, which keeps only entries whose downloaded flag
 * is true. A top entry's children are a Gson JSON list stored in its remoteUrl, and a child's
 * remoteUrl holds the next level. One adapter serves every level, and the level field (0, 1 or 2)
 * decides what item clicks, the back button and the new-folder button do. New folders are written
 * through the view model, and the dialog waits for a matching tag on the shared keyEvent.
 */
package com.app.main.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.box.juneng.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.module.ui.PhotoSaveActivity
import com.drasator.main.ui.adapter.LabelTextAdapter
import com.core.base.BaseDialogFragment
import app.ui.widget.dialog.popup.LoadingDialog
import com.brarolin.camera.CameraViewModel
import app.data.file.FileEntity
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import common.utils.core.ToastUtil
import app.ui.base.widget.dialog.InputDialog

/**
 * 文档保存到对话框
 * */
class SaveLocationDialog(val mContext: Context, val viewModel: CameraViewModel, val type:Int = 0) : BaseDialogFragment() {

    /**
     * Set by the host before the save button is tapped. When it is null, tapping save only
     * dismisses the dialog.
     */
    var saveCallback: SaveCallback? = null
    /**
     * Index into topItems of the parent chosen at level 0. It starts at 0, so saving without
     * picking anything reports topItems[0].id.
     */
    private var selectedTopIndex: Int = 0
    /**
     * Position in folders, the filtered list, not in selectedChildren. If the first child is not
     * downloaded, position 0 points at the second entry of selectedChildren.
     */
    private var selectedChildIndex: Int = 0
    /**
     * 0 means the top list is shown, 1 means the chosen parent's folders are shown, and 2 means a
     * child is chosen and the list is hidden.
     */
    private var level: Int = 0
    private lateinit var adapter : LabelTextAdapter
    /**
     * Unfiltered copy of the last emitted list. It is written here and never read.
     */
    private var rootItems: List<FileEntity>? = null
    /**
     * Downloaded top-level entries. Item positions at level 0 and selectedTopIndex index into this
     * list.
     */
    private lateinit var topItems : MutableList<FileEntity>
    /**
     * Downloaded children of the chosen parent. This is what the adapter shows at level 1.
     */
    private lateinit var folders : MutableList<FileEntity>
    /**
     * Every child parsed from the parent's remoteUrl, including entries that are not downloaded.
     * It is re-serialized whole when a folder is added, so hidden entries survive.
     */
    private lateinit var selectedChildren : MutableList<FileEntity>
    private var loadingDialog : LoadingDialog? = null
    /**
     * Unfiltered entries parsed from the chosen child's remoteUrl. They are refilled on each
     * level-1 click and passed to onSave.
     */
    private var level2Items : MutableList<FileEntity> = ArrayList()

    /**
     * Gives the lateinit lists a value at construction, so the save and back handlers never read
     * an uninitialized property before data arrives.
     */
    init {
        topItems = ArrayList()
        folders = ArrayList()
        selectedChildren = ArrayList()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, which is why it happens in
        // onCreate rather than in initView.
        setStyle(STYLE_NO_TITLE, 2131755729)
    }

    /**
     * The host gets the chosen parent's id plus every list and index, and rebuilds the destination
     * from level.
     */
    interface SaveCallback {
        fun onSave(id:Int, topItems: MutableList<FileEntity>, level: Int, selectedTopIndex: Int, selectedChildIndex: Int, selectedChildren: MutableList<FileEntity>, level2Items: MutableList<FileEntity>)
    }

    override fun getLayoutId(): Int {
       return 2131427423
    }


    /**
     * setupViews calls requireView throughout, so it can only run once the inflated view exists,
     * as it does here.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    /**
     * Only runs when hosted by PhotoSaveActivity. Each list that arrives replaces topItems.
     */
    private fun fetchDocuments() {
        if(mContext is PhotoSaveActivity){
            // Only this call's observer stays, so the lists of earlier calls are not added again.
            viewModel.photoList.removeObservers(this@SaveLocationDialog)
            // Asks for a fresh query. The result arrives later in photoList and reaches the
            // observer registered just below.
            viewModel.queryFileList()
            // The observer is bound to the fragment's own lifecycle, not viewLifecycleOwner.
            viewModel.photoList.observe(this@SaveLocationDialog){
                if (it!= null) {
                    rootItems = it
                    // A new list for each emission means the adapter receives a new instance
                    // instead of a list that is being refilled.
                    topItems = ArrayList()
                    for (j in it.indices) {
                        if(it[j].downloaded){
                            topItems.add(it[j])
                        }
                    }
                    adapter.setNewInstance(topItems)
                    // An empty result leaves visibility unchanged. The adapter is attached to the
                    // RecyclerView only here, so it stays unattached until a non-empty list
                    // arrives.
                    if(topItems.isNotEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).adapter = adapter
                    }
                }
            }
        }
    }

    private fun setupViews() {
        // Resets both lists before the first query fills them.
        topItems = ArrayList()
        folders = ArrayList()
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        adapter = LabelTextAdapter(mContext)
        fetchDocuments()

        // type 2 only changes wording here and in the level-2 title. type 1 stops onSave from
        // being called when save is tapped.
        if(type == 2){
            requireView().findViewById<TextView>(R.id.tv_title).text = "移动至所有文档"
        }


        val tv_new_create = requireView().findViewById(R.id.tv_new_create) as TextView
        ViewClickHelper.setOnClickAction(tv_new_create, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                //显示新建输入文件夹命名对话框
                val inputDialog = InputDialog(mContext, "新建文件夹", "新建文件夹")
                inputDialog.setListener(object : InputDialog.OnConfirmListener {
                    @SuppressLint("SuspiciousIndentation")
                    override fun onConfirm(content:String) {
                        if (content.isNotEmpty()) {
                            // When the host is not PhotoSaveActivity, confirming a name does
                            // nothing. At level 2 the button is disabled, so neither branch below
                            // runs there.
                            if(mContext is PhotoSaveActivity){
                                if(level == 0){
                                    // 创建新的FileEntity对象
                                    val fileEntity = FileEntity().apply {
                                        fileSize = System.currentTimeMillis()  // 使用当前时间戳作为文件大小
                                        localPath = content                    // 设置本地路径
                                        priority = 0                           // 设置优先级为0
                                        downloaded = true                      // 设置下载状态为true
                                        remoteUrl = ""                         // 设置远程URL为空字符串
                                    }

                                    // The loading dialog stays up until the keyEvent observer sees
                                    // this insert's tag and dismisses it.
                                    showLoading()
                                    // keyEvent hands its last key to each new observer, so the last
                                    // folder's observer goes and the key is emptied before this insert.
                                    viewModel.keyEvent.removeObservers(this@SaveLocationDialog)
                                    viewModel.keyEvent.value = ""
                                    viewModel.insertFile(fileEntity, "dialog_insert")
                                    // keyEvent is shared, so the handler reacts only to its own
                                    // "dialog_insert" tag.
                                    viewModel.keyEvent.observe(this@SaveLocationDialog){ key ->
                                        if(key.equals("dialog_insert")){
                                            //刷新列表
                                            topItems = ArrayList()
                                            // Re-runs the query, which swaps the photoList
                                            // observer and refills topItems and the adapter with
                                            // the new folder included.
                                            fetchDocuments()
                                            //刷新文件夹
                                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                                            loadingDialog?.dismiss()
                                        }
                                    }


                                }else if(level == 1){
                                    // A level-1 folder gets no row of its own. It exists only
                                    // inside the parent's remoteUrl JSON, with priority 1 to mark
                                    // the level.
                                    val fileEntity = FileEntity().apply {
                                        fileSize = System.currentTimeMillis()  // 使用当前时间戳作为文件大小
                                        localPath = content                    // 设置本地路径
                                        priority = 1                           // 设置优先级为1
                                        downloaded = true                      // 设置下载状态为true
                                    }


                                    // folders drives the visible list, and selectedChildren is
                                    // what gets serialized, so both need the new entry.
                                    folders.add(fileEntity)
                                    selectedChildren.add(fileEntity)

                                    // All the parent's children, documents included, are re-serialized
                                    // and replace the parent's remoteUrl. The parent row is then saved
                                    // through updateFile.
                                    val jsonString = Gson().toJson(selectedChildren)
                                    // The in-memory parent changes at once, so re-entering this
                                    // parent parses the new JSON even before updateFile finishes.
                                    topItems[selectedTopIndex].remoteUrl = jsonString

                                    showLoading()
                                    viewModel.keyEvent.removeObservers(this@SaveLocationDialog)
                                    viewModel.keyEvent.value = ""
                                    // The whole parent entity is passed with its new remoteUrl,
                                    // and the tag identifies this call in keyEvent.
                                    viewModel.updateFile(topItems[selectedTopIndex],"dialog_update")
                                    viewModel.keyEvent.observe(this@SaveLocationDialog){ key ->
                                        if(key.equals("dialog_update")){
                                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                                            // Shows the updated child list. It is the same folders
                                            // instance that just received the new entry.
                                            adapter.setNewInstance(folders)
                                            loadingDialog?.dismiss()
                                        }
                                    }

                                }
                            }
                        } else {
                            // The check is isNotEmpty, so a name made only of spaces passes.
                            ToastUtil.showToast("文件夹名称不能为空")
                        }
                    }
                })
                inputDialog.show()
            }
        })


        val tv_save = requireView().findViewById(R.id.tv_save) as TextView
        ViewClickHelper.setOnClickAction(tv_save, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                // The callback fires only when type is not 1 and at least one top entry exists.
                // Either way the dialog then closes. For example, with type 1 it closes without
                // reporting anything.
                if (type != 1 && topItems != null && topItems.size >= 1)
                    saveCallback?.onSave(topItems[selectedTopIndex].id ,topItems, level, selectedTopIndex, selectedChildIndex, selectedChildren, level2Items)
                dismiss()
            }
        })

        // Back goes up one level. From level 0 it does nothing.
        var tv_back_level = requireView().findViewById(R.id.tv_back_level) as TextView
        ViewClickHelper.setOnClickAction(tv_back_level, object : ViewClickHelper.OnClickAction {
            override fun onClick() {
                // The level-1 block comes before the level-2 block on purpose. Back from 1 sets
                // level to 0, so the second check fails. If the order were reversed, one tap from
                // level 2 would drop all the way to 0.
                if(level == 1){
                    requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(2131165377)
                    requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'所有文档'"
                    requireView().findViewById<TextView>(R.id.tv_title_tip).text = ""
                    requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE

                    // Re-shows the top list, or the empty layout when there are no top entries.
                    if(topItems.isNotEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                        adapter.setNewInstance(topItems)
                    }else{
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                    }
                    level = 0
                }
                if(level == 2){
                    requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(2131165377)
                    // Restores the level-1 title from the parent's localPath and hides the child
                    // label shown at level 2.
                    requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'${topItems[selectedTopIndex].localPath}'"
                    requireView().findViewById<TextView>(R.id.tv_title_tip).text = topItems[selectedTopIndex].localPath.toString()
                    requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility = View.GONE
                    if(folders.isNotEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                        adapter.setNewInstance(folders)
                    }else{
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                    }

                    level = 1
                }
            }
        })

        // position is relative to the list the adapter currently holds, which is topItems at level
        // 0 and folders at level 1.
        adapter.setOnItemClickListener { madapter, view, position ->
            if((topItems.size>0)){
                if(level == 0){
                    //保存选中的父级
                    selectedTopIndex = position
                    level = 1
                    requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(2131165377)
                    requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'${topItems[position].localPath}'"
                    requireView().findViewById<TextView>(R.id.tv_title_tip).text = topItems[position].localPath.toString()
                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE

                    // Fresh lists, so children from a previously opened parent do not carry over.
                    folders = ArrayList()
                    selectedChildren = ArrayList()
                    if(!topItems[position].remoteUrl.isNullOrEmpty()){

                        val listType = object : TypeToken<List<FileEntity>>() {}.type

                        // Parses the parent's stored children. Only downloaded ones become visible
                        // in folders.
                        val datas = Gson().fromJson<MutableList<FileEntity>>(topItems[position].remoteUrl, listType)

                        for (j in datas.indices) {
                            if(datas[j].downloaded){
                                folders.add(datas[j])
                            }
                        }
                        // Keeps the full parsed list, including entries that are not downloaded,
                        // for later re-serialization.
                        selectedChildren = datas

                    }
                    // With no visible children, the empty layout is shown instead of the list.
                    if(folders.isNotEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                    }else{
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                    }
                    adapter.setNewInstance(folders)
                }else if (level == 1){
                     //保存选中的子级
                    selectedChildIndex = position
                    // At level 2 the list and the empty layout are both hidden, and new-folder is
                    // disabled, so the choice can only be saved or backed out of.
                    level = 2

                    requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(2131165377)
                    // The title shows parent>child paths, with the move verb when type is 2 and
                    // the save verb otherwise.
                    requireView().findViewById<TextView>(R.id.tv_title).text = "文档${if(type == 2) "移动" else "保存"}至'${topItems[selectedTopIndex].localPath}>${folders[selectedChildIndex].localPath}'"
                    requireView().findViewById<TextView>(R.id.tv_title_tip).text = topItems[selectedTopIndex].localPath.toString()
                    requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_child_title_tip).text = folders[selectedChildIndex].localPath.toString()
                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE

                    // Cleared on every child click, so a child without stored entries reports an
                    // empty list.
                    level2Items = ArrayList()

                    // 判断是否有三级目录
                    if(!folders[selectedChildIndex].remoteUrl.isNullOrEmpty()){

                        val listType = object : TypeToken<List<FileEntity>>() {}.type

                        // Every parsed entry is copied in, without the downloaded filter used at
                        // level 1.
                        val childFolders = Gson().fromJson<List<FileEntity>>(folders[selectedChildIndex].remoteUrl, listType)

                        for (j in childFolders.indices) {
                            level2Items.add(childFolders[j])
                        }
                    }
                }else{
                    // Any click at level 2 disables new-folder, hides the list and shows the empty
                    // layout.
                    requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(2131165377)
                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                }
            }
        }

    }



    /**
     * One LoadingDialog is created lazily and reused for later operations. It is shown in the
     * child fragment manager and dismissed by the keyEvent handlers.
     */
    private fun showLoading() {
        if(loadingDialog == null){
            loadingDialog = LoadingDialog(mContext);
        }
        loadingDialog!!.show(childFragmentManager)
    }


    /**
     * Only delegates to the base class. The observers bound to this fragment are not removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
