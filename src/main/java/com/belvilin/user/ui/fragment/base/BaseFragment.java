/*
 * Base fragment whose onAttach stores the activity and fetches the HTTP client for subclasses, and
 * whose show and dissmiss pair manages one loading dialog. onPause closes that dialog, so it never
 * outlives the visible screen.
 */
package com.belvilin.user.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.belvilin.loaddialog.LDBuilder;
import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;

/**
 * Fragment基类
 * Holds the host activity and the shared HTTP client from onAttach on, and shows the loading
 * dialog the way BaseActivity does.
 */
public class BaseFragment extends Fragment {

    /**
     * Bundle key under which MainActivity stores each tab's fragment tag; also a log tag.
     */
    public static String TAG = BaseFragment.class.getSimpleName();
    /**
     * Holds the same string as TAG, since both are set when the class loads.
     */
    public static String LOG_TAG = TAG;

    protected Activity mActivity;
    protected KqcOkHttpClient mKqcOkHttpClient;
    protected LDBuilder dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subclasses that override onAttach call super first, so both are ready in their code.
        mActivity = activity;
        // Both fields are set together here, so they are null before onAttach and a subclass must
        // not use them earlier.
        mKqcOkHttpClient = KqcOkHttpClient.getInstance(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // As in BaseActivity, the loading dialog does not stay up once the screen leaves the front.
        dissmiss();
    }

    protected void show(Context context) {
        // Each call builds a new dialog and replaces the reference, so dissmiss() only reaches
        // the latest one.
        dialog = LDBuilder.getInstance().setCancelable(false).setLoadMsg(context.getString(R.string.comm_loading)).build(context);
        // The user cannot cancel this dialog, so a matching dissmiss() call is required.
        dialog.show();
    }

    protected void dissmiss() {
        // Guards against a call before any show(); the reference is kept, so a second call
        // dismisses the same dialog again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
