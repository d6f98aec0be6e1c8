package com.app.feature.photo.edit

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.dh.box.juneng.R
import com.tordalio.admseg.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.MediaStoreProvider
import testing.waitFor
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhotoEditFlowTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The camera screen as the home screen opens it (or as the editor reopens it for a retake). */
    private fun camera(intent: Intent = Intent(app, ComicCameraActivity::class.java).putExtra("contentType", 22)): ComicCameraActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        return Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get()
    }

    private fun tap(activity: Activity, id: Int) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Takes [count] photos in multi mode and taps next: the intent that opens the editor. */
    private fun shootMany(count: Int, contentType: Int = 22): Intent {
        val camera = camera(Intent(app, ComicCameraActivity::class.java).putExtra("contentType", contentType))
        tap(camera, R.id.rb_take_more)
        for (n in 1..count) {
            tap(camera, R.id.take_photo_button)
            waitFor { camera.findViewById<TextView>(R.id.tv_phone_number).text == "$n" }
        }
        tap(camera, R.id.tv_more_next)
        return shadowOf(camera).nextStartedActivity
    }

    private fun editor(intent: Intent) = Robolectric.buildActivity(PhotoEditActivity::class.java, intent).setup().get()

    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path, it) }.let { it.outWidth to it.outHeight }

    @Test
    fun twoShotsInMultiModeOpenTheEditorWithBoth() {
        val intent = shootMany(2)
        assertEquals(PhotoEditActivity::class.java.name, intent.component!!.className)
        val paths = intent.getParcelableExtra<Photo>("photos")!!.paths!!
        assertEquals(2, paths.size)
        assertTrue(paths.all { File(it).length() > 0 })
        assertEquals("1/2", editor(intent).findViewById<TextView>(R.id.tv_photo_number).text)
    }

    @Test
    fun twoImagesPickedFromTheAlbumOpenTheEditor() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val album = listOf("a", "b").map { name ->
            File(app.filesDir, "$name.jpg").apply { writeBytes(ByteArray(100) { name[0].code.toByte() }) }
                .also { app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, it.path) }) }
        }
        val camera = camera()
        tap(camera, R.id.album_button)
        val pick = shadowOf(camera).nextStartedActivity
        assertEquals(PhotoPickerActivity::class.java.name, pick.component!!.className)
        assertEquals(22, pick.getIntExtra("contentType", 0))
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, pick).setup().get()
        tap(picker, R.id.tv_next_step)
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        val list = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        list.layout(0, 0, 1080, 1920)
        (0..1).forEach { list.getChildAt(it).findViewById<View>(R.id.iv_selected).performClick() }
        tap(picker, R.id.tv_next_step)
        waitFor { picker.isFinishing }
        assertEquals("2/2", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_loading_progress).text)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(701, shadowOf(picker).resultCode)
        val copies = shadowOf(picker).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!
        assertEquals(album.map { it.readBytes().toList() }, copies.map { File(it).readBytes().toList() })

        shadowOf(camera).receiveResult(pick, 701, shadowOf(picker).resultIntent)
        val edit = shadowOf(camera).nextStartedActivity
        assertEquals(PhotoEditActivity::class.java.name, edit.component!!.className)
        assertEquals(copies, edit.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun cropToASmallerFrameShrinksThePhoto() {
        val editor = editor(shootMany(1))
        tap(editor, R.id.tv_corp_photo)
        val crop = editor.findViewById<CropView>(R.id.crop_view)
        crop.layout(0, 0, 640, 480)
        editor.findViewById<FrameOverlayView>(R.id.overlay_view).setFrameRect(Rect(100, 100, 420, 340))
        tap(editor, R.id.iv_corp_complate)
        assertEquals(320 to 240, size(editor.photos!!.paths!![0]))
        assertEquals(editor.photos!!.paths, editor.previewAdapter.data)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.fl_crop).visibility)
    }

    @Test
    fun rotatingTurnsThePhotoAQuarter() {
        // The rotate button shows for the text types (55, 66); the watermark type hides it.
        val editor = editor(shootMany(1, 55))
        tap(editor, R.id.tv_to_left)
        assertEquals(480 to 640, size(editor.photos!!.paths!![0]))
        assertEquals(editor.photos!!.paths, editor.previewAdapter.data)
    }

    @Test
    fun deletingLeavesOnePage() {
        val editor = editor(shootMany(2))
        tap(editor, R.id.iv_delete)
        assertEquals(1, editor.photos!!.paths!!.size)
        assertEquals("1/1", editor.findViewById<TextView>(R.id.tv_photo_number).text)
        assertEquals(editor.photos!!.paths, editor.previewAdapter.data)
    }

    @Test
    fun retakingPageTwoReplacesPageTwoOnly() {
        val editor = editor(shootMany(2))
        val first = editor.photos!!.paths!![0]
        tap(editor, R.id.iv_next_photo)
        tap(editor, R.id.tv_right)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val retake = shadowOf(editor).nextStartedActivity
        assertEquals(1, retake.getIntExtra("isagin", 0))

        val camera = camera(retake)
        tap(camera, R.id.take_photo_button)
        waitFor { camera.isFinishing }
        val result = shadowOf(camera)
        assertEquals(601, result.resultCode)
        val newPath = result.resultIntent.getParcelableExtra<Photo>("photos")!!.paths!![0]
        shadowOf(editor).receiveResult(retake, 601, result.resultIntent)

        assertEquals(listOf(first, newPath), editor.photos!!.paths)
        assertEquals(listOf(first, newPath), editor.previewAdapter.data)
        assertNotEquals(first, newPath)
    }
}
