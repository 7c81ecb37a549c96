package io.gallero.sdk.util

import android.app.Application
import java.io.File
import java.io.IOException

/** Directories of the SDK's storage. */
object FileUtils {
    /** True when [path] names a directory that exists or could be made. */
    @JvmStatic
    fun ensureDirExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).let { it.mkdirs() || it.isDirectory }

    /** `<parent>/<name>`, made if missing. */
    @JvmStatic
    @Throws(IOException::class)
    fun getFilesDirOrShowError(parent: String?, name: String): File {
        if (parent.isNullOrEmpty()) throw IOException("No parent directory for $name")
        val dir = File(parent, name)
        if (!dir.mkdirs() && !dir.isDirectory) throw IOException("Could not create directory $dir")
        return dir
    }

    /** `<app files dir>/<name>`, made if missing. */
    @JvmStatic
    @Throws(IOException::class)
    fun getAppFilesDirOrShowError(application: Application, name: String): File =
        getFilesDirOrShowError(application.filesDir.path, name)
}

/** Asked between pages of a long operation whether to stop. */
fun interface LongOperationCancelCallback {
    fun isCanceled(): Boolean
}

/** Told after each page of a long operation. */
fun interface ProgressCallback {
    fun onPageProcessed(pageIndex: Int, pageCount: Int)
}
