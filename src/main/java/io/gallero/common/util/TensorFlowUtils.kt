package io.gallero.common.util

import android.os.Build

/**
 * This class is used to adjust TensorFlow Lite runtime params.
 */
@Suppress("SpellCheckingInspection", "KotlinJniMissingFunction")
class TensorFlowUtils {
    companion object {
        /**
         * Entries are matched as substrings of the uppercased Build.MODEL, so a longer model
         * string such as "SM-S908B" also matches. Keep entries uppercase.
         */
        @JvmField
        public val gpuExcludedModels: List<String> = listOf(
            "SM-S908", // Galaxy S22 Ultra
            "SM-S906", // Galaxy S22 Plus
            "SM-S901", // Galaxy S22
        )

        @JvmField
        public val gpuExcludedBrands: List<String> = listOf(
            "WIKO", // all Wiko devices
        )

        /**
         * Prepares TensorFlow.
         * @param useXnnpack Whether to use XNNPACK library for vector operations on the device for
         * CPU.
         * @param useGpu Whether to use GPU for computations. Ignored for excluded brands.
         */
        @JvmStatic
        public fun prepareTensorFlow(useXnnpack: Boolean, useGpu: Boolean) {
            // A model match only turns off program caching, and GPU acceleration still follows
            // useGpu. Without a match, caching is left unchanged.
            if (gpuExcludedModels.any { Build.MODEL.uppercase().contains(it) }) {
                allowGpuProgramCaching(false)
            }

            // A brand match forces GPU acceleration off regardless of useGpu.
            if (gpuExcludedBrands.any { Build.BRAND.uppercase().contains(it) }) {
                allowGpuAcceleration(false)
            } else {
                allowGpuAcceleration(useGpu)
            }

            allowXnnpackAcceleration(useXnnpack)
        }

        /**
         * Enables or disables GPU acceleration for tf-lite.
         */
        @JvmStatic
        public fun setGpuAcceleration(enable: Boolean) {
            // Unlike prepareTensorFlow, this applies no brand or model exclusion.
            allowGpuAcceleration(enable)
        }

        /**
         * Precompiles GPU programs.
         */
        @JvmStatic
        public external fun precompilePrograms(path: String)

        /**
         * Enables or disables GPU program caching for tf-lite.
         */
        @JvmStatic
        public fun setGpuProgramCaching(enable: Boolean) {
            allowGpuProgramCaching(enable)
        }

        /**
         * Enables or disables XNNPACK for tf-lite.
         */
        @JvmStatic
        public fun setXnnpackAcceleration(enable: Boolean) {
            allowXnnpackAcceleration(enable)
        }

        /**
         * Enables or disables XNNPACK for tf-lite.
         */
        @JvmStatic
        private external fun allowXnnpackAcceleration(enable: Boolean)

        /**
         * Enables or disables GPU acceleration for tf-lite.
         */
        @JvmStatic
        private external fun allowGpuAcceleration(enable: Boolean)

        /**
         * Enables or disables GPU program caching for tf-lite.
         */
        @JvmStatic
        private external fun allowGpuProgramCaching(enable: Boolean)
    }

}
