package common.feature.document.tools.share

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Sends pages and PDFs to other apps, and builds a PDF page by page: each [addImage] adds the image as the next page
 * of the PDF at that path (one page the size of the image), so a loop over the pages makes the whole document.
 */
object FileShare {

    /**
     * Image paths are kept per PDF path for the life of the process. A later call with a used path
     * adds to its old pages.
     */
    private val pdfPages = HashMap<String, MutableList<String>>()

    fun addImage(image: String, pdf: String) {
        // The whole PDF is rewritten from every image so far, so the third call writes three
        // pages.
        val images = pdfPages.getOrPut(pdf) { ArrayList() }.apply { add(image) }
        val document = PdfDocument()
        for ((index, path) in images.withIndex()) {
            // An unreadable image is left out, and the page numbers after it skip its number.
            val bitmap = BitmapFactory.decodeFile(path) ?: continue
            // The page size is the image's pixel size, taken as PDF points.
            val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, index + 1).create())
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)
            bitmap.recycle()
        }
        File(pdf).parentFile?.mkdirs()
        FileOutputStream(pdf).use { document.writeTo(it) }
        document.close()
    }

    fun shareFile(activity: Activity, file: File) = send(activity, Intent(Intent.ACTION_SEND).setType("image/*")
        .putExtra(Intent.EXTRA_STREAM, uriOf(activity, file)))

    fun shareFiles(activity: Activity, files: List<File>) = send(activity, Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { uriOf(activity, it) })))

    fun sharePdf(activity: Activity, file: File) = send(activity, Intent(Intent.ACTION_SEND).setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, uriOf(activity, file)))

    private fun uriOf(activity: Activity, file: File): Uri =
        FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)

    private fun send(activity: Activity, intent: Intent) =
        activity.startActivity(Intent.createChooser(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), "分享"))
}
