/*
 * Writes a bitmap as a quality-100 JPEG into a new subfolder of the NFC passport images directory
 * and emits a file Uri pointing to it. saveNfcPassportImage creates the folder, then passes it to
 * compressImage, which writes the file through ImageFileIOProcessor and builds the Uri.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.sdk.persistence.NfcPassportFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import java.io.File
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

/**
 * Use case for saving a Nfc passport image into the Nfc passport images directory.
 * */
class SaveNfcPassportImageUseCase @Inject constructor(
    private val nfcPassportFileStorage: NfcPassportFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {

    fun saveNfcPassportImage(bitmap: Bitmap): Flow<Uri> = flow {
        // create parent folder for the image
        var parentDir = File(nfcPassportFileStorage.getNfcPassportImagesDirectory().path)
        // A random UUID folder for each call lets every image keep the fixed name photo.jpg
        // without overwriting earlier ones.
        val subDirName = UUID.randomUUID().toString()
        parentDir = parentDir.resolve(subDirName)
        if (!parentDir.exists()) {
            // If mkdirs fails, the flow ends with an IOException before anything is written.
            if (!parentDir.mkdirs()) {
                throw IOException("Can't create dir ${parentDir.absolutePath}")
            }
        }
        val imageUri = compressImage(parentDir, bitmap)
        emit(imageUri)
    }.take(1)

    internal fun compressImage(parentDir: File, bitmap: Bitmap): Uri {
        val outFile = parentDir.resolve(PHOTO_FILE_NAME)
        imageFileIOProcessor.writeImage(bitmap, Bitmap.CompressFormat.JPEG, 100, outFile)
        return Uri.fromFile(outFile)
    }

    companion object {
        const val PHOTO_FILE_NAME = "photo.jpg"
    }
}
