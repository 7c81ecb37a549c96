package io.gallero.sdk.businesscard

import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.textorientation.TextOrientationScanner

/** Business-card image processing: the engines and storage that its Dagger factory hands in. */
class DefaultBusinessCardsImageProcessor(
    val opticalCharacterRecognizer: OpticalCharacterRecognizer,
    val pageFileStorage: PageFileStorage,
    val pageProcessor: PageProcessor,
    val textOrientationScanner: TextOrientationScanner
)
