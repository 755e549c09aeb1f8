/*
 * Shows the signed-in user's avatar, mobile number and nickname, read from the local user
 * database, and lets the user change the avatar or the nickname. Tapping the photo opens a picker.
 * onActivityResult previews the first chosen image, compresses it and uploads the compressed copy.
 * uploadAvatarCallback then writes the image address returned by the server into the local user
 * record and sets the update flag. Tapping the nickname row starts NickNameActivity for result,
 * and a result under request code 1 reloads the name from the database.
 */
package com.belvilin.user.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvilin.bundle.util.AlbumUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.api.callback.JsonCallback;
import com.belvilin.user.bean.UserInfo;
import com.belvilin.user.db.DbDao;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.user.utils.UserUtils;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;
import com.belvilin.user.utils.TinyImg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.cst.PhotoCst;
import me.iwf.photopicker.utils.PhotoPickerIntent;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PersonDataActivity extends BaseTitlebarActivity implements View.OnClickListener {
    private ImageView mHeadImg;
    private Activity mActivity;
    private TextView mAcctountName;
    private TextView mNickNameTv;
    /**
     * Built in initViews with the values 300, 200 and 90; its tiny method turns the stored avatar
     * address into the address Glide loads.
     */
    private TinyImg mTinyImg;

    @Override
    protected int getContentView() {
        return R.layout.activity_person_data;
    }

    @Override
    protected void initViews() {
        mTinyImg = new TinyImg(300, 200, 90);
        // Kept so the upload callback and the NickNameActivity launch can take this activity as
        // their context.
        mActivity = this;
        mHeadImg = (ImageView) findViewById(R.id.mine_photo);
        mHeadImg.setOnClickListener(this);
        findViewById(R.id.nicknameLayout).setOnClickListener(this);
        mNickNameTv = (TextView) findViewById(R.id.nickname);
        mAcctountName = (TextView) findViewById(R.id.accounts_num);
        String userId = SettingUtils.getCurUserId(mContext);
        // With no stored user id or no matching record, userInfo is null and all three views keep
        // their layout defaults.
        UserInfo userInfo = DbDao.getUserByUserId(userId);
        if (userInfo != null) {
            String avatar = userInfo.getUser_avatar();
            // An empty avatar skips Glide and leaves the layout's image in place; a non-empty one
            // shows R.mipmap.bj while loading and again if loading fails.
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(this).load(mTinyImg.tiny(avatar)).placeholder(R.mipmap.bj).error(R.mipmap.bj).into(mHeadImg);
            }
            mAcctountName.setText(userInfo.getMobile());
            mNickNameTv.setText(userInfo.getUser_name());
        }

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setTitleBar() {
        setCenterText(R.string.personal_data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both the picker and the nickname screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoCst.SELECT_IMG_REQUEST_CODE) {
                if (data != null) {
                    // The picker returns its paths under "img_paths"; only the first path is used,
                    // even if several come back.
                    ArrayList<String> selectedImgPaths = data.getStringArrayListExtra("img_paths");
                    if (selectedImgPaths != null && selectedImgPaths.size() > 0) {
                        String path = selectedImgPaths.get(0);
                        File file = new File(path);
                        // The preview loads from the original file at once, before the upload
                        // starts, so the header shows the new image even if the upload later
                        // fails.
                        Glide.with(this).load(file).centerCrop().dontAnimate().into(mHeadImg);
                        // The compressed copy is what gets uploaded; if compression yields an
                        // empty path, nothing is sent, though the preview is already showing.
                        String compressedBmpPath = AlbumUtil.getCompressedBmpPath(path, mContext);
                        if (!TextUtils.isEmpty(compressedBmpPath)) {
                            File compressedFile = new File(compressedBmpPath);
                            uploadAvatar(compressedFile);
                        }
                    }
                }
            } else if (requestCode == 1) {
                // The new name is read back from the database rather than from the result Intent,
                // which is not read here.
                UserInfo userInfo = DbDao.getUserByUserId(SettingUtils.getCurUserId(mContext));
                if (userInfo != null) {
                    mNickNameTv.setText(userInfo.getUser_name());
                    DbDao.updateUser(userInfo);
                }
            }
        }
    }

    /**
     * Uploads the avatar file; the outcome is handled by uploadAvatarCallback.
     */
    private void uploadAvatar(File file) {
        try {
            // Besides the file, uploadImg receives an empty string, "1", the callback and this
            // activity.
            mKqcOkHttpClient.uploadImg(file, "",
                    "1",
                    new uploadAvatarCallback(mActivity),
                    this);
        } catch (IOException e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_photo:
                // The picker's result is handled in onActivityResult, which accepts it only under
                // PhotoCst.SELECT_IMG_REQUEST_CODE.
                PhotoPickerIntent.startPhotoPicker(this, true, 1);
                break;
            case R.id.nicknameLayout:
                // This request code 1 must match the else-if branch in onActivityResult, or the
                // nickname label will not refresh on return.
                ActivityDispatcher.startActivityForResult(mActivity, NickNameActivity.class, 1);
                break;
            case R.id.mine_detail_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the upload reply into a JSONObject and keeps a busy indicator up from onBefore until
     * onAfter.
     */
    class uploadAvatarCallback extends JsonCallback {

        public uploadAvatarCallback(Context context) {
            super(context);
        }

        @Override
        public JSONObject parseNetworkResponse(Response response) throws Exception {
            return getResponseJsonObject(response);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            PersonDataActivity.this.show(PersonDataActivity.this.mContext);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            PersonDataActivity.this.dismiss();
        }

        @Override
        public void onResponse(JSONObject uploadReponse) {
            super.onResponse(uploadReponse);
            // An empty result from getHeadImgSrc is treated as a failed upload.
            String headImg = UserUtils.getHeadImgSrc(uploadReponse);
            if (!TextUtils.isEmpty(headImg)) {
                // Saving the address on the local record is what makes initViews show the new
                // avatar the next time this screen opens.
                UserInfo userInfo = DbDao.getUserByUserId(SettingUtils.getCurUserId(PersonDataActivity.this.mContext));
                if (userInfo != null) {
                    userInfo.setUser_avatar(headImg);
                    DbDao.updateUser(userInfo);
                }
                // The flag is set even when no local record was found to update.
                SettingUtils.setIsUpdateUserInfo(PersonDataActivity.this.mContext, true);
            } else {
                ToastUtils.toast(PersonDataActivity.this.mContext, R.string.upload_avatar);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            // A failed request shows the same toast as a reply with no avatar address.
            ToastUtils.toast(PersonDataActivity.this.mContext, R.string.upload_avatar);
        }
    }

}
