package io.gallero.sdk.core.contourdetector

import android.graphics.PointF

import androidx.annotation.Keep

import kotlin.jvm.JvmField

/**
 * A 2D line.
 */
@Keep
data class Line2D(
    @Keep
    @JvmField val start: PointF,
    @Keep
    @JvmField val end: PointF
)
