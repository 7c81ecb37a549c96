// Stand-in for the SDK's camera view (the device side: CameraX / CWAC camera). It "opens" on onResume, calls the
// open callback on the main thread, gives NV21 preview frames of an input image to the frame handlers on a
// background thread, and JPEG pictures of it to the picture callbacks. The image is the file named by the system
// property gallero.camera.image; without it the camera sees a plain grey 640x480 frame.
package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import io.gallero.sdk.camera.BasePictureCallback;
import io.gallero.sdk.camera.CameraModule;
import io.gallero.sdk.camera.CameraOpenCallback;
import io.gallero.sdk.camera.CameraPreviewMode;
import io.gallero.sdk.camera.CameraStateCallback;
import io.gallero.sdk.camera.CameraTakePictureCallback;
import io.gallero.sdk.camera.CaptureCallback;
import io.gallero.sdk.camera.CaptureInfo;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.camera.PictureCallback;
import io.gallero.sdk.camera.ZoomRange;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GalleroCameraContainerView extends FrameLayout implements IGalleroCameraView {
    public enum CameraType { CAMERA_X, CWAC_CAMERA }

    public static final String IMAGE_PROPERTY = "gallero.camera.image";
    private static final long FRAME_INTERVAL_MS = 100;

    private final List<FrameHandler> frameHandlers = new CopyOnWriteArrayList<>();
    private final List<BasePictureCallback> pictureCallbacks = new CopyOnWriteArrayList<>();
    private final List<CameraTakePictureCallback> takePictureCallbacks = new CopyOnWriteArrayList<>();
    private final List<CameraStateCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private CameraType cameraType = CameraType.CAMERA_X;
    private CameraPreviewMode previewMode = CameraPreviewMode.FILL_IN;
    private CameraModule cameraModule = CameraModule.BACK;
    private CameraOpenCallback cameraOpenCallback = CameraOpenCallback.NULL;
    private CaptureCallback captureCallback;
    private long delayAfterFocusCompleteMs = 1000;
    private boolean flash, shutterSound = true;
    private volatile boolean opened, previewing;
    private Bitmap image;
    private byte[] nv21;
    private Thread frameThread;

    public GalleroCameraContainerView(Context context) {
        this(context, null);
    }

    public GalleroCameraContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
    public CameraPreviewMode getPreviewMode() { return previewMode; }
    public CameraModule getCameraModule() { return cameraModule; }
    public boolean isOpened() { return opened; }

    /** Opens the camera and starts the preview. */
    public void onResume() {
        if (opened) return;
        String path = System.getProperty(IMAGE_PROPERTY);
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            source = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.GRAY);
        }
        image = source.getWidth() % 2 == 0 && source.getHeight() % 2 == 0 ? source
                : Bitmap.createBitmap(source, 0, 0, source.getWidth() & ~1, source.getHeight() & ~1);
        nv21 = toNv21(image);
        opened = true;
        previewing = true;
        for (CameraStateCallback c : stateCallbacks) c.onResume();
        new Handler(Looper.getMainLooper()).post(() -> { if (opened) cameraOpenCallback.onCameraOpened(); });
        frameThread = new Thread(() -> {
            while (opened) {
                deliverPreviewFrame();
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "gallero-camera-frames");
        frameThread.setDaemon(true);
        frameThread.start();
    }

    /** Closes the camera. */
    public void onPause() {
        if (!opened) return;
        opened = false;
        previewing = false;
        if (frameThread != null) frameThread.interrupt();
        for (CameraStateCallback c : stateCallbacks) c.onPause();
    }

    /** Gives the current preview frame to every frame handler; true when one of them used it. */
    public boolean deliverPreviewFrame() {
        byte[] data = nv21;
        if (!opened || !previewing || data == null) return false;
        FrameHandler.Frame frame = new FrameHandler.Frame(data.clone(), image.getWidth(), image.getHeight(), 0, null,
                new RectF(0f, 0f, 1f, 1f), 0, 0);
        boolean handled = false;
        for (FrameHandler h : frameHandlers) handled = h.handleFrame(frame) || handled;
        return handled;
    }

    @Override public void takePicture(boolean shutterSound) { takePicture(shutterSound, false); }

    @Override
    public void takePicture(boolean shutterSound, boolean autoFocusBeforeCapture) {
        if (!opened) return;
        for (CameraTakePictureCallback c : takePictureCallbacks) c.onTakePictureRequested();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        byte[] jpeg = out.toByteArray();
        CaptureInfo info = new CaptureInfo(0);
        for (BasePictureCallback c : pictureCallbacks)
            if (c instanceof PictureCallback) ((PictureCallback) c).onPictureTaken(jpeg, info);
        if (captureCallback != null) captureCallback.onImageCaptured();
    }

    static byte[] toNv21(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x], r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * bl + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * bl + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * bl + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }

    @Override public void autoFocus() { }
    @Override public void continuousFocus() { }
    @Override public void setCameraModule(CameraModule cameraModule) { this.cameraModule = cameraModule; }
    @Override public void useFlash(boolean use) { flash = use; }
    @Override public boolean isFlashEnabled() { return flash; }
    @Override public void startPreview() { previewing = opened; }
    @Override public void stopPreview() { previewing = false; }
    @Override public void restartPreview() { previewing = opened; }
    @Override public void setAutoFocusOnTouch(boolean autoFocusOnTouch) { }
    @Override public void lockToPortrait(boolean locked) { }
    @Override public void lockToLandscape(boolean locked) { }
    @Override public void unlockOrientation() { }
    @Override public void addCameraStateCallback(CameraStateCallback callback) { stateCallbacks.add(callback); }
    @Override public void removeCameraStateCallback(CameraStateCallback callback) { stateCallbacks.remove(callback); }
    @Override public void addFrameHandler(FrameHandler frameHandler) { if (!frameHandlers.contains(frameHandler)) frameHandlers.add(frameHandler); }
    @Override public void removeFrameHandler(FrameHandler frameHandler) { frameHandlers.remove(frameHandler); }
    @Override public void addPictureCallback(BasePictureCallback pictureCallback) { pictureCallbacks.add(pictureCallback); }
    @Override public void removePictureCallback(BasePictureCallback pictureCallback) { pictureCallbacks.remove(pictureCallback); }
    @Override public void addTakePictureCallback(CameraTakePictureCallback c) { takePictureCallbacks.add(c); }
    @Override public void removeTakePictureCallback(CameraTakePictureCallback c) { takePictureCallbacks.remove(c); }
    @Override public void setPreviewMode(CameraPreviewMode previewMode) { this.previewMode = previewMode; }
    @Override public void setForceMaxSnappingSize(boolean forceMaxSnappingSize) { }
    @Override public void setDelayAfterFocusCompleteMs(long delay) { delayAfterFocusCompleteMs = delay; }
    @Override public long getDelayAfterFocusCompleteMs() { return delayAfterFocusCompleteMs; }
    @Override public void setOpticalZoomRange(ZoomRange zoomRange) { }
    @Override public void setOpticalZoomLevel(float level) { }
    @Override public void setPhysicalZoom(float magnification) { }
    @Override public void setShutterSound(boolean enabled) { shutterSound = enabled; }
    @Override public void lockMinFocusDistance(boolean enabled) { }
    @Override public void usePinchToZoom(boolean enabled) { }
    @Override public void setCaptureCallback(CaptureCallback captureCallback) { this.captureCallback = captureCallback; }
    @Override public void setCameraOpenCallback(CameraOpenCallback callback) { cameraOpenCallback = callback; }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends FrameHandler> T getAttachedFrameHandler(Class<T> frameHandlerClass) {
        for (FrameHandler h : frameHandlers) if (frameHandlerClass.isInstance(h)) return (T) h;
        return null;
    }
}
