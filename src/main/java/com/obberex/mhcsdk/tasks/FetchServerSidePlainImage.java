/*
 * Downloads an image from a URL in the background, decodes it at full size with no sampling, and
 * caches it either in internal storage or in the user's in-memory image map, chosen by the SDK's
 * local-storage setting. On success, the UI-thread step puts the bitmap into the given view and
 * sets the view to 64 by 64 px. The constructor queues the task through the base class without
 * asking it to cancel other tasks.
 */
package com.obberex.mhcsdk.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.utils.Utils;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetch Server-side images - no special processing required
 */
public class FetchServerSidePlainImage extends MHCAsyncTask {
    private static final String TAG = "FetchServerSidePlainImg";

    String imageURL;
    ImageView imgView;
    Bitmap bm;

    public FetchServerSidePlainImage(Context context, String imageURL, ImageView imgView) {
        super(context, false);
        this.imageURL = imageURL;
        this.imgView = imgView;
    }

    protected Boolean doInBackground(Void... args) {
        try {
            URL url = new URL(imageURL);
            InputStream is = url.openConnection().getInputStream();

            Bitmap bmp;
            // The inner finally closes the stream even when decoding throws; that exception then
            // reaches the outer catch and the task reports failure.
            try {
                bmp = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            // When decodeStream returns null because the data is not a decodable image, caching is
            // skipped but the task still returns TRUE, so the view is given a null bitmap.
            bm = bmp;
            if (bmp != null) {
                if (MHCSDK.getInstance().isUseLocalStorage())
                    Utils.saveToInternalStorage(mContext, imageURL, bmp);
                else // otherwise keep the images in memory
                    MhcUser.getInstance().getServerSideImages().put(imageURL, bmp);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    /**
     * Failure has no callback here; only the base class's dialog dismissal and task removal run.
     */
    protected void onPostExecute(Boolean succeeded) {
        super.onPostExecute(succeeded);
        if (succeeded) {
            if (imgView != null) {
                imgView.setImageBitmap(bm);
                // The view must already have layout params, because they are changed in place
                // rather than replaced.
                imgView.getLayoutParams().width = 64;
                imgView.getLayoutParams().height = 64;
                imgView.requestLayout();
            }
        }
    }
}
