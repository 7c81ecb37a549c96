package io.gallero.sdk.core.contourdetector

import android.os.Parcelable

import androidx.annotation.Keep

import kotlin.jvm.JvmField

import kotlinx.parcelize.Parcelize

/**
 * Page aspect ratio is relation width/height.
 * @property width The width of the aspect ratio (numerator).
 * @property height The height of the aspect ratio (denominator).
 */
@Keep
@Parcelize
data class PageAspectRatio(@Keep @JvmField val width: Double, @Keep @JvmField val height: Double) :
    Parcelable
