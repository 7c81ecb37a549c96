/*
 * Holds the workflow screen's storage, detection and cleanup steps. Each is wrapped in a cold
 * flow, so the work runs only when the flow is collected and any failure reaches the collector.
 * Captured JPEGs and NV21 preview frames both pass through the shared storeDraft helper. That
 * helper rotates the image, crops it to a relative rectangle when one is given, scales it down
 * when asked, and hands the result to the draft page processor. Draft pages can later be removed,
 * or finalized into main storage.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor.Configuration
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Stores a captured picture (turned upright, scaled, and cropped to the finder when the step asks for a shape) as a draft page. */
class SaveTakenPictureUseCase(private val draftPageStorageProcessor: DraftPageStorageProcessor) {
    /**
     * Full-picture variant: the empty aspect-ratio list means storeDraft receives no crop.
     */
    fun saveTakenPicture(image: ByteArray, captureInfo: CaptureInfo, imageScale: Float, sizeLimit: Configuration.Size): Flow<Page> =
        saveTakenPicture(image, captureInfo, imageScale, emptyList(), RectF(0f, 0f, 1f, 1f), sizeLimit)

    fun saveTakenPicture(
        image: ByteArray, captureInfo: CaptureInfo, imageScale: Float, requiredAspectRatios: List<PageAspectRatio>,
        rectOfInterest: RectF, sizeLimit: Configuration.Size
    ): Flow<Page> = flow {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size) ?: throw IOException("Undecodable picture")
        // The finder rectangle is used only when the step requires aspect ratios. With none, null
        // is passed and the whole upright picture is kept.
        emit(storeDraft(draftPageStorageProcessor, bitmap, captureInfo.imageOrientation, imageScale,
            if (requiredAspectRatios.isEmpty()) null else rectOfInterest, PageImageSource.CAMERA, sizeLimit))
    }
}

/** Stores a preview frame (NV21) as a draft page: upright, cropped to the visible part, scaled. */
class SaveCameraFrameUseCase(private val draftPageStorageProcessor: DraftPageStorageProcessor) {
    fun saveCameraFrame(
        frame: ByteArray, orientation: Int, width: Int, height: Int, imageScale: Float,
        requiredAspectRatios: List<PageAspectRatio>, rectOfInterest: RectF, imageSizeLimit: Configuration.Size
    ): Flow<Page> = flow {
        // Converts NV21 to ARGB by hand. The frame holds a full-size luma plane followed by
        // interleaved V,U byte pairs, one pair per 2×2 block of pixels, so it must contain at
        // least width·height·3/2 bytes or indexing throws.
        val argb = IntArray(width * height)
        for (y in 0 until height) for (x in 0 until width) {
            val lum = (frame[y * width + x].toInt() and 0xFF) - 16
            // Chroma index example: for pixel (3,1) in a 4×2 frame, 8 + 0·4 + 2 = 10, so V is byte
            // 10 and U is byte 11. Pixels (2,0), (3,0) and (2,1) share the same pair.
            val uv = width * height + (y shr 1) * width + (x and 1.inv())
            val v = (frame[uv].toInt() and 0xFF) - 128
            val u = (frame[uv + 1].toInt() and 0xFF) - 128
            // Luma is offset by 16 and chroma by 128 before the coefficients are applied, and each
            // channel is clamped to 0..255. For example, luma byte 235 with neutral chroma gives
            // 219·1.164 ≈ 254.9, which truncates to 254 on every channel.
            val c = 1.164f * lum
            val r = (c + 1.596f * v).toInt().coerceIn(0, 255)
            val g = (c - 0.392f * u - 0.813f * v).toInt().coerceIn(0, 255)
            val b = (c + 2.017f * u).toInt().coerceIn(0, 255)
            // Packs opaque alpha into the top byte, then R, G and B.
            argb[y * width + x] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
        }
        val bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
        emit(storeDraft(draftPageStorageProcessor, bitmap, orientation, imageScale, rectOfInterest, PageImageSource.VIDEO_FRAME, imageSizeLimit))
    }
}

private fun storeDraft(
    processor: DraftPageStorageProcessor, bitmap: Bitmap, orientation: Int, imageScale: Float, crop: RectF?,
    source: PageImageSource, sizeLimit: Configuration.Size
): Page {
    var image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
        Matrix().apply { postRotate(orientation.toFloat()) }, true)
    if (crop != null) {
        // Rectangle edges are fractions of the rotated image, clamped to 0..1. For example, left
        // 0.1 on a 1000 px wide image gives l = 100. Width and height stay at least 1 and are
        // capped so the crop ends inside the image.
        val l = (crop.left.coerceIn(0f, 1f) * image.width).toInt()
        val t = (crop.top.coerceIn(0f, 1f) * image.height).toInt()
        val w = ((crop.right.coerceIn(0f, 1f) * image.width).toInt() - l).coerceAtLeast(1)
        val h = ((crop.bottom.coerceIn(0f, 1f) * image.height).toInt() - t).coerceAtLeast(1)
        image = Bitmap.createBitmap(image, l, t, w.coerceAtMost(image.width - l), h.coerceAtMost(image.height - t))
    }
    // Only shrinks the image: factors of 0 or less, or 1 or more, keep the size. A factor of 0.5
    // turns 1000×800 into 500×400, and each side is kept at least 1 px.
    if (imageScale > 0f && imageScale < 1f) {
        image = Bitmap.createScaledBitmap(image, (image.width * imageScale).toInt().coerceAtLeast(1),
            (image.height * imageScale).toInt().coerceAtLeast(1), true)
    }
    return processor.createPage(image, source, Configuration(sizeLimit))
}

/** Runs the step's scanner on a captured picture. */
class WorkflowDetectionUseCase(private val workflowScannersFactory: WorkflowScannersFactory) {
    /** A captured picture's result that the step does not accept. */
    class InvalidDetectionResult(val workflowStepError: WorkflowStepError) : Throwable(workflowStepError.localizedDescription)

    /**
     * The scanner is chosen per step at collection time, and its result is emitted unchanged, null
     * included.
     */
    fun detect(step: WorkflowStep, image: ByteArray, captureInfo: CaptureInfo, finderRect: RectF?): Flow<WorkflowStepResult?> = flow {
        emit(workflowScannersFactory.scannerForStep(step).scanOnCapturedImage(image, captureInfo.imageOrientation, finderRect))
    }
}

/** Deletes draft pages. */
class RemoveDraftPageUseCase(private val draftPageFileStorage: DraftPageFileStorage) {
    fun removeDraftPages(pages: List<Page>): Flow<Unit> = flow {
        // Pages are removed in list order. If one removal fails, the flow fails: earlier pages are
        // already gone and later ones are kept.
        pages.forEach { draftPageFileStorage.remove(it.pageId) }
        emit(Unit)
    }

    fun removeDraftPage(page: Page): Flow<Unit> = removeDraftPages(listOf(page))
}

/** Moves draft pages into main page storage. */
class FinalizePagesUseCase(private val draftPageStorageProcessor: DraftPageStorageProcessor) {
    fun finalizePages(pages: List<Page>): Flow<Unit> = flow {
        // Finalizes pages one at a time in list order. Unit is emitted only after all of them
        // succeed.
        pages.forEach { draftPageStorageProcessor.finalizeDraftPage(it) }
        emit(Unit)
    }
}
