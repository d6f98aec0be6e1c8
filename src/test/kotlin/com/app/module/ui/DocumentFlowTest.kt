/*
 * Runs the photo screens end to end under Robolectric and checks the results in database rows,
 * started intents, toasts and written files. Each test starts from a Photo of two generated JPEG
 * pages, taps real views and dialogs, and waits with waitFor until background work shows up. In
 * the rows, a folder keeps its entries as a JSON FileEntity array in remoteUrl, and a document
 * keeps its page paths as a JSON string array in checksum. The helpers chain together: saveScreen,
 * locations, newFolder and pick walk the folder dialog; complete hands the saved document's intent
 * to document; export opens the share options. setUp must run before any of this so that every
 * test gets a new database.
 */
package com.app.module.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.data.file.FileEntity
import com.app.feature.photo.edit.ComicCameraActivity
import com.app.main.ui.dialog.ImageOptionsDialog
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.app.main.ui.dialog.SaveLocationDialog
import com.dh.box.juneng.R
import com.drasator.main.ui.adapter.LabelTextAdapter
import com.google.gson.Gson
import com.tordalio.admseg.AppDatabase
import com.tordalio.admseg.Photo
import common.core.util.io.file.FileUtils
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.MediaStoreProvider
import testing.waitFor
import java.io.File
import java.util.concurrent.TimeUnit
import com.app.feature.photo.edit.PhotoEditActivity as EditorActivity

/** Watermark (22), saving as a document into folders, and the saved document's screen with its export. */
@RunWith(RobolectricTestRunner::class)
class DocumentFlowTest {

