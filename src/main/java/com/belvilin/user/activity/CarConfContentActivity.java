/*
 * Shows one configuration list on its own page: the ConfContentKey extra goes to a
 * moduleConfDetailsAdapter behind a plain ListView. initData is empty, so all setup happens in
 * initContent.
 */
package com.belvilin.user.activity;

import android.widget.ListView;

import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseActivity;
import com.belvilin.user.adapter.moduleConfDetailsAdapter;

public class CarConfContentActivity extends BaseActivity {

	@Override
	protected void initContent() {

		String confContentKey = getIntent().getStringExtra(
				"ConfContentKey");

		setContentView(R.layout.common_listview);
		ListView listview = (ListView) findViewById(R.id.listview);

		moduleConfDetailsAdapter modConfAdapter = new moduleConfDetailsAdapter(
				this);
		listview.setAdapter(modConfAdapter);

		modConfAdapter.updateData(confContentKey);

	}

	@Override
	protected void initData() {

	}

}
