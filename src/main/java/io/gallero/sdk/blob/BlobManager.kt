package io.gallero.sdk.blob

import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.BlobStoreStrategy
import java.io.File

/** Data files of the engines; OCR data files are `<lang>.traineddata` in the tessdata directory. */
enum class BlobType(val filename: String, val isOcrBlob: Boolean) {
    BANKS_DATA("bank-data.txt", false),
    OCR_LANGUAGE("traineddata", true)
}

/** Finds the engines' data files on disk. */
class BlobManager(private val blobStoreStrategy: BlobStoreStrategy) {
    fun getOcrBlobsDirectory(): File = blobStoreStrategy.getOcrDataDirectory()

    fun getBanksDataFile(): File = blobStoreStrategy.getLocalFileFor(BlobType.BANKS_DATA)

    /** The languages whose OCR data file is present. */
    val allLanguagesWithAvailableOcrBlobs: Set<Language>
        get() = getOcrBlobsDirectory().listFiles { f -> f.name.endsWith("." + BlobType.OCR_LANGUAGE.filename) }
            ?.map { Language(it.name.substringBefore('.')) }?.toSet() ?: emptySet()
}
