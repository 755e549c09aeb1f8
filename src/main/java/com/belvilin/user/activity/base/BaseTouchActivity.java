/*
 * Adds content and reload states on top of BaseActivity. initContent installs a layout with a
 * hidden content frame and a ViewStub for the reload view, and later setContentView calls put
 * subclass layouts into that frame. showContent, showReload and hideContent switch between the
 * states; the reload view is inflated on first use, and a tap on its image calls hideReload. A
 * loading dialog can be shown around these states, and it is dismissed on destroy.
 */
package com.belvilin.user.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.belvilin.user.R;
import com.belvilin.loaddialog.LDBuilder;

/**
 * The Class BaseTouchActivity. 所有业务页面的基类
 */
public class BaseTouchActivity extends BaseActivity {

	/** The reload view. 数据加载失败后，需要重新请求数据的界面 */
	protected View reloadView;

	/** The content view. 页面内容 */
	protected View contentView;

	/** The reload pending. 加载数据失败，显示数据reloadView的状态标志位 */
	protected boolean reloadPending = false;

	/** The loading dialog. */
	protected LDBuilder loadingDialog;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseActivity#initContent()
	 */
	@Override
	protected void initContent() {
		// Goes through BaseActivity.setContentView, because this class's override adds into
		// activityContent, which exists only once this layout is added.
		super.setContentView(R.layout.activity_touch_reload);

		contentView = findViewById(R.id.activityContent);
		// Stays hidden until showContent is called.
		contentView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示正在加载的Loading动画.
	 * 
	 * @param touch
	 *                the touch
	 */
	protected void showLoadingDialog(boolean touch) {
		// Builds a new dialog on every call, and loadingDialog keeps only the latest one, which is
		// the one dismissLoadingDialog closes. touch decides whether the dialog can be cancelled.
		loadingDialog = LDBuilder.getInstance().build(context);
		loadingDialog.show();
		loadingDialog.setCancelable(touch);
	}

	/**
	 * 显示页面成功界面.
	 */
	public void showContent() {
		contentView.setVisibility(View.VISIBLE);
		if (reloadPending) {
			if (reloadView == null) {
				inflateReloadView();
				reloadView = findViewById(R.id.touchReload);
				reloadView.setVisibility(View.GONE);
			} else {
				reloadView.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
	}

	/**
	 * 显示页面加载失败界面.
	 */
	public void showReload() {
		reloadPending = true;
		contentView.setVisibility(View.INVISIBLE);
		if (reloadView == null) {
			inflateReloadView();
			reloadView = findViewById(R.id.touchReload);
			reloadView.setVisibility(View.VISIBLE);
		} else {
			reloadView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide reload.
	 */
	protected void hideReload() {
		// Expects reloadView to exist. The only caller here is the ReloadImg click, which can
		// happen only after inflateReloadView.
		reloadView.setVisibility(View.GONE);
	}

	/**
	 * 消失加载动画.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShow()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 隐藏页面成功界面.
	 */
	protected void hideContent() {
		contentView.setVisibility(View.INVISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#setContentView(int)
	 */
	@Override
	public void setContentView(int layoutResID) {
		FrameLayout f = (FrameLayout) findViewById(R.id.activityContent);
		View v = getLayoutInflater().inflate(layoutResID, null, false);
		f.addView(v);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#setContentView(android.view.View)
	 */
	@Override
	public void setContentView(View view) {
		ViewGroup f = (ViewGroup) findViewById(R.id.activityContent);
		f.addView(view);
	}

	/**
	 * Inflate reload view.
	 */
	protected void inflateReloadView() {
		ViewStub v = (ViewStub) findViewById(R.id.touchReloadViewStub);
		// A ViewStub can be inflated only once and then leaves the view hierarchy, so callers keep
		// the result in reloadView and call this only while reloadView is null.
		v.inflate();

		findViewById(R.id.ReloadImg).setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belvilin.user.activity.base.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ReloadImg:
			// 显示加载失败，点击重新加载图片事件处理
			hideReload();
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belvilin.user.activity.base.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after BaseActivity has cancelled pending requests.
		dismissLoadingDialog();
	}
}
