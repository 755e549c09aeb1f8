/*
 * Home tab that shows a web page in a bridge-enabled WebView and turns the page's bridge messages
 * into native screens. onActivityCreated wires up the search and phone views, builds a Handler,
 * hands it to WebViewFactory and loads mUrl. The page's calls then arrive as Messages whose what
 * value picks the action. COMM_URL messages carry JSON whose "type" selects an on<type> method by
 * reflection. Brand and search actions go up to the host activity through the IndexListener that
 * onAttach takes from it.
 */
package com.belvilin.user.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.detail.CarDetailActivity;
import com.belvilin.user.interfaces.IndexListener;
import com.belvilin.user.ui.fragment.base.BaseWebViewFragment;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.webview.WebViewFactory;
import com.belvilin.user.webview.cst.BridgeCst;
import com.belvilin.user.webview.ui.WebViewActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseWebViewFragment implements View.OnClickListener {
  public static final String TAG = HomeFragment.class.getSimpleName();
  private View mRootView;

  /**
   * Start page; setUrl only changes what is loaded if it is called before onActivityCreated.
   */
  private String mUrl = "http://m.carshop.example";
  private Handler mHandler;

  private IndexListener mIndexListener;

  private TextView homeSearch;//搜索
  private ImageView homeTel;//电话


  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast fails silently when the host does not implement IndexListener, leaving
    // mIndexListener null; the brand, load-more and search actions below expect it to be set.
    try {
      mIndexListener = (IndexListener) activity;
    } catch (ClassCastException e) {
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_home,container,false);
    return mRootView;

  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The search and phone views are looked up in the activity's layout, not in mRootView, so they
    // must exist there once the activity is created.
    homeSearch = (TextView) getActivity().findViewById(R.id.home_search);
    homeSearch.setOnClickListener(this);

    homeTel = (ImageView) getActivity().findViewById(R.id.home_tel);
    homeTel.setOnClickListener(this);

    FrameLayout webViewContainer =
        (FrameLayout) mRootView.findViewById(R.id.webViewContainer);
    // Created on the main thread, so it handles messages there; what values come from BridgeCst
    // and obj carries the page's payload.
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case BridgeCst.OPEN_NEW_WEBVIEW:
            String jsStr = (String) msg.obj;
            // A new web screen opens only when both title and url are non-empty, e.g.
            // {"title":"News","url":"..."}; malformed JSON is printed and dropped.
            if (!StringUtil.isEmpty(jsStr)) {
              try {
                JSONObject jsonObject = new JSONObject(jsStr);
                String title = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(url)) {
                  Intent intent = new Intent(mActivity, WebViewActivity.class);
                  intent.putExtra("wap_title", title);
                  intent.putExtra("wap_url", url);
                  startActivity(intent);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            break;
          case BridgeCst.DOWNLOAD:
            // obj goes through String.valueOf, so a null payload becomes the text "null".
            ActivityDispatcher.startBrowser(mActivity, String.valueOf(msg.obj));
            break;
          case BridgeCst.COMM_URL:
            route(msg);
            break;
          default:
            break;
        }
        super.handleMessage(msg);
      }
    };

    // mWebView and mActivity are inherited fields; mWebView is assigned only here, so
    // getHomeWebView returns null and loadUrl throws if called before onActivityCreated.
    mWebView = WebViewFactory.newInstence(getActivity(), null, null, mHandler);
    webViewContainer.addView(mWebView);
    mWebView.loadUrl(mUrl);
  }

  // Dispatches to the "on" + type method of this class by reflection
  protected void route(Message msg) {
    // getDeclaredMethod on getClass() searches only methods declared on the runtime class, matches
    // the name case-sensitively and needs exactly one JSONObject parameter;
    // {"type":"CarDetail","id":"7"} calls onCarDetail. An unknown type throws
    // NoSuchMethodException, which, like JSON and invocation errors, is only printed.
    try {
      String message = (String) msg.obj;
      JSONObject jsonObject = new JSONObject(message);
      String type = jsonObject.optString("type");
      Class clazz = this.getClass();
      Method method = clazz.getDeclaredMethod("on" + type, JSONObject.class);
      method.invoke(this, jsonObject);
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
   * Handlers reached through route must stay public with this exact name and signature; unlike
   * OPEN_NEW_WEBVIEW, only url is required here and title may be empty.
   */
  public void onCommUrl(JSONObject jsonObject) {
    String url = jsonObject.optString("url");
    String title = jsonObject.optString("title");
    if (!StringUtil.isEmpty(url)) {
      Intent it = new Intent(mActivity, WebViewActivity.class);
      it.putExtra("wap_url", url);
      it.putExtra("wap_title", title);
      startActivity(it);
    }
  }

  public void onTel(JSONObject jsonObject) {
    ActivityDispatcher.startTEL400Activity(mActivity);
  }

  public void onCarDetail(JSONObject jsonObject) {
    String id = jsonObject.optString("id");
    if (!StringUtil.isEmpty(id)) {
      Intent it = new Intent(mActivity, CarDetailActivity.class);
      it.putExtra("CAR_ID", id);
      startActivity(it);
    }
  }

  /**
   * An empty car class asks the host for the unfiltered brand list.
   */
  public void onAllBrand(JSONObject jsonObject) {
    mIndexListener.onAllBrand("");
  }

  /**
   * Both id and name must be non-empty, otherwise the message is ignored.
   */
  public void onBrand(JSONObject jsonObject) {
    String id = jsonObject.optString("id");
    String name = jsonObject.optString("name");
    if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(name)) {
      mIndexListener.onBrand(id, name);
    }
  }

  /**
   * carClass is passed even when it is missing; optString then yields "", and this behaves like
   * onAllBrand.
   */
  public void onLoadmoreCar(JSONObject jsonObject) {
    String carClass = jsonObject.optString("carClass");
    mIndexListener.onAllBrand(carClass);
  }

  /**
   * Used by the host's back-key handling to step back through the page history.
   */
  public WebView getHomeWebView() {
    return mWebView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public void setUrl(String url) {
    mUrl = url;
  }

  public void loadUrl(String url) {
    mWebView.loadUrl(url);
  }

  /**
   * The phone view and the page's Tel message both open the same activity.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.home_tel:
        ActivityDispatcher.startTEL400Activity(mActivity);
        break;
      case R.id.home_search:
        mIndexListener.onSearch();
        break;
    }
  }
}
