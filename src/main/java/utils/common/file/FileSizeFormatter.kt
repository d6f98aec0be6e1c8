package utils.common.file

import java.io.File
import java.util.Locale

/** A file's size for people: bytes, KB or MB. */
object FileSizeFormatter {
    /**
     * Binary units with a dot decimal: 1536 bytes gives 1.5KB; a missing file gives 0B.
     */
    fun formatSize(file: File): String {
        val bytes = file.length()
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> String.format(Locale.US, "%.1fKB", bytes / 1024.0)
            else -> String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024))
        }
    }
}
