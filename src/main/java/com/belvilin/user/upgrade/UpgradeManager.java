/*
 * Checks the server for a newer version code, prompts the user, downloads the APK while showing
 * progress in a notification, and starts installation. Control runs from isUpdate to
 * VersionCallback.onResponse, showUpgradeDialog, upgrade and its FileCallBack. On a failed
 * download a retry notification's broadcast reaches UpgradeReceiver, which calls upgrade again.
 * After a download PackageReceiver waits for the package-replaced broadcast to clear the
 * notification and delete the file. mAppUpgradeUrl, mApkFile and mDownLoadNotify are shared across
 * these steps, so showUpgradeNotify must run before any progress, retry or install update.
 */
package com.belvilin.user.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.belvilin.bundle.util.FileUtil;
import com.belvilin.bundle.util.PackageUtils;
import com.belvilin.bundle.util.StorageUtil;
import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.VersionResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.utils.LocalBroadcastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * app升级管理
 */
public class UpgradeManager {
    private Activity mContext;
    private boolean mRetry = false;//是否是重试
    private File mApkFile;//安装文件
    private NotificationManager mNotifyManager;
    private Notification mDownLoadNotify;
    private VersionCheckListener mVersionCheckListener;
    /**
     * One id for every notification here, so each notify replaces the download notification
     * instead of adding another.
     */
    private int mNotifyId = 0;

    /**
     * Set in VersionCallback before the dialog appears; the sure button and the retry receiver
     * both read it later.
     */
    private String mAppUpgradeUrl;//app下载地址
    private KqcOkHttpClient mClient;

    private UpgradeReceiver mUpgradeReceiver;
    private PackageReceiver mPackageReceiver;

