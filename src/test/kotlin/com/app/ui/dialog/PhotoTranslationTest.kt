/*
 * Drives the photo translation flow under Robolectric: choosing a language pair, shooting or
 * picking a photo, sending it to the server run by the rule, then showing, toggling and saving the
 * returned image, and the dialogs around it. PicTrans.pairs lists the language pairs the requests
 * carried. setUp clears it, so each test sees only its own requests. The work runs off the main
 * thread, so waitFor and the manual loops alternate short sleeps with main-looper idling until the
 * expected state appears. translate compares the centre pixel of the returned image with the
 * photo's centre after channel inversion, within a JPEG tolerance.
 */
package com.app.ui.dialog

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.convert.ListActivity
import com.dh.box.juneng.R
import com.widget.picker.wheel.view.PickerScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.PicTrans
import java.io.File
import java.time.Duration
import kotlin.math.abs
import testing.NoMediaStore
import testing.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class PhotoTranslationTest {

    @get:Rule
    val standIn = StandInServerRule("baidu")
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both permissions are granted up front, so the camera and album screens run as on a
        // device that already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // The list lives in a shared object and would otherwise keep pairs from earlier tests.
        PicTrans.pairs.clear()
    }

    private fun waitFor(check: () -> Boolean) {
        // Polls for at most 8 seconds. Each round sleeps 20 ms for background threads, then runs
        // what they posted to the main looper.
        val end = System.currentTimeMillis() + 8000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Checked once more, so a timeout fails here rather than at a later, less clear assertion.
        assertTrue(check())
    }

    /** Picks 中文→日语 in the list and opens the camera it starts. */
    private fun cameraFromList(): ComicCameraActivity {
        val list = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        // The list is the content view's first child, and position 1 is the row whose pair the
        // later checks expect.
        val pairs = list.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        shadowOf(pairs).performItemClick(1)
        // nextStartedActivity removes the recorded intent, so it can be read only once.
        val intent = shadowOf(list).nextStartedActivity
        return Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get().also {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("日语", it.findViewById<TextView>(R.id.tv_to).text)
        }
    }

    private fun shoot(camera: ComicCameraActivity): Intent {
        camera.findViewById<View>(R.id.take_photo_button).performClick()
        // The next screen starts only after the capture finishes off the main thread. peek leaves
        // the intent queued for the read below.
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        return shadowOf(camera).nextStartedActivity
    }

    /** Opens the translate screen and waits for the stand-in's image, the photo's inverse. */
    private fun translate(intent: Intent): PhotoTranslateActivity {
        val screen = Robolectric.buildActivity(PhotoTranslateActivity::class.java, intent).setup().get()
        waitFor { screen.translatedBitmap != null }
        // The "photos" extra holds the file path of the photo being translated.
        val photo = BitmapFactory.decodeFile(intent.getStringExtra("photos"))
        val shown = (screen.findViewById<ImageView>(R.id.iv_translation_content).drawable as BitmapDrawable).bitmap
        // Identity, not equality: the view must show exactly the bitmap the screen holds.
        assertTrue(shown === screen.translatedBitmap)
        // (320, 240) is the centre of a 640×480 photo.
        assertClose(inverse(photo.getPixel(320, 240)), shown.getPixel(320, 240))
        return screen
    }

    /**
     * Each channel is reflected, so rgb(40, 90, 200) becomes rgb(215, 165, 55).
     */
    private fun inverse(color: Int) = Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color))

    private fun assertClose(expected: Int, actual: Int) {
        // Shifts 0, 8 and 16 select blue, green and red, and alpha is ignored. A difference below
        // 24 per channel absorbs JPEG loss.
        for (shift in listOf(0, 8, 16)) assertTrue(abs((expected shr shift and 255) - (actual shr shift and 255)) < 24)
    }

    @Test
    fun shootTranslateToggleAndSave() {
        val screen = translate(shoot(cameraFromList()))
        // Exactly one request was made, carrying the zh>jp pair chosen in the list.
        assertEquals(listOf("zh>jp"), PicTrans.pairs)

        val image = screen.findViewById<ImageView>(R.id.iv_translation_content)
        // Clicking the image switches to the original photo and changes the hint text.
        image.performClick()
        assertEquals("点击图片切换译图", screen.findViewById<TextView>(R.id.tv_qh).text)
        val photo = BitmapFactory.decodeFile(screen.photoPath)
        // The switch finishes asynchronously. The wait ends once the view holds a bitmap other
        // than the translated one.
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap.let { it != null && it !== screen.translatedBitmap } }
        // The shown bitmap may be scaled, so its own centre is compared with the photo's centre.
        assertClose(photo.getPixel(320, 240), (image.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) })

        screen.findViewById<View>(R.id.tv_save).performClick()
        // The saved file goes into a folder named after the app under the public Pictures
        // directory, and exactly one file is expected there.
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), screen.getString(R.string.app_name))
        val saved = BitmapFactory.decodeFile(album.listFiles()!!.single().path)
        // The corner pixels match exactly, so the saved image is the translated bitmap, not the
        // original.
        assertEquals(screen.translatedBitmap!!.getPixel(10, 10), saved.getPixel(10, 10))
        // The screen sets result code 996 by the end of the save.
        assertEquals(996, shadowOf(screen).resultCode)
    }

    /**
     * Answers every query with one row whose DATA column holds path, so the album lists only the
     * file the test wrote. Inserts, updates and deletes change nothing.
     */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        /**
         * Robolectric creates the provider itself, so the test hands it the path through this
         * shared field before the album screen queries.
         */
        companion object { var path = "" }
    }

    @Test
    fun pickFromAlbumAndTranslate() {
        // a folder with a dot in its name: the type is read after the last dot
        val folder = File(app.cacheDir, "album.v2").apply { mkdirs() }
        val picked = File(folder, "photo.jpg")
        // A 640×480 red JPEG written at quality 95.
        picked.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        Media.path = picked.path
        // Registered under the MediaStore authority, so resolver queries on media URIs reach
        // Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)

        val camera = cameraFromList()
        camera.findViewById<View>(R.id.album_button).performClick()
        val pick = shadowOf(camera).nextStartedActivity
        val picker = Robolectric.buildActivity(AlbumPickerActivity::class.java, pick).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        // A RecyclerView creates item views only once it is measured and laid out, so the first
        // cell exists for the click.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // The first and only photo is selected and confirmed, and the picker answers with result
        // code 701.
        grid.getChildAt(0).findViewById<View>(R.id.iv_selected).performClick()
        picker.findViewById<View>(R.id.tv_next_step).performClick()
        assertEquals(701, shadowOf(picker).resultCode)
        // The picker's result is handed to the camera by hand, as the platform would do when the
        // picker returns.
        shadowOf(camera).receiveResult(pick, 701, shadowOf(picker).resultIntent)

        val intent = shadowOf(camera).nextStartedActivity
        // The camera passes on a path other than the picked file.
        assertTrue(intent.getStringExtra("photos") != picked.path)
        translate(intent)
        assertEquals(listOf("zh>jp"), PicTrans.pairs)
    }

    @Test
    fun switchingThePairInThePickerChangesWhatIsSent() {
        val camera = cameraFromList()
        camera.findViewById<View>(R.id.ly_translation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is a dialog fragment added under the shared BaseDialogFragment tag.
        val dialog = camera.supportFragmentManager.findFragmentByTag(BaseDialogFragment.FRAGMENT_TAG) as LanguagePickerDialog
        val wheel = dialog.requireView().findViewById<PickerScrollView>(R.id.ry_to)
        assertEquals(3, wheel.selectedIndex) // 日语 preselected
        // drag to two thirds of a row short of 法语 and let go: it settles on 法语
        wheel.scrollTo(0, 5 * wheel.itemHeight - wheel.itemHeight / 3)
        val now = SystemClock.uptimeMillis()
        // Lifting the finger starts the settle, and 500 ms of looper time lets it finish on index
        // 6.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(6, wheel.selectedIndex)
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("法语", camera.findViewById<TextView>(R.id.tv_to).text)

        translate(shoot(camera))
        // After this choice the source side is sent as auto.
        assertEquals(listOf("auto>fra"), PicTrans.pairs)
    }

    /**
     * Writes a 640×480 blue JPEG to the cache and returns its path.
     */
    private fun photoFile() = File(app.cacheDir, "shot.jpg").apply {
        outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 90, 200)) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }.path

    /**
     * Starts the translate screen with the zh→jp pair and its labels. The "photos" extra is added
     * only when a path is given.
     */
    private fun translateScreen(photo: String? = null) = Robolectric.buildActivity(PhotoTranslateActivity::class.java,
        Intent(app, PhotoTranslateActivity::class.java).putExtra("from", "zh").putExtra("to", "jp").putExtra("fromTxt", "中文")
            .putExtra("toTxt", "日语").apply { photo?.let { putExtra("photos", it) } }).setup()

    private inline fun <reified T> shown(screen: FragmentActivity): T {
        // Idling first lets pending fragment transactions commit. single fails unless exactly one
        // fragment of type T is attached.
        shadowOf(Looper.getMainLooper()).idle()
        return screen.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** A dialog that keeps its title bar. */
    class Titled : BaseDialogFragment() {
        /**
         * Reuses the scan progress layout, so only the title flag differs from ScanProgressDialog.
         */
        override fun getLayoutRes() = R.layout.dialog_scan_progress_layout
        override fun hasNoTitle() = false
        override fun initViews(view: View?, savedInstanceState: Bundle?) {}
    }

    @Test
    fun dialogsOutliveRecreation() {
        val controller = translateScreen()
        controller.get().findViewById<View>(R.id.ly_translation).performClick()
        // Checks that the picker is attached before recreation, so the next check shows that
        // recreation restored it.
        shown<LanguagePickerDialog>(controller.get())
        controller.recreate()
        // After recreation the restored picker's wheel is still visible.
        assertEquals(View.VISIBLE, shown<LanguagePickerDialog>(controller.get()).requireView().findViewById<View>(R.id.ry_to).visibility)
        shown<LanguagePickerDialog>(controller.get()).dismiss()

        ScanProgressDialog(controller.get(), 1).showWithBackStack(controller.get().supportFragmentManager)
        shown<ScanProgressDialog>(controller.get())
        controller.recreate()
        // After recreation the restored progress dialog still hides its close icon.
        assertEquals(View.GONE, shown<ScanProgressDialog>(controller.get()).requireView().findViewById<View>(R.id.iv_close).visibility)
    }

    @Test
    fun aDialogWithATitleBarOpens() {
        val screen = translateScreen().get()
        Titled().showWithBackStack(screen.supportFragmentManager)
        // With hasNoTitle false the dialog still opens and shows.
        assertTrue(shown<Titled>(screen).dialog!!.isShowing)
    }

    @Test
    fun aDialogDismissedBeforeItWasShownStillOpens() {
        val screen = translateScreen().get()
        // dismiss() before any show must not stop a later showWithBackStack.
        val dialog = ScanProgressDialog(screen, 1).apply { dismiss() }
        dialog.showWithBackStack(screen.supportFragmentManager)
        assertTrue(shown<ScanProgressDialog>(screen).dialog!!.isShowing)
    }

    @Test
    fun aPairConfirmedWithoutAPhotoOnlyRelabels() {
        val screen = translateScreen().get()
        screen.findViewById<View>(R.id.ly_translation).performClick()
        // Confirming without moving the wheel relabels the target as 英语.
        shown<LanguagePickerDialog>(screen).requireView().findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("英语", screen.findViewById<TextView>(R.id.tv_to).text)
        // With no photo, the scanner view stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.scanner_view).visibility)
    }

    @Test
    fun aRefusedTokenEndsInTheNoDataPrompt() {
        // Wrong credentials are stored, so the token request fails.
        PreferenceStore.putString("baidu_ak", "wrong-ak")
        PreferenceStore.putString("baidu_sk", "wrong-sk")
        val screen = translateScreen(photoFile()).get()
        testing.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog() is app.ui.dialog.ConfirmDialog)
        // After the failure a ConfirmDialog is showing and pasteImg holds an empty string.
        assertEquals("", screen.pasteImg)
    }

    @Test
    fun aPhotoThatIsNoImageEndsInTheNoDataPrompt() {
        // Robolectric otherwise decodes any bytes as a bitmap. With invalid data disallowed, the
        // text file fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        translateScreen(File(app.cacheDir, "shot.jpg").apply { writeText("no picture") }.path)
        testing.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog() is app.ui.dialog.ConfirmDialog)
        // The file is rejected before any request, so no pair is recorded.
        assertEquals(emptyList<String>(), PicTrans.pairs)
    }

    @Test
    fun exitingWhileTranslatingStopsTheWork() {
        val controller = translateScreen(photoFile())
        val screen = controller.get()
        // the translate request has reached the server; its answer is left untaken on the main thread
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds until the server has seen the request.
        while (PicTrans.pairs.isEmpty() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf("zh>jp"), PicTrans.pairs)
        // Back asks for confirmation, and confirming finishes the screen while the request is
        // still open.
        screen.findViewById<View>(R.id.iv_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(screen.isFinishing)
        // Destroying the activity runs its teardown while the translation is still pending.
        controller.destroy()
        testing.waitFor { screen.pasteImg != null }
        assertNull(screen.pasteImg)
    }

    @Test
    fun aPickerClosedWithBackOpensAgain() {
        val camera = cameraFromList()
        val open = camera.findViewById<View>(R.id.ly_translation)
        open.performClick()
        // cancel() is what the back key does to a dialog. 600 ms of looper time lets the dismissal
        // finish before the next click.
        shown<LanguagePickerDialog>(camera).dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        open.performClick()
        // A second click must open a picker that is showing.
        assertTrue(shown<LanguagePickerDialog>(camera).dialog!!.isShowing)
    }

    @Test
    fun albumWithNoMediaStoreOpensEmpty() {
        // NoMediaStore takes the MediaStore authority, and the picker must open with zero items.
        Robolectric.setupContentProvider(NoMediaStore::class.java, MediaStore.AUTHORITY)
        val picker = Robolectric.buildActivity(AlbumPickerActivity::class.java).setup().get()
        assertEquals(0, picker.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
    }

    @Test
    fun gridMadeInCodeDraws() {
        // Covers both constructors a view made in code can use. layout gives the view a size
        // before it draws.
        for (grid in listOf(GridOverlayView(app), GridOverlayView(app, null, 0))) {
            grid.layout(0, 0, 300, 300)
            grid.draw(Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)))
        }
    }
}
