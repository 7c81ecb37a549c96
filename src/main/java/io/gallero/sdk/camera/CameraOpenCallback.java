package io.gallero.sdk.camera;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public interface CameraOpenCallback {
    // Qualified so the nested class's singleton is read rather than this field itself
    @NotNull
    public static final Companion Companion = CameraOpenCallback.Companion.$$INSTANCE;
    // Callback that does nothing when the camera opens
    @NotNull
    @JvmField
    public static final CameraOpenCallback NULL = () -> {
    };

    /**
     * Callers can hold NULL instead of null and call this without a check, since that instance
     * does nothing.
     */
    void onCameraOpened();

    public static final class Companion {
        public static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
