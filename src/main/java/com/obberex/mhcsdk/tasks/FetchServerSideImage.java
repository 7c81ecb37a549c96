package com.obberex.mhcsdk.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.utils.MhcWebService;
import com.obberex.mhcsdk.utils.UIHelper;
import com.obberex.mhcsdk.utils.Utils;
import com.obberex.mhcsdk.widgets.AspectRatioImageView;

import java.io.InputStream;

/**
 * Fetch Server-side images.
 * This task is used when the target ImageView needs to know the image's size prior to setting it to the image view.
 * This task downloads an image from a URL passed to it and optionally resizes the image to the provided width and height
 * then it will display it in the provided AspectRatioImageView
 */
public class FetchServerSideImage extends MHCAsyncTask {
    /**
     * Loads a server image whose final size must be known before it is shown, and sizes the
     * AspectRatioImageView to match.
     */
    private static final String TAG = "FetchServerSideImage";

    String imageURL;
    AspectRatioImageView imgView;
    Bitmap bm;
    FetchServerSideImage.AsyncResponse delegate;
    int reqWidthPx;
    int reqHeightPx;

    /**
     * Constructor
     * @param context Context
     * @param imageURL String - The URL of the image
     * @param imgView AspectRatioImageView
     * @param reqWidthPx int - how big to make the image horizontally
     * @param reqHeightPx int - how big to make the image vertically
     * @param delegate FetchServerSideImage.AsyncResponse - informs the caller of whether this task succeeded or not, and some related info on the image
     */
    public FetchServerSideImage(Context context, String imageURL, AspectRatioImageView imgView, int reqWidthPx, int reqHeightPx, FetchServerSideImage.AsyncResponse delegate) {
        super(context, false);
        this.imageURL = imageURL;
        this.imgView = imgView;
        this.reqWidthPx = reqWidthPx;
        this.reqHeightPx = reqHeightPx;
        this.delegate = delegate;
        this.showProgress = false;
    }

    /**
     * Runs off the main thread. Returns false when either stream cannot be opened or anything
     * throws; the decoded bitmap is kept in bm for onPostExecute.
     */
    protected Boolean doInBackground(Void... args) {
        try {
            InputStream in = MhcWebService.openInputStreamForImageDownload(imageURL);
            if (in == null) return false;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header to learn the image size without allocating
            // pixels. That uses up the stream, so it is closed and the URL is opened a second time
            // for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // Whichever requested side is positive fixes the other from the image's aspect ratio,
            // and width wins if both are set. Example: a 1200x800 image with reqWidthPx 300 gives
            // scaleFactor 4.0 and reqHeightPx 200.
            if (reqWidthPx > 0) {
                float scaleFactor = (float)imageWidth / reqWidthPx;
                reqHeightPx = (int) (imageHeight / scaleFactor);
            } else {
                if (reqHeightPx > 0) {
                    float scaleFactor = (float) imageHeight / reqHeightPx;
                    reqWidthPx = (int) (imageWidth / scaleFactor);
                }
                else { // just use their alloted size
                    reqWidthPx = imageWidth;
                    reqHeightPx = imageHeight;
                }
            }

            // Calculate inSampleSize based on the required width/height that we calculated above
            options.inSampleSize = UIHelper.calculateInSampleSize(options, reqWidthPx, reqHeightPx);

            // This must be reset, or the second decode would again return no bitmap.
            options.inJustDecodeBounds = false;
            in = MhcWebService.openInputStreamForImageDownload(imageURL);
            if (in == null) return false;
            bm = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // A stream that does not decode leaves bm null. Nothing is stored, and the task still
            // returns true.
            if (bm != null) {
                // The bitmap is kept under imageURL, either in internal storage or in the user's
                // in-memory image collection.
                if (MHCSDK.getInstance().isUseLocalStorage())
                    Utils.saveToInternalStorage(mContext, imageURL, bm);
                else // otherwise keep the images in memory
                    MhcUser.getInstance().getServerSideImages().put(imageURL, bm);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    protected void onPostExecute(Boolean succeeded) {
        super.onPostExecute(succeeded);
        if (succeeded) {
            if (imgView != null) {
                imgView.setImageBitmap(bm);
                // Only the width is set, from reqWidthPx after the scaling above. The height is
                // left to the view.
                imgView.getLayoutParams().width = reqWidthPx;
                imgView.requestLayout();
            }

            if (delegate != null)
                delegate.processFinish(true, imageURL, bm);

        }
        else {
            if (delegate != null)
                delegate.processFinish(false, imageURL, null);
        }
    }

    /**
     * Called from onPostExecute on the main thread. bm is null whenever succeeded is false.
     */
    public interface AsyncResponse {
        void processFinish(boolean succeeded, String imageURL, Bitmap bm);
    }
}
