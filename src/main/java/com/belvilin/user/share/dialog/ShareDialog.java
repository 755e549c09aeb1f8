/*
 * Bottom dialog fragment with a four-icon grid and a cancel button. The icon order set in
 * onViewCreated fixes each grid position, and onItemClick maps positions back through the POS_
 * constants to one SharePlatform method. The listener is held only in a field, so after recreation
 * the host activity is used if it implements the interface. Cancel just closes the dialog.
 */
package com.belvilin.user.share.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvilin.user.R;
import com.belvilin.user.share.ShareDatasAdapter;
import com.belvilin.user.ui.dialog.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分享平台对话框: a bottom sheet with the four share platforms and a cancel button. A tap closes the
 * dialog and hands the chosen platform to the SharePlatform listener, which does the sharing.
 */
public class ShareDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = ShareDialog.class.getSimpleName();

    // Grid positions, in the order of the icons below (as in ShareEntryActivity).
    private static final int POS_WECHAT = 0;
    /**
     * These values must match the icon indexes listed in onViewCreated; reordering the icons
     * without changing them sends taps to the wrong platform.
     */
    private static final int POS_CIRCLE = 1;
    private static final int POS_WEIBO = 2;
    private static final int POS_QZONE = 3;

    private SharePlatform mSharePlatform;

    public void setSharePlatform(SharePlatform sharePlatform) {
        this.mSharePlatform = sharePlatform;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.share_dialog_gd);
        List<Integer> shareChannelList = new ArrayList<Integer>();
        // The array order here defines the grid positions; for example, tapping the third icon
        // gives position 2, which is POS_WEIBO and calls WeiBo().
        Collections.addAll(shareChannelList, new Integer[]{R.mipmap.wechat, R.mipmap.circle, R.mipmap.weibo, R.mipmap.qzone});
        gridView.setAdapter(new ShareDatasAdapter(shareChannelList, getActivity()));
        gridView.setOnItemClickListener(this);
        view.findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog's window exists only once the dialog has been
        // created.
        setDialogHeightWrapContent(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is wired to this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.share_dialog_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A dialog restored by the system has lost its listener; the host activity stands in.
        SharePlatform sharePlatform = mSharePlatform;
        if (sharePlatform == null && getActivity() instanceof SharePlatform) {
            sharePlatform = (SharePlatform) getActivity();
        }
        // Closed before the platform method runs, so the share screens open without this dialog in
        // front; with no listener at all, the tap only closes it.
        dismiss();
        if (sharePlatform == null) {
            return;
        }
        switch (position) {
            case POS_WECHAT:
                sharePlatform.WeChat();
                break;
            case POS_CIRCLE:
                sharePlatform.Circle();
                break;
            case POS_WEIBO:
                sharePlatform.WeiBo();
                break;
            case POS_QZONE:
                sharePlatform.QZone();
                break;
            // Any other position does nothing beyond closing the dialog.
            default:
                break;
        }
    }

    /**
     * 分享平台
     */
    public interface SharePlatform {
        /**
         * QQ空间
         */
        void QZone();

        /**
         * 新浪微博
         */
        void WeiBo();

        /**
         * 微信好友
         */
        void WeChat();

        /**
         * 微信朋友圈
         */
        void Circle();
    }
}
