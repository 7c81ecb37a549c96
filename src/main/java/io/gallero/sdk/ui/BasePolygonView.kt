package io.gallero.sdk.ui

/** Marks the views that draw a detected polygon over the camera preview. */
interface BasePolygonView
