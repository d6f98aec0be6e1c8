/*
 * Drives the photo flow under Robolectric. The camera screen either shoots photos or hands off to
 * the album picker, the picker copies the chosen media-store files, and the editor crops, rotates,
 * deletes, watermarks, recognizes and retakes pages. The helpers build each screen from the intent
 * the previous screen started, so every test follows the route that data takes between activities.
 * Checks read the files back from disk and compare the editor's photos list with its preview
 * adapter's data, so the two must stay in step after every edit. Async work is awaited with
 * waitFor and by idling the main looper after each tap.
 */
package com.app.feature.photo.edit

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.MediaStoreProvider
import testing.NoMediaStore
import testing.waitFor
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhotoEditFlowTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The camera screen as the home screen opens it (or as the editor reopens it for a retake). */
    private fun camera(intent: Intent = Intent(app, ComicCameraActivity::class.java).putExtra("contentType", 22)): ComicCameraActivity {
        // Both permissions are granted before setup, so the camera starts without asking for them.
        // The shutter test builds its camera without this helper so that it reaches that request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        return Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get()
    }

    private fun tap(activity: Activity, id: Int) {
        // The main looper clock moves on 600 ms before the click, so delayed work queued by an
        // earlier tap has run. The idle after the click runs whatever the click posted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Takes [count] photos in multi mode and taps next: the intent that opens the editor. */
    private fun shootMany(count: Int, contentType: Int = 22): Intent {
        val camera = camera(Intent(app, ComicCameraActivity::class.java).putExtra("contentType", contentType))
        // Switches the camera to multi mode, where each shutter tap adds to a counter instead of
        // leaving the camera.
        tap(camera, R.id.rb_take_more)
        for (n in 1..count) {
            tap(camera, R.id.take_photo_button)
            // Shots finish off the main thread, so the loop waits until the counter reads n before
            // the next tap. For count 2 it sees "1" and then "2".
            waitFor { camera.findViewById<TextView>(R.id.tv_phone_number).text == "$n" }
        }
        tap(camera, R.id.tv_more_next)
        // nextStartedActivity removes the intent from the shadow's queue, so each started intent
        // can be read only once.
        return shadowOf(camera).nextStartedActivity
    }

    private fun editor(intent: Intent) = Robolectric.buildActivity(PhotoEditActivity::class.java, intent).setup().get()

    /**
     * Decodes bounds only, so no pixels are loaded. The pair is width to height as stored in the
     * file.
     */
    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path, it) }.let { it.outWidth to it.outHeight }

    @Test
    fun twoShotsInMultiModeOpenTheEditorWithBoth() {
        val intent = shootMany(2)
        assertEquals(PhotoEditActivity::class.java.name, intent.component!!.className)
        val paths = intent.getParcelableExtra<Photo>("photos")!!.paths!!
        assertEquals(2, paths.size)
        // Each path must name a file that already has content, not just a reserved name.
        assertTrue(paths.all { File(it).length() > 0 })
        assertEquals("1/2", editor(intent).findViewById<TextView>(R.id.tv_photo_number).text)
    }

    /** Album files [names] as the media store lists them. */
    private fun album(vararg names: String): List<File> {
        // Registers the test provider under the media store authority, so the picker's query sees
        // the rows inserted below.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // Each file holds 100 copies of its name's first character code, so "a" and "b" differ and
        // each copy can be matched to its source byte for byte. The files are not decodable
        // images.
        return names.map { name ->
            File(app.filesDir, "$name.jpg").apply { writeBytes(ByteArray(100) { name[0].code.toByte() }) }
                .also { app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, it.path) }) }
        }
    }

    /** Ticks the first [count] photos in the picker. */
    private fun tick(picker: PhotoPickerActivity, count: Int) {
        val list = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        // Lays the list out at a phone-sized area so its first children exist. count must not
        // exceed the number of rows that fit.
        list.layout(0, 0, 1080, 1920)
        (0 until count).forEach { list.getChildAt(it).findViewById<View>(R.id.iv_selected).performClick() }
    }

    /** An editor of [contentType] opened on the files [paths]. */
    private fun editorOf(contentType: Int, vararg paths: String) = editor(Intent(app, PhotoEditActivity::class.java)
        .putExtra("photos", Photo(paths.toMutableList(), "t", "t")).putExtra("contentType", contentType))

    /** Types [text] into the open watermark dialog and confirms it. */
    private fun input(editor: PhotoEditActivity, text: String) {
        // Finds the field and the confirm button by position: child 1 of the dialog's root must be
        // the EditText and child 2 the button. Reordering the dialog layout breaks this helper.
        val box = editor.watermarkDialog!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (box.getChildAt(1) as EditText).setText(text)
        box.getChildAt(2).performClick()
    }

    private fun image(name: String, width: Int, height: Int) = File(app.filesDir, name).apply {
        // Writes a real PNG of the given size, so later size checks read back true dimensions.
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /** A file that is no image: it fails to decode, as on a device. */
    private fun broken() = File(app.filesDir, "broken.png").apply { writeText("not an image") }.path
        .also { ShadowBitmapFactory.setAllowInvalidImageData(false) }

    @Test
    fun cameraGrantedAtTheShutterTakesTheNextShot() {
        // Built without the camera helper, so CAMERA is not yet granted and the first shutter tap
        // asks for it.
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent(app, ComicCameraActivity::class.java).putExtra("contentType", 22)).setup().get()
        tap(camera, R.id.take_photo_button)
        val asked = shadowOf(camera).lastRequestedPermission
        // Clears anything the refused tap started, so the later wait only sees what the second tap
        // starts.
        shadowOf(camera).clearNextStartedActivities()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Delivers the grant as the system would. In single mode, one shot after this opens the
        // editor directly.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        tap(camera, R.id.take_photo_button)
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        assertEquals(PhotoEditActivity::class.java.name, shadowOf(camera).nextStartedActivity.component!!.className)
    }

    @Test
    fun twoImagesPickedFromTheAlbumOpenTheEditor() {
        val album = album("a", "b")
        val camera = camera()
        tap(camera, R.id.album_button)
        // The camera opens the picker and passes its contentType on, here 22.
        val pick = shadowOf(camera).nextStartedActivity
        assertEquals(PhotoPickerActivity::class.java.name, pick.component!!.className)
        assertEquals(22, pick.getIntExtra("contentType", 0))
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, pick).setup().get()
        tap(picker, R.id.tv_next_step)
        // Tapping next step with nothing ticked must stop with a toast and start nothing.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        tick(picker, 2)
        tap(picker, R.id.tv_next_step)
        waitFor { picker.isFinishing }
        // The loading dialog counts copies as done/total, here "2/2", and must be closed before
        // the picker finishes.
        assertEquals("2/2", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_loading_progress).text)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The picker returns 701, and the same code is fed back to the camera below.
        assertEquals(701, shadowOf(picker).resultCode)
        val copies = shadowOf(picker).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!
        // The copies are new files whose bytes match the sources in tick order.
        assertEquals(album.map { it.readBytes().toList() }, copies.map { File(it).readBytes().toList() })

        shadowOf(camera).receiveResult(pick, 701, shadowOf(picker).resultIntent)
        val edit = shadowOf(camera).nextStartedActivity
        assertEquals(PhotoEditActivity::class.java.name, edit.component!!.className)
        // The camera passes the copies on unchanged, not the album originals.
        assertEquals(copies, edit.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun albumPhotoDeletedAfterTheScanIsLeftOut() {
        val album = album("a", "b")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Built with no intent, so no contentType extra reaches the picker.
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java).setup().get()
        tick(picker, 2)
        // The file is deleted after it is ticked but before next step. The copy pass must skip the
        // missing file and still return the other one.
        album[1].delete()
        tap(picker, R.id.tv_next_step)
        waitFor { picker.isFinishing }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val copies = shadowOf(picker).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!
        assertEquals(listOf(album[0].readBytes().toList()), copies.map { File(it).readBytes().toList() })
    }

    @Test
    fun pickerWithNoMediaStoreOpensEmpty() {
        // With this provider registered, the picker's query yields nothing, and the picker must
        // still open with an empty adapter.
        Robolectric.setupContentProvider(NoMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        assertEquals(0, Robolectric.buildActivity(PhotoPickerActivity::class.java).setup().get().photoAdapter.itemCount)
    }

    @Test
    fun cropToASmallerFrameShrinksThePhoto() {
        val editor = editor(shootMany(1))
        tap(editor, R.id.tv_corp_photo)
        val crop = editor.findViewById<CropView>(R.id.crop_view)
        // With the crop view at 640x480, the test expects the frame of 420−100 by 340−100, that is
        // 320x240, to become a 320x240 file.
        crop.layout(0, 0, 640, 480)
        editor.findViewById<FrameOverlayView>(R.id.overlay_view).setFrameRect(Rect(100, 100, 420, 340))
        tap(editor, R.id.iv_corp_complate)
        assertEquals(320 to 240, size(editor.photos!!.paths!![0]))
        // The preview must show the cropped paths, not the old list.
        assertEquals(editor.photos!!.paths, editor.previewAdapter.data)
        // Finishing the crop hides the crop panel.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.fl_crop).visibility)
    }

    @Test
    fun cropInACardAfterClearingTheWatermarkShowsTheCroppedPage() {
        val editor = editor(shootMany(2).putExtra("contentType", 1).putExtra("cardType", "身份证"))
        tap(editor, R.id.tv_wate_matermark)
        // Confirming an empty text clears the watermark before the crop, so the crop works on the
        // unmarked pages.
        input(editor, "")
        tap(editor, R.id.tv_corp_photo)
        editor.findViewById<CropView>(R.id.crop_view).layout(0, 0, 640, 480)
        editor.findViewById<FrameOverlayView>(R.id.overlay_view).setFrameRect(Rect(100, 100, 420, 340))
        tap(editor, R.id.iv_corp_complate)
        // The cropped page is what both photos and the preview hold.
        assertEquals(320 to 240, size(editor.photos!!.paths!![0]))
        assertEquals(editor.photos!!.paths, editor.previewAdapter.data)
    }

    @Test
    fun watermarkMarksEachPageAndEndsWhenOneFails() {
        // Two decodable pages are followed by one that fails, so the point where marking stops can
        // be seen.
        val pages = listOf(image("p0.png", 640, 480), image("p1.png", 320, 240), broken())
        val editor = editorOf(22, *pages.toTypedArray())
        tap(editor, R.id.tv_wate_matermark)
        input(editor, "仅供办理业务使用")
        // A null dialog compares as not false, so the wait ends only once the progress dialog
        // exists and has closed.
        waitFor { editor.progressDialog?.isShowing == false }
        assertFalse(editor.progressDialog!!.isShowing)
        val marked = editor.marketPhotos!!.paths!!
        // Marked pages keep their sizes and are written as new files, leaving the originals in
        // place.
        assertEquals(listOf(640 to 480, 320 to 240), marked.take(2).map { size(it) })
        assertTrue(marked.take(2).none { it in pages })
        // The failed page ends marking, and its slot keeps the original path.
        assertEquals(pages[2], marked[2])
        assertEquals(marked, editor.previewAdapter.data)
    }

    @Test
    fun recognizingAPhotoThatWillNotCompressSaysItFailed() {
        // A photo that cannot be decoded cannot be compressed for recognition. The progress dialog
        // must still close and a failure toast must appear.
        val editor = editorOf(33, broken())
        tap(editor, R.id.tv_immediate_verification)
        waitFor { editor.progressDialog?.isShowing == false }
        assertFalse(editor.progressDialog!!.isShowing)
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rotatingTurnsThePhotoAQuarter() {
        // The rotate button shows for the text types (55, 66); the watermark type hides it.
        val editor = editor(shootMany(1, 55))
        tap(editor, R.id.tv_to_left)
        // Width and height swap after one turn: the test expects 480x640.
        assertEquals(480 to 640, size(editor.photos!!.paths!![0]))
        assertEquals(editor.photos!!.paths, editor.previewAdapter.data)
    }

    @Test
    fun deletingLeavesOnePage() {
        val editor = editor(shootMany(2))
        // Deletes the page on show, the first, after which the counter reads "1/1".
        tap(editor, R.id.iv_delete)
        assertEquals(1, editor.photos!!.paths!!.size)
        assertEquals("1/1", editor.findViewById<TextView>(R.id.tv_photo_number).text)
        assertEquals(editor.photos!!.paths, editor.previewAdapter.data)
    }

    @Test
    fun retakingPageTwoReplacesPageTwoOnly() {
        val editor = editor(shootMany(2))
        val first = editor.photos!!.paths!![0]
        // Moves to page two before asking for a retake, so only index 1 is replaced.
        tap(editor, R.id.iv_next_photo)
        tap(editor, R.id.tv_right)
        // Confirming the dialog starts the camera with isagin set to 1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val retake = shadowOf(editor).nextStartedActivity
        assertEquals(1, retake.getIntExtra("isagin", 0))

        // Opened with the retake intent, the camera finishes with 601 after one shot instead of
        // starting the editor.
        val camera = camera(retake)
        tap(camera, R.id.take_photo_button)
        waitFor { camera.isFinishing }
        val result = shadowOf(camera)
        assertEquals(601, result.resultCode)
        val newPath = result.resultIntent.getParcelableExtra<Photo>("photos")!!.paths!![0]
        // Feeds the camera's result back to the editor, as the system does when the camera
        // returns.
        shadowOf(editor).receiveResult(retake, 601, result.resultIntent)

        // Page one is kept and page two is replaced in place, in both photos and the preview.
        assertEquals(listOf(first, newPath), editor.photos!!.paths)
        assertEquals(listOf(first, newPath), editor.previewAdapter.data)
        assertNotEquals(first, newPath)
    }
}
