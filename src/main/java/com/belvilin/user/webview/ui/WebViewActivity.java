/*
 * Shows a web page from intent extras in a WebView that this activity builds and adds to a
 * container. The web view gets a title listener and a Handler: COMM_URL messages carry JSON that
 * route turns into a reflective call of a matching on<type> method, and FINISH closes the screen.
 * The back key and the title-bar back button walk the page history before closing. Long-pressing
 * an image opens a menu whose save choice calls back into itemClickSaveImg to download the image.
 */
package com.belvilin.user.webview.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvilin.bundle.util.StorageUtil;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.ui.activity.base.BaseWebViewActivity;
import com.belvilin.user.webview.KqcWebChromeClientListener;
import com.belvilin.user.webview.WebViewFactory;
import com.belvilin.user.webview.cst.BridgeCst;
import com.belvilin.user.webview.cst.WebViewCst;
import com.belvilin.user.webview.dialog.MenuDialog;
import com.belvilin.user.webview.dialog.callback.MenuItemClickCallback;
import com.belvilin.user.webview.download.ImageDownloadManager;
import com.belvilin.user.webview.help.ImageNameDecode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseWebViewActivity implements MenuItemClickCallback {
    private String mUrl;
    private String mText;
    /**
     * Stays false while a title passed in the intent should stay on screen, so the first page
     * title received is skipped and later ones replace it.
     */
    private boolean canload = false;
    private Dialog saveImageToChoosePath;
    private String mSaveImgPath;
    private Handler mHandler;
    //自定义的WebViewChromeClient，设置TitleBar标题
    private KqcWebChromeClientListener mKqcWebChromeClientListener = new KqcWebChromeClientListener() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (canload) {
                setCenterText(title);
            }
            canload = true;
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.webview;
    }

    /**
     * A title extra with this value counts as no title, so the page's own title shows from the
     * first one received.
     */
    public static final String SP_TAG = "banner";

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * 长按图片View item Dialog
     */
    private MenuDialog mMenuDialog;
    private WebViewLongClickedListener mWebViewLongClickedListener;
    @Override
    protected void initViews() {
        //初始化webView长按事件监听
        mWebViewLongClickedListener = new WebViewLongClickedListener();
        mUrl = getIntent().getStringExtra(WebViewCst.URL);
        mText = getIntent().getStringExtra(WebViewCst.TITLE);
        FrameLayout web_container = (FrameLayout) findViewById(R.id.web_view_container);
        // Messages are handled on the thread that creates this Handler; codes other than COMM_URL
        // and FINISH are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BridgeCst.COMM_URL:
                        route(msg);
                        break;
                    case BridgeCst.FINISH:
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        mWebView = WebViewFactory.newInstence(this, null, mKqcWebChromeClientListener, mHandler);
        mWebView.setOnLongClickListener(mWebViewLongClickedListener);
        if (!StringUtil.isEmpty(mText) && !SP_TAG.equals(mText)) {
            setCenterText(mText);
        } else {
            canload = true;
        }
        web_container.addView(mWebView);
        // loadUrl ignores a missing or empty URL extra, which leaves a blank page.
        loadUrl(mUrl);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setTitleBar() {
    }

    /**
     * For example, msg.obj '{"type":"CarDetail","id":"7"}' resolves to onCarDetail(JSONObject) and
     * opens the detail screen for car "7". msg.obj must be a JSON string. getDeclaredMethod
     * searches only the runtime class, not its superclasses. A missing type looks up a method
     * named just "on", and every failure is printed and dropped.
     */
    private void route(Message msg) {
        try {
            String json = (String) msg.obj;
            JSONObject data = new JSONObject(json);
            String type = data.optString("type");
            Class clazz = getClass();
            Method method = clazz.getDeclaredMethod("on" + type, JSONObject.class);
            method.invoke(this, data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到一个新的url页面
     *
     * @param data
     */
    public void onCommUrl(JSONObject data) {
        String url = data.optString("url");
        loadUrl(url);
    }

    /**
     * 跳转到车辆详情页
     *
     * @param data
     */

    public void onCarDetail(JSONObject data) {
        String id = data.optString("id");
        if (!StringUtil.isEmpty(id)) {
            Intent it = new Intent(this, CarDetailActivity.class);
            it.putExtra("CAR_ID", id);
            startActivity(it);
        }
    }

    /**
     * 加载链接
     *
     * @param url
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }


    @Override
    protected void onLeftClick() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }


    //================================长按WebView事件处理===========================================//

    /**
     * 长按webView触发事件
     */
    private class WebViewLongClickedListener implements View.OnLongClickListener {
        //WebView长按事件处理
        @Override
        public boolean onLongClick(View v) {
            final WebView.HitTestResult webViewHitTestResult = ((WebView) v).getHitTestResult();
            // Returning false leaves the long press unconsumed, so default handling runs.
            if (null == webViewHitTestResult)
                return false;
            int type = webViewHitTestResult.getType();
            // Phone, email, geo and link presses are consumed with no action; only images open the
            // menu.
            switch (type) {
                case WebView.HitTestResult.PHONE_TYPE:

                    break;
                case WebView.HitTestResult.EMAIL_TYPE:

                    break;
                case WebView.HitTestResult.GEO_TYPE:

                    break;
                case WebView.HitTestResult.SRC_ANCHOR_TYPE:

                    break;
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                case WebView.HitTestResult.IMAGE_TYPE:
                    Log.d(SP_TAG, "图片");
                    // One dialog is created lazily and reused, and it gets the newest hit result
                    // each time.
                    if (mMenuDialog == null) {
                        mMenuDialog = new MenuDialog();
                    }
                    mMenuDialog.setHitTestResult(webViewHitTestResult);
                    mMenuDialog.setItemClickCallback(WebViewActivity.this);
                    mMenuDialog.show(getSupportFragmentManager(),MenuDialog.TAG);
                    break;
                // An unrecognized target is left unconsumed, like a null result.
                case WebView.HitTestResult.UNKNOWN_TYPE:
                    return false;
                default:
                    break;
            }

            return true;
        }
    }

    @Override
    public void itemClickSaveImg(WebView.HitTestResult hitTestResult) {
        mMenuDialog.dismiss();//关闭对话框
        String imgUrl = hitTestResult.getExtra();
        String imgName =  ImageNameDecode.getImageNameByUrl(imgUrl);
        //获得文件类型
        String fileType = StorageUtil.getFileType(imgName);
        //根据图片的类型（扩展名，匹配不同的保存文件的文件夹目录
        String imgDir = StorageUtil.getFileDir(this,fileType,"screenShot");
        new ImageDownloadManager(this).execute(imgName,imgUrl,imgDir);
    }
}
