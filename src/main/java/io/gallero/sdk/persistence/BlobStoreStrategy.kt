/*
 * Maps each blob type to a local file under a binaries directory, using the custom SDK path
 * preference as the base when it is set. OCR blobs go into a tessdata subdirectory of the binaries
 * directory and all other blobs go directly into it. The directory is resolved from the
 * preferences on every call.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.content.SharedPreferences
import io.gallero.sdk.blob.BlobType
import io.gallero.sdk.util.FileUtils
import java.io.File
import java.io.IOException

class BlobStoreStrategy(
        private val application: Application,
        private val preferences: SharedPreferences
) {

    @Throws(IOException::class)
    fun getBinariesDirectory(): File {
        val customSDKPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "")
        // Any non-empty custom path is used as is. Only a null or empty value falls back to
        // "gallero-sdk" in the app files directory.
        return if (customSDKPath.isNullOrEmpty()) {
            FileUtils.getFilesDirOrShowError(
                    FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path,
                    BINARIES_DIR_NAME)
        } else {
            FileUtils.getFilesDirOrShowError(customSDKPath, BINARIES_DIR_NAME)
        }
    }

    /**
     * Example: a blob type with isOcrBlob true and filename f resolves to the binaries directory,
     * then tessdata, then f. Any other blob resolves to the binaries directory, then f.
     */
    fun getLocalFileFor(blobType: BlobType): File {
        return if (blobType.isOcrBlob) {
            org.apache.commons.io.FileUtils.getFile(getOcrDataDirectory(), blobType.filename)
        } else {
            org.apache.commons.io.FileUtils.getFile(getBinariesDirectory(), blobType.filename)
        }
    }

    @Throws(IOException::class)
    fun getOcrDataDirectory(): File {
        // getFile only joins path names, so this does not create the tessdata directory on disk.
        return org.apache.commons.io.FileUtils.getFile(getBinariesDirectory(), "tessdata")
    }

    companion object {
        @Deprecated("")
        const val BINARIES_DIR_NAME = "binaries"
    }

}