    /**
     * The Robolectric application, used as the context for files, intents, string resources and
     * permission grants.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The database and the share provider's folders are kept in statics, which would point at the previous test's folders. */
    @Before
    fun setUp() {
        // Grants camera and media-image permissions up front, so the screens under test find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        ReflectionHelpers.setStaticField(AppDatabase::class.java, "instance", null)
        // Emptying this cache makes FileProvider build its path table again for the current test's
        // folders.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    /**
     * Writes a 64×48 JPEG filled with one color at quality 90 and returns its absolute path.
     * System.nanoTime in the name keeps repeated calls from reusing a file, so two pages of the
     * same color are still distinct paths.
     */
    private fun page(color: Int): String {
        val file = FileUtils.createFile(app, "page${System.nanoTime()}.jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    /**
     * Two pages, red then blue, so the tests can expect exactly 2 pages. The title becomes the
     * saved entry's localPath, for example "合同第一页" under the folder 合同 below.
     */
    private fun photo(title: String) = Photo(mutableListOf(page(Color.RED), page(Color.BLUE)), "添加水印", title)

    /**
     * Blocks the test thread on the suspend DAO call and returns every row; waitFor lambdas call
     * it again and again until background writes appear.
     */
    private fun rows() = runBlocking { AppDatabase.getInstance().fileDao().getAll() }

    /**
     * Parses the JSON array of FileEntity kept in a folder row's remoteUrl, in stored order.
     */
    private fun children(row: FileEntity): List<FileEntity> = Gson().fromJson(row.remoteUrl, Array<FileEntity>::class.java).toList()

    /**
     * Moves the main looper's clock 600 ms ahead before clicking, so each tap comes well after the
     * one before it. Idling afterwards runs posted work such as dialog shows and fragment
     * transactions before the next step.
     */
    private fun tap(view: View) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that returns the first view, root included, that is an instance of type.
     * A leaf that does not match fails the ViewGroup cast; runCatching turns that failure into
     * null so the search moves on to the next child. If no view matches, firstNotNullOf throws
     * NoSuchElementException.
     */
    private fun <T : View> find(root: View, type: Class<T>): T = if (type.isInstance(root)) type.cast(root)!!
        else (0 until (root as ViewGroup).childCount).firstNotNullOf { i -> runCatching { find(root.getChildAt(i), type) }.getOrNull() }

    /** Types [text] into the input dialog on top and confirms. */
    private fun input(text: String) {
        // Uses the newest dialog Robolectric recorded. The first EditText found gets the text and
        // the first Button found is clicked, so the confirm button must come before any other
        // Button in the tree.
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        find(decor, EditText::class.java).setText(text)
        tap(find(decor, Button::class.java))
    }

    /**
     * Starts PhotoSaveActivity with the photo and contentType extras, which defaults to 22 as in
     * the class doc. setup() drives the activity through create, start and resume.
     */
    private fun saveScreen(photo: Photo, contentType: Int = 22) = Robolectric.buildActivity(PhotoSaveActivity::class.java,
        Intent(app, PhotoSaveActivity::class.java).putExtra("photos", photo).putExtra("contentType", contentType)).setup().get()

    /**
     * Tapping tv_save_index adds the folder dialog under the tag "fileButtomDialog"; the cast
     * throws if the tap did not add it.
     */
    private fun locations(screen: PhotoSaveActivity): SaveLocationDialog {
        tap(screen.findViewById(R.id.tv_save_index))
        return screen.supportFragmentManager.findFragmentByTag("fileButtomDialog") as SaveLocationDialog
    }

    /**
     * A strict cast, unlike names, so call it only after the list has been filled.
     */
    private fun list(dialog: SaveLocationDialog) = dialog.requireView().findViewById<RecyclerView>(R.id.ry_save_index).adapter as LabelTextAdapter

    /** The names the location list shows; none until the list has been filled. */
    private fun names(dialog: SaveLocationDialog) = (dialog.requireView().findViewById<RecyclerView>(R.id.ry_save_index).adapter as? LabelTextAdapter)?.data?.map { it.localPath }

    /** Makes folder [name] where the dialog stands, waits for it to be listed alone and for the screen's database work to end, and opens it. */
    private fun newFolder(dialog: SaveLocationDialog, name: String) {
        tap(dialog.requireView().findViewById(R.id.tv_new_create))
        input(name)
        waitFor { names(dialog) == listOf(name) && settled(dialog) }
        pick(dialog, 0)
    }

    /** True once none of the save screen's database work (its view model's jobs) is still running. */
    private fun settled(dialog: SaveLocationDialog) = dialog.viewModel.viewModelScope.coroutineContext.job.children.none { it.isActive }

    /**
     * Calls the adapter's item listener directly, as a row tap would, passing the dialog's root as
     * the clicked view. Idling afterwards lets the dialog react, for example by entering the
     * folder, before the next step.
     */
    private fun pick(dialog: SaveLocationDialog, position: Int) {
        val adapter = list(dialog)
        adapter.getOnItemClickListener()!!.onItemClick(adapter, dialog.requireView(), position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps 完成 and waits for the saved document's screen to be started. */
    private fun complete(screen: PhotoSaveActivity): Intent {
        // nextStartedActivity also removes the intent from the queue, so a later peek only sees
        // activities started after this one.
        tap(screen.findViewById(R.id.tv_complate))
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity
    }

    private fun document(intent: Intent): PhotoEditActivity {
        // fileEntity.id stays 0 until the document's row has been loaded, so a nonzero id means
        // the screen has its data.
        val screen = Robolectric.buildActivity(PhotoEditActivity::class.java, intent).setup().get()
        waitFor { screen.fileEntity.id != 0 }
        return screen
    }

    /**
     * A full save with the dialog left untouched, followed by the opened document screen.
     */
    private fun savedDocument(title: String, contentType: Int = 22) = document(complete(saveScreen(photo(title), contentType)))

    /**
     * Idling first lets a just-requested dialog fragment attach. last() picks the newest
     * ImageOptionsDialog while earlier ones are still held by the manager.
     */
    private fun options(screen: FragmentActivity): ImageOptionsDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return screen.supportFragmentManager.fragments.filterIsInstance<ImageOptionsDialog>().last()
    }

    /**
     * Each id is looked up in whatever options dialog is newest at that moment, so one id can open
     * a further level: tv_photo, then tv_save_album.
     */
    private fun export(screen: PhotoEditActivity, vararg ids: Int) {
        tap(screen.findViewById(R.id.tv_share))
        ids.forEach { tap(options(screen).requireView().findViewById(it)) }
    }

    /**
     * The share actions start a chooser, and the intent it wraps is read back from EXTRA_INTENT.
     */
    private fun sent(screen: Activity): Intent = shadowOf(screen).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!

    /** The intent as it goes between two screens on a device: through a parcel, so they share no objects. */
    private fun parceled(intent: Intent): Intent = Parcel.obtain().run {
        intent.writeToParcel(this, 0)
        // Rewinds to the start, otherwise createFromParcel would read from the end of the written
        // data.
        setDataPosition(0)
        Intent.CREATOR.createFromParcel(this).also { recycle() }
    }

    /**
     * Counts page objects in a PDF written as text. The \b stops the page-tree entry "/Type
     * /Pages" from matching, because "s" follows "Page"; a two-page file therefore gives 2.
     */
    private fun pdfPages(file: File) = Regex("/Type /Page\\b").findAll(file.readText()).count()

    /**
     * The folder under external storage named after app_name, where the tests below find the PDF
     * and PNG copies.
     */
    private fun appFolder() = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))

    @Test
    fun watermarkMarksEveryPageAndCompleteHandsThemOn() {
        val original = photo("添加水印1")
        val editor = Robolectric.buildActivity(EditorActivity::class.java, Intent(app, EditorActivity::class.java)
            .putExtra("photos", original).putExtra("contentType", 22)).setup().get()
        tap(editor.findViewById(R.id.tv_wate_matermark))
        input("仅供办理业务使用")
        // Waits until every page has a new path and the progress dialog has closed, meaning the
        // watermark was drawn on each page.
        waitFor { editor.marketPhotos!!.paths!!.none { it in original.paths!! } && editor.progressDialog?.isShowing == false }
        val marked = editor.marketPhotos!!.paths!!
        assertEquals(2, marked.size)
        assertTrue(marked.all { it !in original.paths!! && File(it).length() > 0 })

        tap(editor.findViewById(R.id.ly_complte))
        // Completing finishes the editor with result code 999 and the watermarked paths under
        // "photos", in the same order.
        assertEquals(999, shadowOf(editor).resultCode)
        assertEquals(marked, shadowOf(editor).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun savingIntoNewFolderThenItsSubFolderKeepsBoth() {
        val first = saveScreen(photo("合同第一页"))
        var dialog = locations(first)
        newFolder(dialog, "合同")
        tap(dialog.requireView().findViewById(R.id.tv_save))
        assertEquals("合同", first.findViewById<TextView>(R.id.tv_save_index).text)
        assertEquals(PhotoEditActivity::class.java.name, complete(first).component!!.className)
        // The first document is the new folder's only child, stored under its title.
        assertEquals(listOf("合同第一页"), children(rows().single { it.localPath == "合同" }).map { it.localPath })

        val second = saveScreen(photo("合同第二页"))
        dialog = locations(second)
        waitFor { names(dialog) == listOf("合同") }
        // Enters 合同, so the next folder, 2024, is made inside it.
        pick(dialog, 0)
        newFolder(dialog, "2024")
        tap(dialog.requireView().findViewById(R.id.tv_save))
        assertEquals("2024", second.findViewById<TextView>(R.id.tv_save_index).text)
        val opened = document(complete(second))

        val folder = children(rows().single { it.localPath == "合同" })
        // Sorted because the order of the two entries is not what this test checks.
        assertEquals(listOf("2024", "合同第一页"), folder.map { it.localPath }.sorted())
        // Of the two entries, only the sub-folder has downloaded set, and its children hold the
        // second document.
        assertEquals(listOf("合同第二页"), children(folder.single { it.downloaded }).map { it.localPath })
        // The document saved two folders down opens at level 2, still showing its 2 pages.
        assertEquals(2, opened.photo!!.level)
        assertEquals(2, opened.urlAdapter.data.size)
    }

    @Test
    fun twoNewFoldersInOneDialogAndSavingIntoTheOneWithoutChildren() {
        val screen = saveScreen(photo("三"))
        val dialog = locations(screen)
        tap(dialog.requireView().findViewById(R.id.tv_new_create))
        input("甲")
        // Read before the second create, so the assertion below checks this same dialog instance.
        val loading = ReflectionHelpers.getField<Dialog>(dialog, "loadingDialog")
        waitFor { names(dialog) == listOf("甲") && settled(dialog) }
        tap(dialog.requireView().findViewById(R.id.tv_new_create))
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        find(decor, EditText::class.java).setText("乙")
        // Advances the clock as tap does, but clicks without idling afterwards, so the assertion
        // below sees the state right after confirming.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        find(decor, Button::class.java).performClick()
        // the loading stays until 乙 is stored (a fast insert may be done already), not closed at once by the key 甲's insert left behind
        assertTrue(loading.isShowing || rows().any { it.localPath == "乙" })
        waitFor { names(dialog) == listOf("甲", "乙") && settled(dialog) }

        // 甲 gets a sub-folder; back at the top, 乙 has none, and the document saved there is its only child
        pick(dialog, 0)
        newFolder(dialog, "子")
        // The first back leaves 子 and the second leaves 甲, returning to the top, where position 1
        // is 乙.
        repeat(2) { tap(dialog.requireView().findViewById(R.id.tv_back_level)) }
        pick(dialog, 1)
        tap(dialog.requireView().findViewById(R.id.tv_save))
        complete(screen)
        assertEquals(listOf("三"), children(rows().single { it.localPath == "乙" }).map { it.localPath })
        assertEquals(listOf("子"), children(rows().single { it.localPath == "甲" }).map { it.localPath })
    }

    /** 甲 holds 子 and 丑, the second chosen in the save screen's second dialog; each document's rename lands in its own entry. */
    @Test
    fun documentsInTwoSubFoldersAreRenamedInTheirOwnEntries() {
        val first = saveScreen(photo("一"))
        var dialog = locations(first)
        // Makes 甲 at the top and enters it, then makes 子 inside 甲 and enters it, so the first
        // document is saved in 子.
        newFolder(dialog, "甲")
        newFolder(dialog, "子")
        tap(dialog.requireView().findViewById(R.id.tv_save))
        val one = complete(first)

        val second = saveScreen(photo("二"))
        dialog = locations(second)
        waitFor { names(dialog) == listOf("甲") }
        // Enters 甲 and then 子, its only entry.
        repeat(2) { pick(dialog, 0) }
        tap(dialog.requireView().findViewById(R.id.tv_save))
        assertEquals("子", second.findViewById<TextView>(R.id.tv_save_index).text)
        // Reopening the dialog starts at the top level again, listing only 甲.
        dialog = locations(second)
        waitFor { names(dialog) == listOf("甲") }
        pick(dialog, 0)
        tap(dialog.requireView().findViewById(R.id.tv_new_create))
        input("丑")
        waitFor { names(dialog) == listOf("子", "丑") && settled(dialog) }
        // 丑 is listed after 子, at position 1.
        pick(dialog, 1)
        tap(dialog.requireView().findViewById(R.id.tv_save))
        assertEquals("丑", second.findViewById<TextView>(R.id.tv_save_index).text)
        val two = complete(second)

        // Renames each document from its own screen through the tv_title option.
        for ((intent, name) in listOf(one to "新一", two to "新二")) {
            val screen = document(intent)
            export(screen, R.id.tv_title)
            input(name)
            waitFor { screen.findViewById<TextView>(R.id.tv_title).text == name }
        }
        val folders = children(rows().single { it.localPath == "甲" })
        // Both sub-folders stay in 甲 in the order they were made, and each holds only its own
        // renamed document.
        assertEquals(listOf("子", "丑"), folders.map { it.localPath })
        assertEquals(listOf(listOf("新一"), listOf("新二")), folders.map { f -> children(f).map { it.localPath } })
    }

    @Test
    fun savedDocumentOpensWithItsPagesAndRenameIsStored() {
        val screen = savedDocument("证明")
        assertEquals("证明", screen.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(2, screen.urlAdapter.data.size)
        // tv_add is hidden for a document saved with contentType 22;
        // pagesAreAddedFromTheCameraAndDeleted saves with 0, where it is tapped.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_add).visibility)

        export(screen, R.id.tv_title)
        input("新证明")
        waitFor { screen.findViewById<TextView>(R.id.tv_title).text == "新证明" }
        // The new title is stored as the localPath of the document's row, found by photoId.
        assertEquals("新证明", rows().single { it.id == screen.photoId }.localPath)
    }

    @Test
    fun optionsKeepTheirRenamedTitleThroughRecreation() {
        val controller = Robolectric.buildActivity(PhotoEditActivity::class.java, complete(saveScreen(photo("证明")))).setup()
        waitFor { controller.get().fileEntity.id != 0 }
        export(controller.get(), R.id.tv_title)
        input("新证明")
        // Destroys and rebuilds the activity while the rename option is showing; the restored
        // dialog must still show the new title.
        controller.recreate()
        assertEquals("新证明", options(controller.get()).requireView().findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun pagesAreAddedFromTheCameraAndDeleted() {
        val screen = savedDocument("相册文档", contentType = 0)
        tap(screen.findViewById(R.id.tv_add))
        tap(options(screen).requireView().findViewById(R.id.tv_save_ben))
        // The add-page option starts ComicCameraActivity for a result with "isagin" set to 2.
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ComicCameraActivity::class.java.name, camera.intent.component!!.className)
        assertEquals(2, camera.intent.getIntExtra("isagin", 0))
        // Returns result code 601 with one green page. The stored page list grows from 2 to 3
        // entries, and the adapter shows all 3.
        shadowOf(screen).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(page(Color.GREEN)))))
        waitFor { Gson().fromJson(rows().single { it.id == screen.photoId }.checksum, Array<String>::class.java).size == 3 }
        assertEquals(3, screen.urlAdapter.data.size)

        // 批量: the pages to choose from; a tap ticks one, 全选 takes all, 取消 leaves, and entering again lists them once
        val title = screen.findViewById<TextView>(R.id.tv_title)
        tap(screen.findViewById(R.id.tv_right))
        val choose = screen.findViewById<RecyclerView>(R.id.ry_photo_choose)
        // Lays out the list so RecyclerView creates child views that can be tapped.
        choose.layout(0, 0, 1080, 1920)
        tap(choose.getChildAt(1).findViewById(R.id.iv_selected))
        assertEquals("已选择图片1张", title.text)
        // Only the second of the three pages is ticked.
        assertEquals(listOf(false, true, false), screen.multiSelectAdapter.data.map { it.isChoose })
        // In selection mode tv_right selects all; tv_left then leaves the mode and restores the
        // document title.
        tap(screen.findViewById(R.id.tv_right))
        assertEquals("已选择3项", title.text)
        assertTrue(screen.multiSelectAdapter.data.all { it.isChoose })
        tap(screen.findViewById(R.id.tv_left))
        assertEquals(View.GONE, choose.visibility)
        assertEquals("相册文档", title.text)
        tap(screen.findViewById(R.id.tv_right))
        // Entering selection again lists the 3 pages once, not twice.
        assertEquals(3, screen.multiSelectAdapter.data.size)
        tap(screen.findViewById(R.id.tv_delete))
        // Deleting every selected page empties the stored page list and leaves the adapter with no
        // pages.
        waitFor { rows().single { it.id == screen.photoId }.checksum == "" }
        assertEquals(0, screen.urlAdapter.data.size)
    }

    @Test
    fun editCropsAPageInTheEditorAndTheDocumentKeepsIt() {
        val screen = savedDocument("编辑")
        val before = screen.photo!!.paths!!.toList()
        tap(screen.findViewById(R.id.tv_edit))
        val edit = shadowOf(screen).nextStartedActivityForResult
        assertEquals(EditorActivity::class.java.name, edit.intent.component!!.className)
        // Parceled so the editor works on its own copy of the Photo, as it would on a device.
        val editor = Robolectric.buildActivity(EditorActivity::class.java, parceled(edit.intent)).setup().get()
        tap(editor.findViewById(R.id.tv_corp_photo))
        // Lays out the crop view at the page size, 64×48, and sets the frame to its top-left 32×24
        // quarter.
        editor.findViewById<CropView>(R.id.crop_view).layout(0, 0, 64, 48)
        editor.findViewById<FrameOverlayView>(R.id.overlay_view).setFrameRect(Rect(0, 0, 32, 24))
        tap(editor.findViewById(R.id.iv_corp_complate))
        tap(editor.findViewById(R.id.ly_complte))
        // The editor finishes with 1009. Only the first page was cropped, so it gets a new path
        // and the second keeps its old one: [false, true].
        assertEquals(1009, shadowOf(editor).resultCode)
        val pages = editor.photos!!.paths!!
        assertEquals(listOf(false, true), pages.map { it in before })

        // Delivers the editor's result to the document screen; the row's stored paths and the
        // adapter must both switch to the edited list.
        shadowOf(screen).receiveResult(edit.intent, 1009, parceled(shadowOf(editor).resultIntent))
        fun stored() = Gson().fromJson(rows().single { it.id == screen.photoId }.checksum, Array<String>::class.java).toList()
        waitFor { stored() == pages }
        assertEquals(pages, stored())
        assertEquals(pages, screen.urlAdapter.data)
    }

    @Test
    fun exportsSaveAPdfAndAlbumCopiesAndShareThePages() {
        // Registers MediaStoreProvider under the MediaStore authority, so album inserts land where
        // the query below can read them.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val screen = savedDocument("导出")
        export(screen, R.id.tv_save_ben)
        assertEquals("保存本地成功", ShadowToast.getTextOfLatestToast())
        // The newest PDF by name in the app folder must have 2 pages, one per page of the
        // document.
        assertEquals(2, pdfPages(appFolder().listFiles()!!.filter { it.extension == "pdf" }.maxBy { it.name }))

        export(screen, R.id.tv_photo, R.id.tv_save_album)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(2, it.count)
            // Column 2 of the provider's rows is expected to hold each image's MIME type, and both
            // copies are PNG.
            while (it.moveToNext()) assertEquals("image/png", it.getString(2))
        }

        // tv_more shares the pages themselves: one ACTION_SEND_MULTIPLE intent carrying 2 URIs.
        export(screen, R.id.tv_more)
        val pages = sent(screen)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, pages.action)
        assertEquals(2, pages.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun saveScreenSharesPagesAndPdfAndSavesToTheAlbum() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val screen = saveScreen(photo("分享"))
        tap(screen.findViewById(R.id.tv_share_photo))
        assertEquals(2, sent(screen).getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        tap(screen.findViewById(R.id.tv_share_pdf))
        val pdf = sent(screen)
        assertEquals("application/pdf", pdf.type)
        // The shared PDF is found in the app folder by the last path segment of its URI.
        val file = File(appFolder(), pdf.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!)
        assertEquals(2, pdfPages(file))

        tap(screen.findViewById(R.id.tv_save_album))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { assertEquals(2, it.count) }
        // Saving to the album also leaves PNG copies in the app folder.
        assertNotEquals(0, appFolder().listFiles { f -> f.extension == "png" }!!.size)
    }
}
