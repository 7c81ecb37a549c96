/*
 * Resolves where barcode images are stored and empties that location. The directory is worked out
 * again on every call from the custom SDK path in the default shared preferences, so cleanup
 * deletes from whichever location that preference selects at the time.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager
import io.gallero.sdk.util.log.LoggerProvider
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

class BarcodeFileStorage(val application: Application) {
    private val imagesDirName = "barcode_images"

    /**
     * Deletes only the entries inside the directory and keeps the directory itself. Any exception,
     * including one raised while resolving the directory, is logged here and not rethrown.
     */
    fun cleanupBarcodeImagesDirectory() {
        try {
            getBarcodeImagesDirectory().listFiles().forEach {
                FileUtils.deleteQuietly(it)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger().logException(e)
        }
    }

    @Throws(IOException::class)
    fun getBarcodeImagesDirectory(): File {
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        val userCustomPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "")

        // The stored custom path is used only when ensureDirExists returns true for it. Otherwise
        // images go under "gallero-sdk" in the app files directory.
        return if (io.gallero.sdk.util.FileUtils.ensureDirExists(userCustomPath)) {
            io.gallero.sdk.util.FileUtils.getFilesDirOrShowError(userCustomPath, imagesDirName)
        } else {
            io.gallero.sdk.util.FileUtils.getFilesDirOrShowError(
                io.gallero.sdk.util.FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path,
                imagesDirName
            )
        }
    }
}
