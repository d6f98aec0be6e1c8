/*
 * Covers the photo-picking path. TypeDetailActivity opens GalleryActivity with its type. Picking a
 * cell and confirming opens CropActivity, and the crop's result is an image of the framed size.
 * The camera cell opens ComicCameraActivity, and its result, fed back, puts the new photo in the
 * grid and the selection. Every test starts with two black 640x480 JPEGs in a folder named after
 * the app, registered through Media, which records each cursor so the tests can check it was
 * closed.
 */
package com.app.core.feature.photo

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.core.feature.crop.CropActivity
import com.app.core.type.detail.TypeDetailActivity
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.dh.box.juneng.R
import server.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GalleryFlowTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A folder under external storage named by the app_name string.
     */
    private val dir = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))

    /** The media store, keeping each cursor it hands out. */
    class Media : MediaStoreProvider() {
        // Each cursor returned to any caller is recorded before it is handed back.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            super.query(uri, projection, selection, args, sortOrder).also { cursors += it }
        // Kept in the companion so one list collects cursors from every provider instance. It is
        // cleared in photos() before each test.
        companion object { val cursors = mutableListOf<Cursor>() }
    }

    /** Two 640x480 photos in the media store, as the gallery lists them. */
    @Before
    fun photos() {
        Media.cursors.clear()
        // Registered under MediaStore.AUTHORITY, so queries made by the activities reach Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        // 1000.jpg is inserted before 1001.jpg. The grid tests expect 1001 listed before 1000.
        for (name in listOf("1000.jpg", "1001.jpg")) photo(dir, name)
    }

    /** A 640x480 photo [name] in [folder], in the media store: its path. */
    private fun photo(folder: File, name: String): String {
        val file = File(folder.apply { mkdirs() }, name)
        file.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Only the DATA column is set, to the file's path. The tests compare grid labels against
        // these paths.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.path) })
        return file.path
    }

    private fun gallery() = Robolectric.buildActivity(GalleryActivity::class.java,
        Intent(app, GalleryActivity::class.java).putExtra("type", 12)).setup().get()

    private fun tapCell(gallery: GalleryActivity, position: Int, id: Int) {
        // Idling first lets the RecyclerView bind its holders; otherwise
        // findViewHolderForAdapterPosition returns null and the !! fails. Idling again runs work
        // posted by the click.
        shadowOf(Looper.getMainLooper()).idle()
        gallery.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * inJustDecodeBounds decodes only the width and height, as a pair.
     */
    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path, it) }.let { it.outWidth to it.outHeight }

    @Test
    fun typeDetailOpensTheGalleryForItsType() {
        val detail = Robolectric.buildActivity(TypeDetailActivity::class.java,
            Intent(app, TypeDetailActivity::class.java).putExtra("type", 12)).setup().get()
        detail.findViewById<View>(R.id.btn_open_gallery).performClick()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, next.component!!.className)
        assertEquals(12, next.getIntExtra("type", 0))
    }

    @Test
    fun pickedImageIsCroppedAndSaved() {
        val gallery = gallery()
        // Checks the cell at adapter position 1, which must hold 1000.jpg, the path the crop
        // screen is expected to get.
        tapCell(gallery, 1, R.id.ll_check)
        gallery.findViewById<View>(R.id.tv_sure).performClick()
        val crop = shadowOf(gallery).nextStartedActivity
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        assertEquals(File(dir, "1000.jpg").path, crop.getStringExtra("imageUri"))
        val cropper = Robolectric.buildActivity(CropActivity::class.java, crop).setup().get()
        // Laying the crop view out at 640x480 matches the image size. The 100..420 by 100..340
        // frame is 320x240, and the saved result must be that size.
        cropper.findViewById<CropView>(R.id.crop_view).layout(0, 0, 640, 480)
        cropper.findViewById<FrameOverlayView>(R.id.overlay_view).setFrameRect(Rect(100, 100, 420, 340))
        cropper.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(320 to 240, size(shadowOf(cropper).resultIntent.getStringExtra("imageUri")!!))
    }

    /** Takes a photo in the gallery's camera and hands it back to the gallery: its path. */
    private fun capture(gallery: GalleryActivity): String {
        // Permissions are granted first, so tapping the camera cell opens the camera instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        tapCell(gallery, 0, R.id.image_view)
        val open = shadowOf(gallery).nextStartedActivity
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java, open).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        // Waits up to 200 x 20ms = 4s for the camera to finish. Each pass sleeps so work off the
        // main thread can progress, then idles the looper.
        repeat(200) { if (!camera.isFinishing) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        val result = shadowOf(camera).resultIntent
        // Hands the camera's result to the gallery as a result for the request that opened it. The
        // next idle then lets the gallery reload.
        shadowOf(gallery).receiveResult(open, shadowOf(camera).resultCode, result)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        return result.getStringExtra("imageUri")!!
    }

    @Test
    fun photoTakenInTheGalleryCameraComesFirst() {
        val gallery = gallery()
        val photo = capture(gallery)
        // The new photo leads the list ahead of 1001 and 1000, and it alone is selected, at index
        // 0.
        assertEquals(listOf(photo, File(dir, "1001.jpg").path, File(dir, "1000.jpg").path), gallery.imageAdapter!!.data.map { it.label })
        assertEquals(setOf(0), gallery.selectedPositions.keys)
        assertEquals(listOf(photo), gallery.selectedPaths)
    }

    @Test
    fun photoTakenInTheGalleryCameraIsTheCellMarked() {
        // a folder whose path sorts above the app's own, so its photo comes first in the grid
        val other = photo(File(dir.parentFile, "相册"), "2000.jpg")
        val gallery = gallery()
        val photo = capture(gallery)
        // Here the other folder's photo sorts first, so the captured photo sits at index 1. The
        // selection must follow it there rather than stay at 0.
        assertEquals(listOf(other, photo), gallery.imageAdapter!!.data.take(2).map { it.label })
        assertEquals(setOf(1), gallery.selectedPositions.keys)
        assertEquals(listOf(photo), gallery.selectedPaths)
    }

    @Test
    fun shutterBeforeTheCameraIsReadyTakesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Built without setup's postCreate and visible steps, so the camera has not got ready;
        // pressing the shutter must not finish the activity.
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java).create().start().resume().get()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        assertFalse(camera.isFinishing)
    }

    @Test
    fun galleryAndItsCameraCloseTheirMediaCursorsAndListADottedFolder() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A folder name with a dot in it, which must still appear in the camera's list.
        val dotted = photo(File(dir.parentFile, "album.v2"), "3000.jpg")
        gallery()
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get()
        // One query from the gallery and one from the camera, and both cursors must be closed once
        // the screens are up.
        assertEquals(2, Media.cursors.size)
        assertTrue(Media.cursors.all { it.isClosed })
        // imagePaths is read by reflection because it is not public.
        val listed = ComicCameraActivity::class.java.getDeclaredField("imagePaths").apply { isAccessible = true }.get(camera) as List<*>
        assertTrue(dotted in listed)
    }
}
