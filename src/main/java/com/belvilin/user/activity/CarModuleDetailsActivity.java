/*
 * Shows the configuration entries of one module in a panel without the standard title bar. The
 * ConfContentKey extra goes to a moduleConfDetailsAdapter behind a ListView, ConfTitle becomes the
 * heading, and the close button finishes the activity.
 */
package com.belvilin.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.adapter.moduleConfDetailsAdapter;

public class CarModuleDetailsActivity extends BaseActivity {

	@Override
	protected void initContent() {
		setContentView(R.layout.activity_car_conf_module);
		findViewById(R.id.close).setOnClickListener(this);
		hideTitleBar();

		String confContentKey = getIntent()
				.getStringExtra("ConfContentKey");
		String confTitle = getIntent().getStringExtra("ConfTitle");
		TextView confTitleText = (TextView) findViewById(R.id.controlTitle);
		// A missing or empty ConfTitle falls back to a fixed heading.
		if (!TextUtils.isEmpty(confTitle)) {
			confTitleText.setText(confTitle);
		} else {
			confTitleText.setText("配置");
		}

		ListView listview = (ListView) findViewById(R.id.listview);

		moduleConfDetailsAdapter modConfAdapter = new moduleConfDetailsAdapter(
				this);
		listview.setAdapter(modConfAdapter);

		modConfAdapter.updateData(confContentKey);

	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first; only the close button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}
}
