/*
 * Shows a two-item menu anchored to the bottom of the screen over a web page. The caller sets the
 * hit test result and the callback with the setters before showing it. onViewCreated routes both
 * buttons to onClick, which either passes the stored result to the callback or closes the dialog.
 * Both fields are plain references and are not saved in a Bundle, so after the fragment is
 * recreated they are null and the save item only closes the menu.
 */
package com.belvilin.user.webview.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvilin.user.R;
import com.belvilin.user.ui.dialog.base.BaseDialogFragment;
import com.belvilin.user.webview.dialog.callback.MenuItemClickCallback;

/**
 * 长按图片菜单: "save image" hands the long-pressed hit test result to the callback, which saves
 * the image and closes this dialog; "cancel" only closes it.
 */
public class MenuDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = MenuDialog.class.getSimpleName();

    /**
     * Set before show. When it is null, the save item behaves like cancel.
     */
    private WebView.HitTestResult mHitTestResult;
    private MenuItemClickCallback mItemClickCallback;

    public void setHitTestResult(WebView.HitTestResult hitTestResult) {
        this.mHitTestResult = hitTestResult;
    }

    public void setItemClickCallback(MenuItemClickCallback itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the dialog framework adds the inflated view to its window
        // itself.
        return inflater.inflate(R.layout.dialog_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.menu_save_img).setOnClickListener(this);
        view.findViewById(R.id.menu_cancel).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then; the gravity passed in is
        // BOTTOM.
        setDialogHeightWrapContent(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_save_img:
                // The callback dismisses the dialog itself (WebViewActivity.itemClickSaveImg).
                if (mItemClickCallback != null && mHitTestResult != null) {
                    mItemClickCallback.itemClickSaveImg(mHitTestResult);
                } else {
                    // Without both a result and a callback nothing can save the image, so the tap
                    // only closes the menu.
                    dismiss();
                }
                break;
            case R.id.menu_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
