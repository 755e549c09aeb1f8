/*
 * Shows the signed-in user's avatar, name and mobile, or a sign-in prompt, above a menu list. The
 * user is looked up again whenever the tab becomes visible or a sign-in or settings screen
 * returns. Each menu row maps by position to a screen, a dialog or an upgrade check. Entries that
 * need a user first check the login flag and the local record, and start sign-in when either is
 * missing. The upgrade check calls back into endCheck.
 */
package com.belvilin.user.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belvilin.bundle.util.ViewUtil;
import com.belvilin.user.R;
import com.belvilin.user.api.cst.RequestCode;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.db.DbDao;
import com.belvilin.user.order.OrderListActivity;
import com.belvilin.user.share.ShareEntryActivity;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.upgrade.UpgradeManager;
import com.belvilin.user.upgrade.VersionCheckListener;
import com.belvilin.user.user.adapter.FillDatasAdapter;
import com.belvilin.user.user.feedback.dialog.FeedBackDialog;
import com.belvilin.user.user.login.FastLoginActivity;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;
import com.belvilin.user.utils.TinyImg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的: shows the signed-in user (avatar, name, mobile) or a way to sign in, and the entries of
 * R.array.mine_main. The user is read again from the local database whenever the tab comes back,
 * so sign-in, logout and personal data changes show without a reload.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        VersionCheckListener {
    /**
     * Holds the class's simple name, "MineFragment".
     */
    public static final String TAG = MineFragment.class.getSimpleName();

    // Positions in R.array.mine_main; each entry opens the screen named here.
    private static final int ITEM_ORDER = 0;         // 我的订单 -> OrderListActivity
    /**
     * These constants must follow the order of R.array.mine_main. Reordering the array without
     * them makes a row open the wrong screen, because onItemClick switches on the raw position.
     */
    private static final int ITEM_PERSON_DATA = 1;   // 个人资料 -> PersonDataActivity
    private static final int ITEM_SHARE = 2;         // 分享给好友 -> ShareEntryActivity
    private static final int ITEM_UPGRADE = 3;       // 检查更新 -> UpgradeManager
    private static final int ITEM_FEEDBACK = 4;      // 意见反馈 -> FeedBackDialog (its title)
    private static final int ITEM_SETTING = 5;       // 设置 -> PersonalSettingActivity (its title)
    private static final int ITEM_TEL = 6;           // 客服电话 -> dialer

    /**
     * This is null until onCreateView runs, and refreshUser uses that as its sign that the views
     * exist.
     */
    private View mRootView;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mMobile;
    private TextView mLogin;
    /**
     * Set in onViewCreated, so refreshUser must not run before it.
     */
    private TinyImg mTinyImg;

    public MineFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Avatars are requested through the image-resize query with width 300, height 200 and
        // quality 90.
        mTinyImg = new TinyImg(300, 200, 90);
        // Views are looked up in this fragment's own view, never through the activity.
        mAvatar = (ImageView) view.findViewById(R.id.mine_avatar);
        mName = (TextView) view.findViewById(R.id.mine_name);
        mMobile = (TextView) view.findViewById(R.id.mine_mobile);
        mLogin = (TextView) view.findViewById(R.id.mine_login);
        view.findViewById(R.id.mine_user_layout).setOnClickListener(this);

        ListView listView = (ListView) view.findViewById(R.id.mine_list);
        // The resource array is copied into a new list, which the adapter then holds as its data.
        List<String> items = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mine_main)));
        listView.setAdapter(new FillDatasAdapter(items, getActivity()));
        listView.setOnItemClickListener(this);

        // The first fill happens here. Later fills come from onResume, onHiddenChanged and
        // onActivityResult.
        refreshUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from any screen (sign-in, settings, personal data) the user may have changed.
        refreshUser();
    }

    /**
     * When the tab is switched by hide and show, onResume does not fire, so becoming visible must
     * refresh the user itself.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes lead to the same full refresh, so the result code is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        // LOGIN_REQUEST: RESULT_OK after sign-in; LOGIN_OUT: RESULT_OK after logout in settings.
        if (requestCode == RequestCode.LOGIN_REQUEST || requestCode == RequestCode.LOGIN_OUT) {
            refreshUser();
        }
    }

    /**
     * Shows the current user from the local database, or the sign-in prompt when nobody is signed
     * in or no record is stored for the current user id.
     */
    private void refreshUser() {
        // Returns before the view exists, because the view fields are still null then.
        if (mRootView == null) {
            return;
        }
        // Returns null when the login flag is off or when no record matches the stored user id;
        // both cases show the prompt.
        UserInfo userInfo = getCurUser();
        if (userInfo == null) {
            mAvatar.setImageResource(R.mipmap.bj);
            ViewUtil.viewGone(mName);
            ViewUtil.viewGone(mMobile);
            ViewUtil.viewVisiable(mLogin);
            return;
        }
        ViewUtil.viewGone(mLogin);
        ViewUtil.viewVisiable(mName);
        ViewUtil.viewVisiable(mMobile);
        mName.setText(userInfo.getUser_name());
        mMobile.setText(userInfo.getMobile());
        String avatar = userInfo.getUser_avatar();
        // An empty avatar URL skips Glide and shows the default image directly.
        if (!TextUtils.isEmpty(avatar)) {
            // The same default image is used while loading and on a failed load, so a failed load
            // looks like the no-avatar case.
            Glide.with(this).load(mTinyImg.tiny(avatar)).placeholder(R.mipmap.bj).error(R.mipmap.bj).into(mAvatar);
        } else {
            mAvatar.setImageResource(R.mipmap.bj);
        }
    }

    private UserInfo getCurUser() {
        // Both the login flag and a database record are required. A flag without a stored record
        // counts as signed out.
        if (mActivity == null || !SettingUtils.getIsLogin(mActivity)) {
            return null;
        }
        return DbDao.getUserByUserId(SettingUtils.getCurUserId(mActivity));
    }

    /**
     * This reads the database on every call, so each click sees the current state.
     */
    private boolean isLogin() {
        return getCurUser() != null;
    }

    /**
     * Started from this fragment, so the result comes back to onActivityResult here.
     */
    private void startLogin() {
        // The fragment's own startActivityForResult is used instead of the activity's, so
        // LOGIN_REQUEST comes back to this fragment's onActivityResult.
        startActivityForResult(new Intent(mActivity, FastLoginActivity.class), RequestCode.LOGIN_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_user_layout:
                // Tapping the header opens personal data when signed in and sign-in otherwise. Row
                // ITEM_PERSON_DATA below does the same.
                if (isLogin()) {
                    ActivityDispatcher.startActivity(mActivity, PersonDataActivity.class);
                } else {
                    startLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case ITEM_ORDER:
                if (isLogin()) {
                    ActivityDispatcher.startActivity(mActivity, OrderListActivity.class);
                } else {
                    startLogin();
                }
                break;
            case ITEM_PERSON_DATA:
                if (isLogin()) {
                    ActivityDispatcher.startActivity(mActivity, PersonDataActivity.class);
                } else {
                    startLogin();
                }
                break;
            case ITEM_SHARE:
                // Sharing needs no user.
                ActivityDispatcher.startShareActivity(mActivity, ShareEntryActivity.class, "http://m.carapp.example", "");
                break;
            case ITEM_UPGRADE:
                Toast.makeText(mActivity, R.string.update_loading, Toast.LENGTH_SHORT).show();
                // This fragment is the listener, so the check result arrives in endCheck.
                new UpgradeManager(mActivity, this).isUpdate(mKqcOkHttpClient);
                break;
            case ITEM_FEEDBACK:
                // The dialog is shown through this fragment's manager, tagged with its TAG.
                new FeedBackDialog().show(getFragmentManager(), FeedBackDialog.TAG);
                break;
            case ITEM_SETTING:
                // PersonalSettingActivity answers RESULT_OK after a logout.
                startActivityForResult(new Intent(mActivity, PersonalSettingActivity.class), RequestCode.LOGIN_OUT);
                break;
            case ITEM_TEL:
                ActivityDispatcher.startTEL400Activity(mActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void endCheck(boolean hasNewVersion) {
        // Only the no-update case is reported here; UpgradeManager shows its own dialog otherwise.
        if (!hasNewVersion && mActivity != null) {
            Toast.makeText(mActivity, R.string.update_is_new, Toast.LENGTH_SHORT).show();
        }
    }
}
