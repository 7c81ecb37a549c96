/*
 * A dialog fragment that shows an MhcBaseFragment page full screen as a child fragment, with a
 * close button and a themed title bar. The caller hands over the page, the host activity and an
 * optional dismiss listener through setters before showing it. On the first onResume the page is
 * attached, linked through setDialogInterface, and the current theme JSON is saved. The page
 * reports back through updateTitleBar, setUserStateAffected and closeDialog. On dismiss the
 * listener runs first; then either the activity's current fragment is reloaded (when the page
 * reported a user-state change) or the saved theme is restored.
 */
package com.obberex.mhcsdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obberex.mhcsdk.utils.NavigationUtil;
import com.obberex.mhcsdk.utils.ThemeManager;

import java.util.HashMap;

import org.json.JSONObject;

/* A fragment representing the pages displayed modally */
public class ModalPageLayoutFragment extends DialogFragment implements DialogIf {
    private static final String TAG = "ModalPageLayoutFragment";

    /**
     * Must be an MhcBaseFragment, because loadPage casts it to one.
     */
    Fragment fragment;
    JSONObject themeJSON;
    MhcBaseFragment page;
    HashMap<String, String> modalAttrs;
    FragmentActivity fragmentActivity;
    DialogInterface.OnDismissListener dismissListener;
    View rootView;
    boolean userStateAffected = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be turned off before content is added to the dialog window, which
        // is why this comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //Ensure we do not show the title
        rootView = inflater.inflate(R.layout.lib_modal_pagelayout, container);
        View cancelButton = rootView.findViewById(R.id.close_btn);

        //On tap no or init cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelForm();
            }
        });
        getDialog().setTitle(" ");
        return rootView;
    }

    public void loadPage() {
        // The snapshot is taken before the page loads, so theme changes the page makes can be
        // undone in onDismiss.
        themeJSON = MhcUser.getInstance().theme.getThemeJSONObject();
        page = (MhcBaseFragment) fragment;
        page.setDialogInterface(this);
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.page_containerid, page);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_HIGH, e.toString(),e);
        }
        ThemeManager.styleModalToolBar(rootView.findViewById(R.id.titleBarView));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume only, so the page is attached and the theme snapshot taken
        // once.
        if (page == null) {
            loadPage();
        }
        // The window size is forced to match the parent on every resume, not only the first.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

        // Set screen width to match_parent (fullscreen)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Set screen height to match_parent (fullscreen)
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener !=null) {
            this.dismissListener.onDismiss(dialog);
        }
        // A page that changed user state gets a reload of the underlying fragment; otherwise only
        // the saved theme snapshot is restored, and any failure there is ignored.
        if(userStateAffected) {
            NavigationUtil.reloadCurrentFragment(fragmentActivity);
        }else  {
            try {
                MhcUser.getInstance().theme.loadTheme(themeJSON); //Restore theme json
            }catch(Exception e) {
               //Really nothing to do about this.
            }
        }
    }
    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }


    private void cancelForm() {
        this.dismiss();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setModalAttrs(HashMap<String, String> modalAttrs) {
            this.modalAttrs = modalAttrs;
    }
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void setUserStateAffected(boolean userStateAffected) {
        // Set by the page's handleClientActions when it receives a "userStateAffected" action.
        this.userStateAffected = userStateAffected;
    }


    @Override
    public void updateTitleBar(String title) {
        // Needs rootView from onCreateView, so the page can update the title only after the
        // dialog's view exists.
        TextView titleView = (TextView) rootView.findViewById(R.id.titleView);
        titleView.setText(title);
    }
    @Override
    public void closeDialog() {
        this.dismiss();
    }
}
