package io.gallero.sdk.ui.camera;

/** Camera settings of the ready-to-use screens: CameraX, or else the older camera API. */
public final class CameraUiSettings {
    private final boolean useCameraX;

    public CameraUiSettings(boolean useCameraX) {
        this.useCameraX = useCameraX;
    }

    public boolean getUseCameraX() {
        return useCameraX;
    }
}
