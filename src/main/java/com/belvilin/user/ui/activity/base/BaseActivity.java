package com.belvilin.user.ui.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvilin.loaddialog.LDBuilder;
import com.belvilin.user.R;
import com.belvilin.user.api.KqcOkHttpClient;

/**
 * Activity基类
 * 统计Activity打开和关闭
 */
public class BaseActivity extends FragmentActivity {

    private TextView mTitle;

    protected Context mContext;
    protected LDBuilder dialog;
    protected KqcOkHttpClient mKqcOkHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super.onCreate first get mContext and the shared HTTP client ready.
        mContext = this;
        mKqcOkHttpClient = KqcOkHttpClient.getInstance(this);
    }

    /**
     * Does nothing on a screen without the title bar's centre title.
     */
    protected void setCenterTitle(int resId){
        mTitle = (TextView) findViewById(R.id.title_center);
        if (mTitle != null) {
            mTitle.setText(resId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Hiding the loading dialog on pause keeps it from staying up after the activity is no
        // longer in front.
        dismiss();
    }

    protected void show(Context context){
        // LDBuilder is one builder for the whole app: build closes the dialog it showed before, so
        // a second call never leaves a dialog that dismiss() cannot reach.
        dialog = LDBuilder.getInstance().setCancelable(false).setLoadMsg(getString(R.string.comm_loading)).build(context);
        dialog.show();
    }

    protected void show(Context context, boolean cancelable, int loadMsg){
        dialog = LDBuilder.getInstance().setCancelable(cancelable).setLoadMsg(getString(loadMsg)).build(context);
        dialog.show();
    }

    protected void dismiss(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

}
