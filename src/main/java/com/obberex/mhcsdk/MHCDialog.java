/*
 * Builds a no-title dialog whose layout, text and buttons depend on a DialogType, all set up in
 * onCreate from values the setters stored beforehand. Info-content dialogs fetch HTML on a
 * background task and show it in a WebView that is attached to the layout once the task finishes.
 * Message and confirm dialogs show the stored message, and the modal type hosts buttons supplied
 * by the caller. Button listeners default to dismissing the dialog, which is not cancelable unless
 * a constructor says so. Because onCreate runs only on the first show, setters called after that
 * do not change the views.
 */
package com.obberex.mhcsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;

public class MHCDialog extends Dialog{
    private static final String TAG = "MHCDialog";

    public enum DialogType{
        INFO_CONTENT, INFO_MESSAGE, ALERT, CONFIRM, MODAL_PLE
    }
    /**
     * The one-argument constructor keeps this default and, unlike the others, does not drop the
     * window title feature.
     */
    private DialogType type = DialogType.INFO_MESSAGE;
    private boolean cancelable = false;
    private View.OnClickListener positiveListener, negativeListener;
    /**
     * Only title starts as an empty string; message, infoURL and defaultText stay null until set.
     */
    String message, infoURL, defaultText, title = "";
    private String posButtonLabel, negButtonLabel;
    private TextView positiveButton, negativeButton;
    /**
     * Created in onCreate for INFO_CONTENT only, and read later by the task's onPostExecute.
     */
    WebView webview;
    /**
     * Used only by MODAL_PLE; each Button is added to a layout there, so it must not already have
     * a parent view.
     */
    ArrayList<Button> buttons;

    public MHCDialog(Context context) {
        super(context);
    }

