package io.gallero.sdk.ui.view.generictext.entity

import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.generictext.TextFilterStrategy
import io.gallero.sdk.ui.camera.FinderAspectRatio
import java.io.Serializable

/**
 * One text to read: the [pattern] (a regular expression; empty: any text) that it must match, whole or as a
 * substring, its validator and cleaner, the symbols kept, the filter strategy, the guidance text and the finder.
 * -1 for [significantShakeDelay] and [unzoomedFinderHeight] means the default of the filter strategy.
 */
data class TextDataScannerStep @JvmOverloads constructor(
    val stepTag: String = "",
    val guidanceText: String = "",
    val pattern: String = "",
    val shouldMatchSubstring: Boolean = false,
    val validationCallback: GenericTextRecognizer.ValidationCallback? = null,
    val cleanRecognitionResultCallback: GenericTextRecognizer.CleanRecognitionResultCallback? = null,
    val preferredZoom: Float = 1.6f,
    val aspectRatio: FinderAspectRatio = FinderAspectRatio(4.0, 1.0),
    val unzoomedFinderHeight: Float = -1f,
    val allowedSymbols: Set<Char> = emptySet(),
    val textFilterStrategy: TextFilterStrategy = TextFilterStrategy.Document,
    val significantShakeDelay: Long = -1L
) : Serializable

/** The text read for a step. */
data class TextDataScannerStepResult(val stepTag: String, val text: String, val confidence: Float) : Serializable
