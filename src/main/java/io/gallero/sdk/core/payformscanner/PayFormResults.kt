package io.gallero.sdk.core.payformscanner

import io.gallero.sdk.core.payformscanner.model.DetectedForm

/** The pre-verification of a frame: the pay form found in it. */
class DetectionResult(val form: DetectedForm?)
