/*
 * Main screen with four tabs picked by a bottom RadioGroup, each a fragment kept in mFragmentArray
 * and shown or hidden rather than replaced, so tab state survives switching. The checked radio id
 * drives onCheckedChanged, which calls replaceFragment with the tab index. mCheckedId and
 * mCurFragmentIndex record the current tab, and the index is saved so that after recreation
 * restoreFragments can find the fragments again by tag. As IndexListener the activity receives
 * brand and search requests from the home tab and stores them in brandType, id, name, carClass or
 * searchKeywords. It then checks the buy-car button, so the tab switch hands them to
 * BuyCarFragment. The back key is handled per tab, and a double press is needed to leave.
 */
package com.belvilin.user.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvilin.bundle.util.LogUtil;
import com.belvilin.bundle.util.StringUtil;
import com.belvilin.user.R;
import com.belvilin.user.action.ActionFragment;
import com.belvilin.user.buy.BuyCarFragment;
import com.belvilin.user.buy.SearchActivity;
import com.belvilin.user.home.HomeFragment;
import com.belvilin.user.interfaces.IndexListener;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.upgrade.UpgradeManager;
import com.belvilin.user.user.MineFragment;
import com.belvilin.user.utils.ACache;

public class MainActivity extends BaseTitlebarActivity implements
    RadioGroup.OnCheckedChangeListener, IndexListener {
  //save Fragment index
  public static final String SAVED_FRAMENT_INDEX = "saveFragmentIndex";
  //fragment index 
  public static final String CURRENT_SHOW_FRAGMENT = "show_fragment";
  /**
   * The tab constants are radio button ids, matched against checkedId in onCheckedChanged and kept
   * in mCheckedId.
   */
  public static final int FRAGMENT_HOME = R.id.home_home;
  public static final int FRAGMENT_BUY_CAR = R.id.home_buycar;
  public static final int FRAGMENT_ACTION = R.id.home_activity;
  public static final int FRAGMENT_MINE = R.id.home_my;
  //fragment array
  private BaseFragment[] mFragmentArray = new BaseFragment[4];
  /**
   * Pending kind of buy-car filter (one of the BRAND_TYPE values), read when switching to an
   * existing buy-car tab and cleared after each switch to it.
   */
  private String brandType;
  public static final String BRAND_TYPE_ALL = "ALL";
  public static final String BRAND_TYPE_ID = "ID";
  public static final String BRAND_TYPE_SEARCH = "SEARCH";
  private static final String TAG = "BrandsFragment";
  /**
   * Index 0 to 3 into mFragmentArray of the shown tab; saved in onSaveInstanceState.
   */
  public int mCurFragmentIndex;
  private RadioButton homeBuycarRB;
  private FragmentManager mFragmentManager;
  private BaseFragment mCurFragment;
  /**
   * Radio id of the shown tab; it starts at 0, which no generated view id equals, so the first
   * check always switches.
   */
  private int mCheckedId;
  /**
   * Time of the last back press that showed the exit hint; it is 0 at start, so the first press
   * always shows the hint.
   */
  private long mExitTime;
  private RelativeLayout mSplash;
  private ImageView mLogo;
  private WebView mHomeWebView;
  private WebView mActionWebView;
  private boolean isFirstSplash = true;
  private boolean isSplashing = true;
  /**
   * Brand id, name and car class from the home tab, used when the buy-car tab is created or
   * refreshed.
   */
  private String id = "";
  private String name = "";
  private String carClass = "";
  @Override
  protected int getContentView() {
    return R.layout.activity_main;
  }

  @Override
  protected void initViews() {
    RadioGroup footView = (RadioGroup) findViewById(R.id.home_bottom_rg);
    homeBuycarRB = (RadioButton) findViewById(R.id.home_buycar);
    footView.setOnCheckedChangeListener(this);
    new UpgradeManager(this).isUpdate(mKqcOkHttpClient);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // On a fresh start, checking the home button goes through onCheckedChanged, which creates and
    // shows the home tab, provided initViews has registered the listener by then.
    if (savedInstanceState == null) {
      RadioButton homeHomeRB = (RadioButton) findViewById(R.id.home_home);
      homeHomeRB.setChecked(true);
      mCurFragmentIndex = 0;
    } else {
      // After recreation the saved index is reused, and the fragments the FragmentManager restored
      // are looked up instead of being created again.
      mCurFragmentIndex = savedInstanceState.getInt(SAVED_FRAMENT_INDEX);
      restoreFragments(mCurFragmentIndex);
    }
    setCurCheckedId(mCurFragmentIndex);
  }
  @Override
  protected void setTitleBar() {
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(SAVED_FRAMENT_INDEX, mCurFragmentIndex);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // On tabs 0 and 2 the back key steps back in the web view's history when there is one,
    // otherwise it goes to exit(); the home web view comes from HomeFragment.getHomeWebView.
    if (keyCode == KeyEvent.KEYCODE_BACK
        && (mCurFragmentIndex == 0 || mCurFragmentIndex == 2)) {
      WebView mCurWebView = null;
      if (mCurFragmentIndex == 0) {
        if (mFragmentArray[0] != null) {
          HomeFragment homeFragment = (HomeFragment) mFragmentArray[0];
          mHomeWebView = homeFragment.getHomeWebView();
          mCurWebView = mHomeWebView;
        }
      }
      if (mCurFragmentIndex == 2) {
        if (mFragmentArray[2] != null) {
          ActionFragment fragment = (ActionFragment) mFragmentArray[2];
        }
      }
      if (mCurWebView != null && mCurWebView.canGoBack()) {
        mCurWebView.goBack();
      } else {
        exit();
      }
      return true;
    }
    // On the buy-car tab, the first back press closes the expanded layout if it is open.
    if (keyCode == KeyEvent.KEYCODE_BACK && mCurFragmentIndex == 1) {
      if (mFragmentArray[1] != null) {
        BuyCarFragment buyCarFragment = (BuyCarFragment) mFragmentArray[1];
        if (buyCarFragment.isExpandLayoutOpened()) {
          buyCarFragment.closeExpandLayoutAnim();
        } else {
          exit();
        }
      } else {
        exit();
      }
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      exit();
      return true;
    }
    // Keys other than back get the default handling.
    return super.onKeyDown(keyCode, event);
  }

  private void exit() {
    // Two back presses within 2000 ms close the screen. A press at 10000 ms shows the hint and
    // stores 10000; one at 11500 ms (1500 apart) clears both caches and finishes, while one at
    // 12500 ms would show the hint again.
    if (System.currentTimeMillis() - mExitTime > 2000) {
      Toast.makeText(MainActivity.this, R.string.exit_doouble_check,
          Toast.LENGTH_SHORT).show();
      mExitTime = System.currentTimeMillis();
    } else {
      // Failures while clearing the caches are ignored so they never block finish().
      try {
        ACache.get(MainActivity.this, "brand_cache").clear();
        ACache.get(MainActivity.this, "DIARY_CACHE").clear();
      } catch(Exception e) {

      }
      finish();
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    LogUtil.e("onCheckedChanged----" + checkedId);
    LogUtil.e("mCheckedId----" + mCheckedId);
    // Checking the current tab again does nothing; setCurCheckedId inside replaceFragment updates
    // mCheckedId after the switch.
    if (mCheckedId != checkedId) {
      switch (checkedId) {
        case FRAGMENT_HOME:
          replaceFragment(0);
          break;
        case FRAGMENT_BUY_CAR:
          replaceFragment(1);
          // Cleared after the switch so a stored brand or search filter is applied only once.
          brandType = "";
          break;
        case FRAGMENT_ACTION:
          replaceFragment(2);
          break;
        case FRAGMENT_MINE:
          replaceFragment(3);
          break;
      }
    }
  }

  private void replaceFragment(int index) {
    // Only indexes 0 to 3 are valid.
    if (index < 0 || index >= mFragmentArray.length) {
      throw new ArrayIndexOutOfBoundsException("index fragment out of bounds");
    }
    Log.e("replaceFragment", "index=" + index);
    // Hiding the others before showing keeps a single tab visible; HideFragment needs
    // mFragmentManager, which addAndShowFragment set when any of these fragments was first shown.
    for (int i = 0; i < mFragmentArray.length; i++) {
      if (index != i && mFragmentArray[i] != null) {
        HideFragment(mFragmentArray[i]);
      }
    }
    BaseFragment fragment = mFragmentArray[index];
    if (fragment != null) {
      Log.e("replaceFragment", "addAndShowFragment index=" + index);
      // An existing buy-car tab gets the pending filter before it is shown; a new one receives id,
      // name, searchKeywords and carClass through newInstance instead.
      if (index == 1) {
        BuyCarFragment buyCarFragment = (BuyCarFragment) fragment;
        if (BRAND_TYPE_ALL.equals(brandType)) {
          buyCarFragment.setBrand(carClass);
        } else if (BRAND_TYPE_ID.equals(brandType)) {
          buyCarFragment.setBrand(id, name);
        } else if (BRAND_TYPE_SEARCH.equals(brandType)) {
          buyCarFragment.setParamsKeyword(searchKeywords);
        }
      }
      addAndShowFragment(index, fragment);
      setCurCheckedId(index);
    } else {
      Log.e("replaceFragment", "newFragmentAndSwitchAtIndex index=" + index);
      newFragmentAndSwitchAtIndex(index);
      setCurCheckedId(index);
    }
  }

  private void addAndShowFragment(int index, BaseFragment baseFragment) {
    mFragmentManager = getSupportFragmentManager();
    // A fragment that is not yet added is added to home_content under the tag stored in its
    // arguments, so initFragment must have set them; restoreFragments later searches for this tag.
    if (!baseFragment.isAdded()) {
      mFragmentManager.beginTransaction().remove(baseFragment).commit();
      Bundle mBundle = baseFragment.getArguments();
      FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
      mTransaction.add(R.id.home_content, baseFragment,
          mBundle.getString(BaseFragment.TAG));
      mTransaction.commit();
    }
    // mCurFragment changes only when a show was needed.
    if (!baseFragment.isVisible()) {
      FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
      mTransaction.show(baseFragment);
      mTransaction.commit();
      mCurFragment = baseFragment;
    }
  }

  @SuppressWarnings("unused")
  private void initFragments(int index) {
    HomeFragment baseFragment = new HomeFragment();
    initFragment(index, HomeFragment.TAG, baseFragment);
    addAndShowFragment(index, baseFragment);
    mCurFragment = baseFragment;
  }

  @SuppressWarnings("rawtypes")
  private void initFragment(int index, String tag, BaseFragment fragment) {
    Bundle args = new Bundle();
    args.putString(BaseFragment.TAG, tag);
    mFragmentArray[index] = fragment;
    mFragmentArray[index].setArguments(args);
  }

  private void restoreFragments(int fragmentIndex) {
    mFragmentManager = getSupportFragmentManager();
    Log.e("restoreFragments", "fragmentIndex == " + fragmentIndex);
    BaseFragment baseFragment = null;
    // These tags must be the ones used when the fragments were added, otherwise the slot stays
    // null and the tab is rebuilt.
    mFragmentArray[0] = (BaseFragment) mFragmentManager
        .findFragmentByTag(HomeFragment.TAG);
    mFragmentArray[1] = (BaseFragment) mFragmentManager
        .findFragmentByTag(BuyCarFragment.TAG);
    mFragmentArray[2] = (BaseFragment) mFragmentManager
        .findFragmentByTag(ActionFragment.TAG);
    mFragmentArray[3] = (BaseFragment) mFragmentManager
        .findFragmentByTag(MineFragment.TAG);
    if (fragmentIndex == 0) {
      baseFragment = mFragmentArray[0];
    } else if (fragmentIndex == 1) {
      baseFragment = mFragmentArray[1];
    } else if (fragmentIndex == 2) {
      baseFragment = mFragmentArray[2];
    } else if (fragmentIndex == 3) {
      baseFragment = mFragmentArray[3];
    }
    // A missing current tab is created and shown; the other tabs found by tag are hidden below.
    if (baseFragment == null) {
      newFragmentAndSwitchAtIndex(fragmentIndex);
      setCurCheckedId(fragmentIndex);
    }
    for (int i = 0; i < mFragmentArray.length; i++) {
      if (fragmentIndex != i && mFragmentArray[i] != null) {
        HideFragment(mFragmentArray[i]);
      }
    }
  }

  private void setCurCheckedId(int index) {
    // Indexes outside 0 to 3 leave both fields unchanged.
    switch (index) {
      case 0:
        mCheckedId = FRAGMENT_HOME;
        mCurFragmentIndex = 0;
        break;
      case 1:
        mCheckedId = FRAGMENT_BUY_CAR;
        mCurFragmentIndex = 1;
        break;
      case 2:
        mCheckedId = FRAGMENT_ACTION;
        mCurFragmentIndex = 2;
        break;
      case 3:
        mCheckedId = FRAGMENT_MINE;
        mCurFragmentIndex = 3;
        break;
    }
  }

  private void newFragmentAndSwitchAtIndex(int index) {
    // index must be 0 to 3; any other value leaves baseFragment null, and the toString call below
    // throws.
    BaseFragment baseFragment = null;
    String tag = null;
    switch (index) {
      case 0:
        baseFragment = new HomeFragment();
        tag = HomeFragment.TAG;
        break;
      case 1:
        baseFragment = BuyCarFragment.newInstance(id,name ,searchKeywords ,carClass);
        tag = BuyCarFragment.TAG;
        break;
      case 2:
        baseFragment = new ActionFragment();
        tag = ActionFragment.TAG;
        break;
      case 3:
        baseFragment = new MineFragment();
        tag = MineFragment.TAG;
        break;
    }
    LogUtil.e(tag);
    LogUtil.e("tag Id" + baseFragment.toString());
    initFragment(index, tag, baseFragment);
    addAndShowFragment(index, baseFragment);
  }

  private void HideFragment(BaseFragment baseFragment) {
    if (baseFragment == null || !baseFragment.isVisible()) {
      return;
    }
    Log.e("HideFragment", "baseFragment ==  not null ");
    FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
    mTransaction.hide(baseFragment);
    mTransaction.commit();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onAllBrand(String carClass) {
    // Stores the car class, then checking the buy-car button triggers the tab switch that applies
    // it; when the buy-car tab is already shown, onCheckedChanged ignores the repeat and the value
    // waits for the next switch.
    this.carClass = carClass;
    brandType = BRAND_TYPE_ALL;
    homeBuycarRB.setChecked(true);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBrand(String id, String name) {
    // Same path as onAllBrand, but filtering by brand id and name.
    brandType = BRAND_TYPE_ID;
    this.id = id;
    this.name = name;
    homeBuycarRB.setChecked(true);
  }

  /**
   * Request code matched in onActivityResult.
   */
  private static final int REQUEAT_SEARCH = 0x0012;
  private String searchKeywords = "";

  @Override
  public void onSearch() {
    // The chosen keywords come back through onActivityResult.
    Intent it = new Intent(this, SearchActivity.class);
    startActivityForResult(it, REQUEAT_SEARCH);
  }

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only on a successful search that returns data and non-empty keywords. From the home tab
    // the keyword is left pending for the buy-car switch; on the buy-car tab it is applied at
    // once.
    if (requestCode == REQUEAT_SEARCH && resultCode == RESULT_OK
        && data != null) {
      searchKeywords = data.getStringExtra("KEYWORDS_KEY");
      if (!StringUtil.isEmpty(searchKeywords)) {
        if (mCurFragmentIndex == 0) {
          brandType = BRAND_TYPE_SEARCH;
        } else if (mCurFragmentIndex == 1) {
          BaseFragment baseFragment = mFragmentArray[1];
          if (baseFragment != null) {
            BuyCarFragment buyCarFragment = (BuyCarFragment) baseFragment;
            buyCarFragment.setParamsKeyword(searchKeywords);
          }
        }
        // Switches to the buy-car tab from any other tab. From tabs 2 and 3 brandType is not set,
        // so an existing buy-car tab gets no keyword, while a new one receives searchKeywords
        // through newInstance.
        homeBuycarRB.setChecked(true);
      }
    }
  }
}
