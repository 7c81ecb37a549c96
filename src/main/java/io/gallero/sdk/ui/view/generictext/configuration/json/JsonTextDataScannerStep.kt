/*
 * Maps a JSON step description onto a TextDataScannerStep. Every field is nullable, and the
 * conversion takes each field that is present and otherwise the value from a default-constructed
 * step.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

import io.gallero.sdk.generictext.TextFilterStrategy
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep

/** A step of the text data screen's JSON configuration; absent fields keep the step's defaults. */
data class JsonTextDataScannerStep(
    var stepTag: String?,
    var guidanceText: String?,
    var pattern: String?,
    var shouldMatchSubstring: Boolean?,
    var preferredZoom: Double?,
    var aspectRatioWidth: Double?,
    var aspectRatioHeight: Double?,
    var unzoomedFinderHeight: Double?,
    var allowedSymbols: String?,
    var textFilterStrategy: String?,
    var significantShakeDelay: Long?,
)

/**
 * Numbers arrive as Double and are narrowed to Float. The aspect ratio is used only when both
 * width and height are given; otherwise the default 4:1 stays. allowedSymbols becomes the set of
 * its distinct characters, so "ab a" gives a, b and a space. An unknown textFilterStrategy name
 * makes valueOf throw IllegalArgumentException. The two callbacks have no JSON field and stay
 * null.
 */
fun JsonTextDataScannerStep.toSdk(): TextDataScannerStep = TextDataScannerStep().let { d ->
    TextDataScannerStep(
        stepTag = stepTag ?: d.stepTag,
        guidanceText = guidanceText ?: d.guidanceText,
        pattern = pattern ?: d.pattern,
        shouldMatchSubstring = shouldMatchSubstring ?: d.shouldMatchSubstring,
        preferredZoom = preferredZoom?.toFloat() ?: d.preferredZoom,
        aspectRatio = if (aspectRatioWidth != null && aspectRatioHeight != null) FinderAspectRatio(aspectRatioWidth!!, aspectRatioHeight!!) else d.aspectRatio,
        unzoomedFinderHeight = unzoomedFinderHeight?.toFloat() ?: d.unzoomedFinderHeight,
        allowedSymbols = allowedSymbols?.toSet() ?: d.allowedSymbols,
        textFilterStrategy = textFilterStrategy?.let { TextFilterStrategy.valueOf(it) } ?: d.textFilterStrategy,
        significantShakeDelay = significantShakeDelay ?: d.significantShakeDelay,
    )
}
