/*
 * Base class for the SDK's AsyncTasks: each instance registers itself with MHCSDK when constructed
 * and removes itself in onPostExecute. A progress dialog is shown in onPreExecute and dismissed
 * after the work or on cancel. The dialog is a Lottie dialog fragment or a plain translucent
 * Dialog, chosen by MHCSDK.isLottieAnimation(). Subclasses set showProgress and statusMessage
 * before execution, because onPreExecute reads them when the dialog is built.
 */
package com.obberex.mhcsdk.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.LottieDialogFragment;
import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.R;

import java.util.concurrent.Future;

/**
 * Base class for all other MHC asynchronous tasks.  Provides standardization between most of those tasks including displaying and dismissing a progress dialog;
 */
abstract public class MHCAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "MHCAsyncTask";
    /**
     * The one-argument constructor sets this to true; isCancelAllOtherTasks exposes it.
     */
    protected boolean cancelAllOtherTasks = true;
    private Dialog mProgressDialog = null;
    private DialogFragment lottieDialog = null;
    /**
     * Optional handle set through setFuture; cancelTask cancels it only while it is still pending.
     */
    Future<String> future;
    protected String statusMessage = "";
    protected boolean showProgress = true;
    /**
     * Set only when a dialog was actually created, so dismiss acts at most once per shown dialog.
     */
    private boolean inProgress = false;
    protected final Context mContext;


    public MHCAsyncTask(Context context) {
        this(context, true);
    }

    public MHCAsyncTask(Context context, boolean cancelAllOtherTasks) {
        super();
        this.mContext = context;
        this.cancelAllOtherTasks = cancelAllOtherTasks;
        // Queued before any subclass constructor body runs, so subclass fields are still unset at
        // this point.
        MHCSDK.queueTask(this);
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public void cancelTask() {
        if (this.future != null && !this.future.isDone() && !this.future.isCancelled())
            this.future.cancel(true);

        // AsyncTask cancellation leads to onCancelled instead of onPostExecute, and onCancelled
        // dismisses the dialog.
        this.cancel(true);
    }

    public boolean isCancelAllOtherTasks() {
        return cancelAllOtherTasks;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void showProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        // Guards against a second dialog if a dialog is already shown.
        if (!inProgress && showProgress)
            showProgressDialog();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (inProgress)
            dismiss();
        MHCSDK.removeTask(this);
    }

    public void dismiss() {
        if (inProgress) {
            // The Lottie dialog takes precedence, and dismissal errors, such as a window that is
            // already gone, are only logged; the fields are reset either way.
            try {
                if (lottieDialog != null)
                    lottieDialog.dismiss();
                else if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            } catch (Exception ex) {
                Log.e(TAG, "Error while dismissing dialog... " + ex.toString());
            }
            mProgressDialog = null;
            lottieDialog = null;
            inProgress = false;
        }
    }

    @Override
    protected void onCancelled() {
        dismiss();
    }

    private void showProgressDialog() {
        // In the Lottie path, a dialog is shown only when the context is a FragmentActivity;
        // otherwise nothing appears and inProgress stays false.
        if (MHCSDK.isLottieAnimation()) {
            try {
                LottieDialogFragment d = new LottieDialogFragment();
                lottieDialog = d.newInstance();
                if(mContext instanceof FragmentActivity) {
                    lottieDialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
                    inProgress = true;
                } else if(mContext instanceof AppCompatActivity){
                    lottieDialog.show(((AppCompatActivity)mContext).getSupportFragmentManager(), "");
                    inProgress = true;
                }

            } catch (Exception ex) {
                MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_HIGH, ex.toString(), ex);
            }
        }

        else {
            mProgressDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View progressView = li.inflate(R.layout.progress_dialog_layout, null);
            // The status text is filled in only when a message was set; the default empty message
            // leaves that view as the layout defines it.
            if (!statusMessage.isEmpty()) {
                TextView statusMessageText = (TextView) progressView.findViewById(R.id.status_message);
                statusMessageText.setText(statusMessage);
                statusMessageText.setVisibility(View.VISIBLE);
            }

            mProgressDialog.setContentView(progressView);
            Window window = mProgressDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Back or an outside touch closes only the dialog; no cancel listener is attached, so
            // the task keeps running.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);

            // A non-Activity or finishing context skips show(), but inProgress is still set so
            // that dismiss clears the dialog reference.
            if(mContext instanceof Activity && !( (Activity) mContext).isFinishing())
                mProgressDialog.show();

            inProgress = true;
        }
    }

}
