package io.gallero.sdk.core.contourdetector

/**
 * Settings for a [ContourDetector], created with [Builder].
 *
 * @property type The type of a ContourDetector.
 */
class ContourDetectorSettings private constructor(val type: ContourDetector.Type) {

    class Builder() {
        /**
         * Defaults to ML_BASED when useType is never called.
         */
        var type: ContourDetector.Type = ContourDetector.Type.ML_BASED
            private set

        /**
         * Returns this builder so calls can be chained before build.
         */
        fun useType(type: ContourDetector.Type): Builder {
            this.type = type
            return this
        }

        fun build(): ContourDetectorSettings = ContourDetectorSettings(this)
    }

    private constructor(builder: Builder) : this(builder.type)
}
