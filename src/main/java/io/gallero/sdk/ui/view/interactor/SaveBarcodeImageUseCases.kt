package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import java.io.File
import java.util.UUID
import javax.inject.Inject

/** Saves a picture taken on the barcode screen (JPEG bytes, turned upright) in the barcode images directory. */
class SaveBarcodeTakenPictureUseCase @Inject constructor(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {
    fun saveImage(image: ByteArray, imageOrientation: Int): File? {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size) ?: return null
        val upright = if (imageOrientation % 360 == 0) bitmap
            else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(imageOrientation.toFloat()) }, true)
        return saveBarcodeImage(barcodeFileStorage, imageFileIOProcessor, upright)
    }
}

/** Saves the preview frame a barcode was found in, in the barcode images directory. */
class SaveBarcodePreviewFrameUseCase @Inject constructor(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {
    fun saveImage(frame: Bitmap): File = saveBarcodeImage(barcodeFileStorage, imageFileIOProcessor, frame)
}

private fun saveBarcodeImage(storage: BarcodeFileStorage, io: ImageFileIOProcessor, image: Bitmap): File =
    File(storage.getBarcodeImagesDirectory(), "${UUID.randomUUID()}.jpg").also {
        io.writeImage(image, Bitmap.CompressFormat.JPEG, 90, it)
    }
