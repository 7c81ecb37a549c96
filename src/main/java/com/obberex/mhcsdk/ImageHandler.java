package com.obberex.mhcsdk;

/** Camera and gallery image capture offered by a page to its elements. */
public interface ImageHandler {
    void initiateImageCapture(LibPageLayoutFragment.ImageHandlerResponse response);
    void initiateImageSelection(LibPageLayoutFragment.ImageHandlerResponse response);
}
