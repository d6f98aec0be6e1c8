package core.util.common

object VersionComparator {

    /** True when [remote] is a later version than [local], part by dotted part ("1.10" after "1.9"). */
    fun compare(local: String, remote: String): Boolean {
        // Non-numeric parts count as 0, so "1.2b" reads as 1.0.
        val localParts = local.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val remoteParts = remote.split('.').map { it.trim().toIntOrNull() ?: 0 }
        // Missing parts count as 0: "1.0" and "1" are equal, giving false.
        for (i in 0 until maxOf(localParts.size, remoteParts.size)) {
            val diff = remoteParts.getOrElse(i) { 0 } - localParts.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
