package io.gallero.sdk.persistence

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import java.io.IOException
import org.apache.commons.io.FileUtils

/**
 *
 * Draft pages which are currently edited by the user are saved using this storage processor.
 *
 * @param draftPageStorage Draft page storage used for storing the draft pages.
 * @param mainPageStorage Main page storage.
 *
 **/

class DraftPageStorageProcessor(
    contourDetector: ContourDetector,
    draftPageStorage: DraftPageStorage,
    private val mainPageStorage: PageStorage,
    pageStorageSettings: PageStorageSettings,
    imageProcessor: ImageProcessor,
    imageFileIOProcessor: ImageFileIOProcessor
) : PageStorageProcessor(contourDetector, draftPageStorage, pageStorageSettings, imageProcessor, imageFileIOProcessor) {

    /**
     * Moves the whole draft directory of the page into main storage. Nothing happens when no draft
     * directory exists.
     */
    fun finalizeDraftPage(page: Page) {
        try {
            val pageDraftPageDir = pageStorage.getPageDir(page.pageId)
            val mainPageDir = mainPageStorage.getPageDir(page.pageId)
            if (pageDraftPageDir.exists() && pageDraftPageDir.isDirectory) {
                // moveDirectory throws if mainPageDir already exists, so an existing main page
                // directory gets the draft files copied over it and the draft is removed.
                if (mainPageDir.exists()) {
                    FileUtils.copyDirectory(pageDraftPageDir, mainPageDir)
                    FileUtils.deleteDirectory(pageDraftPageDir)
                } else {
                    FileUtils.moveDirectory(pageDraftPageDir, mainPageDir)
                }
            }
        } catch (e: IOException) {
            logger.logException(e)
        }
    }
}
