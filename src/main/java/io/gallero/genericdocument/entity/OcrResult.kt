/*
 * Holds recognized text with its confidence, parcelable to pass between Android components.
 */
package io.gallero.genericdocument.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class OcrResult(
    val text: String,
    val confidence: Float
) : Parcelable