    public UpgradeManager(Activity context) {
        this.mContext = context;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public UpgradeManager(Activity context, VersionCheckListener versionCheckListener) {
        this.mContext = context;
        this.mVersionCheckListener = versionCheckListener;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /***
     * 判断是否更新
     */
    public void isUpdate(KqcOkHttpClient kqcOkHttpClient) {
        mClient = kqcOkHttpClient;
        // The result arrives asynchronously in VersionCallback.onResponse, which decides whether
        // to show the dialog.
        kqcOkHttpClient.checkVersion(mContext, new VersionCallback(VersionResp.class, mContext));
    }

    /**
     * 显示版本更新dialog
     *
     * @param msg
     */
    private void showUpgradeDialog(final String msg, String isForce) {
        // Avoids attaching a dialog to an activity that is already finishing.
        if (!mContext.isFinishing()) {
            // The cancel callback is null, so cancel just dismisses; sure starts the download only
            // when external storage is mounted, otherwise it toasts and leaves the dialog open.
            new UpgradeDialog(mContext, null, new UpgradeDialog.updateSure() {
                @Override
                public void Sure(UpgradeDialog dialog) {
                    if (StorageUtil.isExternalStorageMounted()) {
                        dialog.dismiss();
                        upgrade(mAppUpgradeUrl);
                    } else {
                        ToastUtils.toast(mContext, R.string.externalstorage_unmounted);
                    }
                }
            }, msg, isForce).show();
        }
    }

    /**
     * Highest whole percentage already shown; inProgress compares against it so the notification
     * updates at most once per percent.
     */
    private int mNotifiedProgress = 0;//已通知的下载进度

    /**
     * 下载app
     */
    public void upgrade(String appUpgradeUrl) {
        // The name comes from FileUtil.getMd5FileName over the current time in milliseconds, so
        // downloads started at different moments get different file names.
        String apkName = FileUtil.getMd5FileName(String.valueOf(System.currentTimeMillis())) + ".apk";
        StorageUtil.createFilePath(mContext, apkName);
        // mApkFile keeps the full path so PackageReceiver can delete the file after installation.
        mApkFile = new File(StorageUtil.getFilePath(mContext, apkName));
        OkHttpUtils
                .get()
                .url(appUpgradeUrl)
                .build()
                .execute(new FileCallBack(mApkFile.getParent(), apkName) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showUpgradeNotify();
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                        // progress is a fraction of the whole; for example 0.437 becomes 43 after
                        // truncation.
                        int progressNow = (int) (progress * 100);
                        if (progressNow > mNotifiedProgress) {
                            mNotifiedProgress = progressNow;
                            upgradeProgressNofify(progressNow);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Switches the notification to retry mode and registers the receiver that
                        // restarts the download on tap.
                        upgradeRetryNofify();
                    }

                    @Override
                    public void onResponse(File response) {
                        // The retry receiver is no longer needed, and the package receiver is
                        // registered before installation starts so the replacement broadcast is
                        // not missed.
                        unRegisterUpgradeReceiver();
                        registerPackageReceiver();
                        if (mContext != null) {
                            FileUtil.installApk(response, mContext);
                        }
                    }
                });
    }


    /**
     * 版本检查回调
     */
    public class VersionCallback extends BeanCallback {


        public VersionCallback(Class<? extends BaseResponse> clz, Context context) {
            super(clz, context);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);

            if (response != null) {
                // The code is compared as text, so only a code that prints as "0" counts as
                // success.
                if ("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                    // Assumes the response data is an UpgradeVo; a different type would throw
                    // ClassCastException here.
                    UpgradeVo upgradeVo = (UpgradeVo) response.getData();
                    if (upgradeVo != null) {
                        String app_code = upgradeVo.getApp_code();
                        mAppUpgradeUrl = upgradeVo.getApp_url();
                        if (!TextUtils.isEmpty(app_code) && !TextUtils.isEmpty(mAppUpgradeUrl)) {
                            // With app_code "105" and an installed code of 104 the dialog shows; a
                            // non-numeric app_code makes Integer.valueOf throw
                            // NumberFormatException.
                            if (Integer.valueOf(app_code) > PackageUtils.getVersionCode(mContext)) {
                                showUpgradeDialog(upgradeVo.getApp_desc(), upgradeVo.getApp_force());
                            }
                            // endCheck fires only when both the code and the URL are present, so a
                            // failed or empty response never reaches the listener.
                            if (mVersionCheckListener != null) {
                                mVersionCheckListener.endCheck(Integer.valueOf(app_code) > PackageUtils.getVersionCode(mContext));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 显示升级进度条
     */
    private void showUpgradeNotify() {
        // Builds the shared notification that the progress, retry and install methods later
        // change; they dereference mDownLoadNotify and rely on this running first.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        mDownLoadNotify = builder.setTicker(mContext.getString(R.string.upgrade_notify_ticker))
                .setSmallIcon(R.mipmap.ic_launcher).build();
        mDownLoadNotify.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_upgrade);
        mNotifyManager.notify(mNotifyId, mDownLoadNotify);
    }

    /**
     * 下载的新版本进度
     */
    public void upgradeProgressNofify(int progress) {
        // Each update builds a fresh RemoteViews rather than editing the old one, so only the
        // values set here appear.
        mDownLoadNotify.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_upgrade);
        // A maximum of 100 matches the percent scale produced in inProgress.
        mDownLoadNotify.contentView.setProgressBar(R.id.notifyProgress, 100, progress, false);
        mDownLoadNotify.contentView.setTextViewText(R.id.notifyTitle, mContext.getResources().getString(R.string.upgrade_remote_downloading));
        mNotifyManager.notify(mNotifyId, mDownLoadNotify);
    }


    /**
     * 显示升级完成了
     */
    public void upgradeInstallNofify() {
        mDownLoadNotify.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_upgrade);
        mDownLoadNotify.contentView.setProgressBar(R.id.notifyProgress, 100, 100, false);
        mDownLoadNotify.contentView.setTextViewText(R.id.notifyTitle, mContext.getResources().getString(R.string.upgrade_remote_installed));
        mNotifyManager.notify(mNotifyId, mDownLoadNotify);
    }


    /**
     * 显示重新升级的通知
     */
    public void upgradeRetryNofify() {
        // Registered before the notification is posted, so the receiver exists by the time the
        // user taps it.
        registerUpgradeReceiver();
        mDownLoadNotify.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_upgrade);
        mDownLoadNotify.contentView.setProgressBar(R.id.notifyProgress, 100, 0, false);
        mDownLoadNotify.contentView.setTextViewText(R.id.notifyTitle, mContext.getResources().getString(R.string.upgrade_remote_retry));

        // Android 12 and later refuse a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE
        mDownLoadNotify.contentIntent = PendingIntent.getBroadcast(mContext, 0, getRetryIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        mNotifyManager.notify(mNotifyId, mDownLoadNotify);
    }

    /**
     * 注册点击重升级的通知
     */
    public void registerUpgradeReceiver() {
        // one receiver at a time, so a tap on the retry starts one download
        unRegisterUpgradeReceiver();
        mUpgradeReceiver = new UpgradeReceiver();
        mContext.registerReceiver(mUpgradeReceiver, LocalBroadcastUtils.getUpgradeIntentFilter());
    }

    /**
     * 注册 监听app安装监听器
     */
    public void registerPackageReceiver() {
        mPackageReceiver = new PackageReceiver();
        mContext.registerReceiver(mPackageReceiver, LocalBroadcastUtils.getPackageIntentFilter());
    }

    public void unRegisterUpgradeReceiver() {
        try {
            // unregisterReceiver throws when the receiver is not registered; the empty catch lets
            // this run repeatedly, including before any registration.
            mContext.unregisterReceiver(mUpgradeReceiver);
        } catch (Exception e) {
        }
    }

    public void unRegisterPackageReceiver() {
        try {
            mContext.unregisterReceiver(mPackageReceiver);
        } catch (Exception e) {
        }
    }

    public Intent getRetryIntent() {
        Intent intent = new Intent();
        // This action and the UPGRADE_RETRY extra are exactly what UpgradeReceiver.onReceive
        // checks before restarting the download.
        intent.setAction(UpgradeReceiver.RECEIVER_UPGRADE);
        intent.putExtra(UpgradeReceiver.UPGRADE_TYPE, UpgradeReceiver.UPGRADE_RETRY);

        return intent;
    }

    /**
     * 取消升级通知
     */
    private void cancelUpgradeNofify() {
        // Removes the single notification posted under mNotifyId.
        mNotifyManager.cancel(mNotifyId);
    }



    public class UpgradeReceiver extends BroadcastReceiver {
        public static final String RECEIVER_UPGRADE = "com.belvilin.user.receiver.upgrade";
        /**
         * Of these types, only UPGRADE_RETRY is acted on in onReceive.
         */
        public static final int UPGRADE_RETRY = 0;//重试
        public static final int UPGRADE_START = 1;//开始
        public static final int UPGRADE_UPGRADING = 2;//升级中
        public static final int UPGRADE_ERROR = 3;//升级失败
        public static final int UPGRADE_INSTALL_SUCCESS = 4;//安装成功

        public static final String UPGRADE_TYPE = "upgrade_retry_key";//更新类型
        public static final String UPGRADE_UPGRADING_TYPE = "upgrade_upgrading_type";//更新类型

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVER_UPGRADE)) {
                // A missing extra defaults to UPGRADE_ERROR, which falls to the default branch and
                // does nothing.
                int type = intent.getIntExtra(UPGRADE_TYPE, UPGRADE_ERROR);
                switch (type) {
                    case UPGRADE_RETRY:
                        // Reuses the URL saved by the version check, so a retry downloads the same
                        // file into a new one with a fresh name.
                        upgrade(mAppUpgradeUrl);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The data string is a package URI, so contains() finds this app's package name inside
            // it.
            if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = intent.getDataString();
                if (packageName.contains(PackageUtils.getPackageName(mContext))) {
                    // Unregisters first so a later replacement broadcast does not repeat the
                    // cleanup; the install state is then posted and cancelled at once, leaving no
                    // notification.
                    unRegisterPackageReceiver();
                    upgradeInstallNofify();
                    cancelUpgradeNofify();
                    // Deletes the APK recorded by the last upgrade call.
                    FileUtil.deleteFile(mApkFile.getAbsolutePath());

                }
            }
        }
    }
}