    public MHCDialog(Context context, DialogType type) {
        super(context);
        this.type = type;
        // requestWindowFeature has to run before setContentView, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public MHCDialog(Context context, DialogType type,View.OnClickListener listener) {
        super(context);
        this.type = type;
        this.positiveListener = listener;
        // The same listener serves both buttons, replacing the dismiss-only default.
        this.negativeListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public MHCDialog(Context context, DialogType type, boolean cancelable) {
        super(context);
        this.type = type;
        this.cancelable = cancelable;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before branching so that any type without its own branch, such as ALERT, keeps the
        // info-message layout and its button, but without the message text.
        setContentView(R.layout.lib_dialog_infomessage_layout);
        negativeButton = findViewById(R.id.infodialog_buttonView);

        if(type.equals(DialogType.INFO_CONTENT)){
            setContentView(R.layout.lib_dialog_infocontent_layout);
            negativeButton = findViewById(R.id.infocontent_closeButton);
            defaultText = getContext().getString(R.string.infocontent_not_found);
            // A String argument picks this class's setTitle overload, so the help text goes into
            // the title field passed to styleDialog and is not set directly as the window title.
            this.setTitle(getContext().getResources().getString(R.string.help));
            webview = new WebView(getContext());
            // Colour 0 is fully transparent, so the layout behind the WebView shows through.
            webview.setBackgroundColor(0);
            // Started after the WebView exists, so onPostExecute always finds it.
            new InfoContentTask().execute((Void) null);
        }else if(type.equals(DialogType.INFO_MESSAGE)){
            setContentView(R.layout.lib_dialog_infomessage_layout);
            negativeButton = findViewById(R.id.infodialog_buttonView);
            TextView messageTextView = (TextView)findViewById(R.id.infodialog_messageView);
            ThemeManager.makeBody(messageTextView);
            messageTextView.setText(this.message);


        }else if(type.equals(DialogType.CONFIRM)){
            setContentView(R.layout.lib_dialog_confirminfo_layout);
            positiveButton = findViewById(R.id.confirmdialog_posButtonView);
            negativeButton = findViewById(R.id.confirmdialog_negButtonView);
            TextView messageTextView = (TextView)findViewById(R.id.confirmdialog_messageView);
            ThemeManager.makeBody(messageTextView);
            messageTextView.setText(this.message);
        }else if(type.equals(DialogType.MODAL_PLE)){
            setContentView(R.layout.lib_modaldialog_element_layout);
            TextView messageTextView = (TextView)findViewById(R.id.messageView);
            messageTextView.setText(message);


            // With no buttons set, the buttons block stays empty.
            if (buttons != null){
                LinearLayout buttonsBlock = (LinearLayout)findViewById(R.id.buttonsBlock);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                for (Button button : buttons){
                    button.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                    buttonsBlock.addView(button, layoutParams);
                }
            }


            TextView titleTextView = findViewById(R.id.titleView);
            if (titleTextView != null){
                // A null or empty title leaves the title view's text from the layout in place.
                if (title != null && !title.isEmpty()){
                    titleTextView.setTextColor(getContext().getResources().getColor(R.color.textColorDarkGrey));
                    titleTextView.setTypeface(null, Typeface.NORMAL);
                    titleTextView.setText(title);
                }
            }

        }

        // MODAL_PLE sets its own title view above, so the shared styling is skipped for it.
        if(!type.equals(DialogType.MODAL_PLE)){
            ThemeManager.styleDialog(this,title);
        }
        ThemeManager.makeLink(negativeButton);
        ThemeManager.makeLink(positiveButton);

        // some dialogs require buttons (i.e. CONFIRM)
        if(negativeButton!=null){
            // A listener set by the caller replaces the dismiss default, so it must dismiss the
            // dialog itself if the dialog should close.
            if(negativeListener !=null) {
                negativeButton.setOnClickListener(negativeListener);
            }else{
                negativeButton.setOnClickListener(getDefaultListener());
            }
            // A null or empty label keeps the button text from the layout.
            if(negButtonLabel!=null && !negButtonLabel.isEmpty()) {
                negativeButton.setText(negButtonLabel);
            }
        }
        if(positiveButton!=null){
            if(positiveListener !=null) {
                positiveButton.setOnClickListener(positiveListener);
            }else{
                positiveButton.setOnClickListener(getDefaultListener());
            }
            if(posButtonLabel!=null && !posButtonLabel.isEmpty()) {
                positiveButton.setText(posButtonLabel);
            }
        }
        // Unless the dialog was created as cancelable, back presses and outside touches are
        // ignored, so the dialog closes only through its button listeners.
        this.setCancelable(this.cancelable);

    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Each call builds a new listener, and that listener closes only this dialog.
     */
    public View.OnClickListener getDefaultListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MHCDialog.this.dismiss();
            }
        };
    }

    public void setListener(View.OnClickListener listener){
        this.positiveListener = listener;
        this.negativeListener = listener;
    }

    public void setPositiveListener(View.OnClickListener positiveListener){
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener){
        this.negativeListener = negativeListener;
    }

    public void setInfoURL(String infoURL){
        this.infoURL = infoURL;
    }

    public void setMessage(String message){
        this.message = message;
    }

    /**
     * Gives both buttons the same label; the single-button setters can then override one side.
     */
    public void setButtonLabel(String label){
        this.posButtonLabel = label;
        this.negButtonLabel = label;
    }

    public void setPositiveButtonLabel(String label){
        this.posButtonLabel = label;
    }

    public void setNegativeButtonLabel(String label){
        this.negButtonLabel = label;
    }

    public void setButtons(ArrayList<Button> buttons){
        this.buttons = buttons;
    }



    private class InfoContentTask extends AsyncTask<Void, Void, Boolean> {
        String infoText;

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // retrieve text for info section from service
            try {
                // The default "not found" text is passed along as the fallback value for the
                // request.
                infoText = Utils.getAPIResultString(MHCDialog.this.infoURL,MHCDialog.this.defaultText);
            } catch (Exception e) {
                // If an exception is thrown, infoText falls back to the default text.
                Log.e(TAG,e.toString());
                infoText = MHCDialog.this.defaultText;
                // Returning false does not change what is shown; onPostExecute displays infoText
                // in either case.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // Runs on the UI thread: the text is loaded as HTML with no base URL, and then the
            // WebView is attached to the container in the layout.
            LinearLayout webContainer = (LinearLayout) MHCDialog.this.findViewById(R.id.infocontent_webViewLayout);
            MHCDialog.this.webview.loadDataWithBaseURL(null,infoText, "text/html", "UTF-8", null);
            webContainer.addView(webview);
        }

    }
}
