/*
 * Root of the activity chain. onCreate inflates a shared layout with a title bar and a content
 * frame, keeps the title-bar widgets, then calls the abstract initContent and then initData.
 * setContentView is overridden so subclass layouts are added into the content frame instead of
 * replacing the window. Title presets combine the small setters, onClick handles the shared
 * title-bar buttons, and request handles collected in requests are cancelled in onDestroy.
 */
package com.belvilin.user.activity.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvilin.user.KQCApplication;
import com.belvilin.user.R;
import com.belvilin.user.activity.LoginActivity;
import com.belvilin.user.activity.MyOrderListActivity;
import com.belvilin.user.net.NetWorkClient;
import com.belvilin.user.utils.ActivityDispatcher;
import com.belvilin.user.utils.SettingUtils;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BaseActivity. 第一层基础页面基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** The title text. 中间主标题 */
	private TextView titleText;

	/** The back button. 返回按钮 */
	protected ImageButton backButton;

	/** The content container. 头部TitleBar和内容区域的包装容器 */
	private FrameLayout contentContainer;

	/** The account button. 头像 */
	private ImageButton accountButton;

	/** The titleBar. */
	protected RelativeLayout titleBar;

	/** The option view. */
	private ImageView optionView;
	
	private ImageView banner;

	/** The context. */
	public Context context;

	/** The net client. 网络请求封装的工具 */
	protected NetWorkClient netClient;

	/** The option click listener. */
	private OptionClickListener optionClickListener;

	/**
	 * The requests. 所有已执行的网络请求， 当页面退出时，需要终止所有的在运行过的请求
	 */
	protected List requests = new ArrayList<RequestHandle>();

	/*
	 * changing the background for title bar. The value is the resource id
	 */
	protected void setTitleBarBackground(int bgRes) {
		// titleBar and the other widget fields are set in onCreate, so these setters work only
		// from initContent onward.
		titleBar.setBackgroundResource(bgRes);
	}

	protected void setBackButtonVisibility(int visibility) {
		// Finds the view by id on every call; it is the same view that backButton holds.
		findViewById(R.id.imgbtn_return).setVisibility(visibility);
	}
	
	protected void setBannerVisibility(int visibility) {
		banner.setVisibility(visibility);
	}

	/*
	 * changing the visibility for account button
	 */
	protected void setAccountButtonVisibility(int visibility) {
		accountButton.setVisibility(visibility);
	}

	/*
	 * changing the icon for the account button. The value is the resource id
	 */
	protected void setAccountButtonIcon(int icon) {
		accountButton.setImageResource(icon);
	}

	/*
	 * changing the text for the title. the parameter text is a String
	 */
	protected void setTitleText(String titleTextStr) {
		titleText.setText(titleTextStr);
	}

	protected void setOptionViewVisibility(int visibility) {
		optionView.setVisibility(visibility);
	}

	protected void setOptionViewImage(int imgRes) {
		optionView.setImageResource(imgRes);
	}

	protected void setTitleTextRes(int titleTextRes) {
		titleText.setText(titleTextRes);
	}

	/**
	 * Transparent bar, white back icon, title colour from resources and a zero top margin, so the
	 * content runs up under a see-through bar.
	 */
	protected void applyLightTitleStyle() {
		setTransparentTitleBackground();
		setBackIconWhite();
		setTitleTextColorFromResource();
		resetContentMargin();
	}

	protected void applyTransparentTitle() {
		setTransparentTitleBackground();
		resetContentMargin();
	}

	/**
	 * Main-screen preset: account, option and banner shown, back hidden, and the content margin
	 * reset.
	 */
	protected void applyDefaultTitleStyle() {
		setTitleBarBackground(R.color.title_bar_transport_black_bg);
		setAccountButtonVisibility(View.VISIBLE);
		setBackButtonVisibility(View.GONE);
		setOptionViewVisibility(View.VISIBLE);
		setAccountButtonIcon(R.drawable.people);
		setBannerVisibility(View.VISIBLE);
		resetContentMargin();
	}

	public void applyBasicTitleStyle() {
		setAccountButtonVisibility(View.VISIBLE);
		setBackButtonVisibility(View.GONE);
		setAccountButtonIcon(R.drawable.people);
		setBannerVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the three title-bar ids are handled here. Subclasses call super.onClick first and
		// then handle their own ids.
		switch (v.getId()) {
		case R.id.imgbtn_return: {
			// 处理返回按钮事件
			finish();
			break;
		}
		case R.id.imgbtn_account: {
			// 处理账户信息点击事件
			openAccount();
			break;
		}
		case R.id.carOptionView:
			// 处理头部右侧btn点击事件
			if (optionClickListener != null) {
				// Option taps do nothing until setOptionClickListener has supplied a listener.
				optionClickListener.onOptionClick();
			}
			break;
		default:
			break;
		}
	}

	public void setOptionClickListener(OptionClickListener listener) {
		this.optionClickListener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls Activity's own setContentView, because the override below adds into
		// contentContainer, which is still null at this point.
		super.setContentView(R.layout.root_layout);
		context = this;
		netClient = KQCApplication.mKQCApplication.getNetWorkClient();

		// 添加返回按钮的监听事件
		findViewById(R.id.imgbtn_return).setOnClickListener(this);

		optionView = (ImageView) findViewById(R.id.carOptionView);
		optionView.setOnClickListener(this);
		
		banner = (ImageView) findViewById(R.id.carMainBanner);
		banner.setOnClickListener(this);

		// 添加用户信息点击监听
		accountButton = (ImageButton) findViewById(R.id.imgbtn_account);
		accountButton.setOnClickListener(this);

		titleBar = (RelativeLayout) findViewById(R.id.title);
		contentContainer = (FrameLayout) findViewById(R.id.content);
		titleText = (TextView) findViewById(R.id.mLeftTitle);
		backButton = (ImageButton) findViewById(R.id.imgbtn_return);

		// The views must be found before this call, because initContent and the subclass setters
		// use them. initContent always runs before initData, so data loading can rely on the
		// layout.
		initContent();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 当Activity销毁时，取消所有尚未结束且未被取消的请求
		if (requests != null) {
			// Handles that are already finished or cancelled are skipped. The rest are cancelled
			// with interruption allowed, and the list is cleared either way.
			int size = requests.size();
			for (int i = 0; i < size; i++) {
				RequestHandle request = (RequestHandle) requests.get(i);
				if (!request.isFinished() && !request.isCancelled()) {
					request.cancel(true);
					request.shouldBeGarbageCollected();
				}
			}
			requests.clear();
		}
	}

	/**
	 * Inits the content.
	 */
	protected abstract void initContent();

	/**
	 * Inits the data.
	 */
	protected abstract void initData();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Reports each screen's pause and resume to StatService, with the activity as context.
		StatService.onPause(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(context);
	}

	/**
	 * Shows the back button with the white icon, switches the option icon to share, hides the
	 * banner and makes the title text white.
	 */
	protected void applyShareTitleStyle() {
		setTitleBarBackground(R.color.title_bar_transport_black_bg);
		setAccountButtonVisibility(View.VISIBLE);
		setBackButtonVisibility(View.VISIBLE);
		setOptionViewVisibility(View.VISIBLE);
		setOptionViewImage(R.mipmap.share_icon);
		setBackIconWhite();
		setBannerVisibility(View.GONE);
		resetContentMargin();
		setTitleTextColorWhite();
	}

	protected void setTransparentTitleBackground() {
		titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	protected void resetContentMargin() {
		// With topMargin 0, the content starts at the top of its FrameLayout parent, where it
		// overlaps the title bar.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
		lp.topMargin = 0;
		contentContainer.setLayoutParams(lp);
	}

	/**
	 * Hide title bar.
	 */
	protected void hideTitleBar() {
		// Also resets the margin, so the content can fill the space the hidden bar used.
		resetContentMargin();
		titleBar.setVisibility(View.GONE);
	}

	@Override
	public void setContentView(int resID) {
		// Adds rather than replaces: each call appends another child to the content frame. With a
		// null parent, the inflated root's layout_ attributes are not applied.
		View v = getLayoutInflater().inflate(resID, null);
		contentContainer.addView(v);
	}

	@Override
	public void setContentView(View view) {
		contentContainer.addView(view);
	}

	protected void setBackIconWhite() {
		backButton.setImageResource(R.drawable.back_white);
	}

	protected void setTitleTextColorWhite() {
		titleText.setTextColor(Color.parseColor("#ffffff"));
	}

	protected void setTitleTextColorFromResource() {
		titleText.setTextColor(getResources().getColor(R.color.white));
	}

	protected void openAccount() {
		// Logged-in users go to their order list; everyone else goes to the login screen.
		if (SettingUtils.getIsLogin(context)) {
			ActivityDispatcher.startActivity(context, MyOrderListActivity.class);
		} else {
			ActivityDispatcher.startActivity(context, LoginActivity.class);
		}
	}
}
