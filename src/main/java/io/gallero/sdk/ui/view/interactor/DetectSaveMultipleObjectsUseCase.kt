/*
 * Turns one captured JPEG into stored pages. It decodes the picture, rotates it upright by the
 * capture's orientation and asks the detector for object outlines. It then crops each outline
 * through the image processor and saves every crop to page file storage. The work runs inside a
 * cold flow, so nothing is decoded or saved until the flow is collected.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Finds the objects on a snapped picture and stores each one, cropped, as a page. */
class DetectSaveMultipleObjectsUseCase @Inject constructor(
    private val pageProcessor: PageProcessor,
    private val pageFileStorage: PageFileStorage,
    private val imageProcessor: ImageProcessor,
    private val multipleObjectsDetector: MultipleObjectsDetector
) {
    /** One list of pages per picture (empty when nothing was found); an undecodable picture fails the flow. */
    fun detectAndSave(image: ByteArray, captureInfo: CaptureInfo): Flow<List<Page>> = flow {
        var picture = BitmapFactory.decodeByteArray(image, 0, image.size) ?: throw IOException("Undecodable picture")
        // Multiples of 360 skip the rotation; 450 % 360 = 90, so an orientation of 450 still
        // rotates, by the same amount as 90.
        if (captureInfo.imageOrientation % 360 != 0) {
            picture = Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height,
                Matrix().apply { postRotate(captureInfo.imageOrientation.toFloat()) }, true)
        }
        // mapNotNull drops any crop that the processor returns as null, so the list can be shorter
        // than the number of outlines. Each crop is recycled once it is stored.
        val pages = multipleObjectsDetector.detectOnBitmap(picture).mapNotNull { polygon ->
            imageProcessor.processBitmap(picture, listOf(CropOperation(polygon)), false)?.let { crop ->
                Page(pageFileStorage.add(crop, PageImageSource.CAMERA)).also { crop.recycle() }
            }
        }
        // The source bitmap is recycled only after every crop has been taken from it.
        picture.recycle()
        emit(pages)
    }
}
