/*
 * Displays an explanatory HTML page in a WebView, built by filling a template read from the app
 * assets with a detail string, and places the shared recommendation block below it. The template
 * is read once and kept in index_template, so each later call to setDetail only redoes the
 * substitution and reloads the page. The recommendation block starts hidden, and the custom chrome
 * client reveals it once loading progress passes 90. Two methods carry the JavascriptInterface
 * annotation so that page script can open a car detail screen or the phone screen.
 */
package com.belvilin.user.detail.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.detail.bean.RecommendCar;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class BuycarExplainFragment extends RecommendFragment {
    private WebView verticalWebview;
    private LinearLayout topImage;
    private List<String> mDatas;
    private ImageView imageView;
    /**
     * Whole asset template with its line breaks removed. loadData fills it on first use and reuses
     * it for every later reload.
     */
    private String index_template;
    /**
     * HTML fragment put into the template. A null or empty value gives the template with the
     * placeholder blanked out.
     */
    private String detail;
    private LinearLayout recommonLayout;

    /**
     * Factory that only stores its arguments. The page itself is not built until onCreateView
     * runs.
     */
    public static BuycarExplainFragment getInstance(List<RecommendCar> recommendList, String detail) {
        BuycarExplainFragment fragment = new BuycarExplainFragment();
        fragment.recommendList = recommendList;
        fragment.detail = detail;
        return fragment;
    }

    /**
     * Replaces the shown detail and reloads the page at once through loadData, which writes into
     * verticalWebview.
     */
    public void setDetail(String str) {
        detail = str;
        L.d(LOG_TAG, "setDetail" + str);
        loadData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gridview, container, false);
        verticalWebview = (WebView) rootView.findViewById(R.id.vertical_webview);
        // JavaScript and DOM storage are switched on so the template's scripts can run and keep
        // state. The default encoding matches the charset given to loadData.
        verticalWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        verticalWebview.getSettings().setJavaScriptEnabled(true);
        verticalWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        verticalWebview.getSettings().setDomStorageEnabled(true);
        verticalWebview.setWebChromeClient(new WebChromeClient());
        loadData();
        recommonLayout = (LinearLayout) rootView.findViewById(R.id.recommon_layout);
        addRecommonLayout(recommonLayout);
        // Hidden here and shown by WebChromeClient.onProgressChanged, so recommendations appear
        // only after most of the page has loaded.
        recommonLayout.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * The time from reading the template to handing the HTML to the WebView is logged in
     * milliseconds. An IOException while reading the asset is printed, and the WebView is left
     * unchanged.
     */
    private void loadData() {
        long start = System.currentTimeMillis();
        try {
            if (StringUtil.isEmpty(index_template)) {
                InputStream fis = getResources().getAssets().open("index.txt");
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                try {
                    String line = null;
                    // readLine drops line terminators, so lines are joined with no separator. For
                    // example, lines "a" and "b" become "ab".
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    // Closing the reader in finally also closes the asset stream, even when
                    // reading fails.
                    br.close();
                }
                index_template = sb.toString();
            }

            // the template keeps its placeholder so later details can be filled in again
            String html;
            if (StringUtil.isEmpty(detail)) {
                html = index_template.replace("%content", "");
            } else {
                // Every occurrence of %content is replaced. For example, detail "<p>x</p>" turns
                // "<div>%content</div>" into "<div><p>x</p></div>".
                html = index_template.replace("%content", detail);
            }
            // The MIME type carries the charset, so non-ASCII text in detail is read as UTF-8.
            verticalWebview.loadData(html, "text/html; charset=UTF-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        long value = end - start;
        L.e(TAG, value + "--BuycarExplainFragment---------");
    }

    class InterceptClient extends WebViewClient {
        private Context mContext;

        public InterceptClient(Context context) {
            mContext = context;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return getLocalImg(url);
        }

        private WebResourceResponse getLocalImg(String url) {
            WebResourceResponse response = null;
            int index = 1;
            while (index < 13) {
                String imgname = "explain_img" + index;
                if (url.endsWith(imgname + ".jpg")) {
                    InputStream is = null;
                    try {
                        is = mContext.getAssets().open(imgname + ".jpg");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (is != null) {
                        response = new WebResourceResponse("image/jpg", "UTF-8", is);
                    }
                    break;
                }
                index++;
            }
            return response;
        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress runs from 0 to 100, and every update above 90 sets the layout visible
            // again.
            if (progress > 90) {
                recommonLayout.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * Opens the car detail screen with carType passed as CAR_ID. Null or empty values open
     * nothing.
     */
    @JavascriptInterface
    public void hotCar(String carType) {
        if (!StringUtil.isEmpty(carType)) {
            Intent it = new Intent(mActivity, CarDetailActivity.class);
            it.putExtra("CAR_ID", carType);
            startActivity(it);
        }
    }

    /**
     * Opens the phone screen through ActivityDispatcher whatever tel holds.
     */
    @JavascriptInterface
    public void onTel(String tel) {
        ActivityDispatcher.startTEL400Activity(mActivity);
    }
}
