/*
 * Lists the user's orders and opens one in MyOrderActivity. initData and hideReload both show the
 * loading dialog and post order.my_order with empty parameters. OrderListCallback turns each JSON
 * order into a string map, stores the maps by array position in a SparseArray and hands them to
 * MineOrderAdapter, or shows the reload view on error. A tapped row's map is copied into the
 * detail intent under request code 12, and a RESULT_OK for that code finishes this screen.
 */
package com.belvilin.user.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseTouchActivity;
import com.belvilin.user.adapter.MineOrderAdapter;
import com.belvilin.user.net.NetCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import cz.msebera.android.httpclient.Header;

/**
 * 我的订单界面
 *
 */
public class MyOrderListActivity extends BaseTouchActivity implements
        View.OnClickListener {

    private ListView listView;
    MineOrderAdapter adapter;
    SparseArray checkedItems;
    private Context activityContext;

    /**
     * Created in the field initializer, so it already exists when initContent registers it with
     * the list.
     */
    AdapterView.OnItemClickListener itemClickListener = new OrderItemClickListener(this);

    /**
     * 初始化布局
     */
    @Override
    protected void initContent() {
        super.initContent();
        setContentView(R.layout.common_listview);
        setTitleTextRes(R.string.mine_order);
        activityContext = this;
        listView = (ListView) this.findViewById(R.id.listview);

        adapter = new MineOrderAdapter(activityContext);
        listView.setAdapter(adapter);

        // The two true arguments pause image loading both while the list is dragged and while it
        // is flung.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        this.showLoadingDialog(false);
        this.showContent();
        requestOrderList();
    }

    @Override
    protected void hideReload() {
        // After the base class hides the reload view, the list request is sent again with the
        // loading dialog up, so a failed load can be retried.
        super.hideReload();
        this.showLoadingDialog(false);
        requestOrderList();
    }

    /**
     * 请求订单列表
     *
     */
    public void requestOrderList() {
        com.loopj.android.http.RequestHandle request = netClient.post(context, "order.my_order",
                new JSONObject(), new OrderListCallback(this));
        requests.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 12 is the code used by OrderItemClickListener; MyOrderActivity returns RESULT_OK
            // after the order was paid, so the list closes along with the detail screen.
            if (requestCode == 12) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 订单列表回调：每个订单的字段放进 ArrayMap（按下标存入 SparseArray）交给列表
     */
    static class OrderListCallback extends NetCallback {
        private final MyOrderListActivity act;

        OrderListCallback(MyOrderListActivity act) {
            this.act = act;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // Dismissed first so the dialog closes whatever the response holds.
            act.dismissLoadingDialog();
            if (response.optInt("code", -1) != 0) {
                ToastUtils.toast(act, response.optString("msg"));
                act.showReload();
                return;
            }
            JSONArray data = response.optJSONArray("data");
            SparseArray<ArrayMap<String, String>> orders = new SparseArray<ArrayMap<String, String>>();
            // A missing data array leaves the SparseArray empty, so updateData receives no orders.
            // Order i is stored under key i, so keys run from 0 to n-1 in response order.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject order = data.optJSONObject(i);
                ArrayMap<String, String> item = new ArrayMap<String, String>();
                Iterator<String> keys = order.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    item.put(key, order.optString(key));
                }
                orders.put(i, item);
            }
            act.adapter.updateData(orders);
            act.showContent();
        }

        @Override
        protected void onNetFailure() {
            act.dismissLoadingDialog();
            act.showReload();
        }
    }

    /**
     * 点击订单：带上订单的字段打开订单详情
     */
    static class OrderItemClickListener implements AdapterView.OnItemClickListener {
        private final MyOrderListActivity act;

        OrderItemClickListener(MyOrderListActivity act) {
            this.act = act;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds only while the adapter returns, for each position, the ArrayMap
            // passed in through updateData.
            ArrayMap<String, String> order = (ArrayMap<String, String>) parent.getItemAtPosition(position);
            Intent intent = new Intent(act, MyOrderActivity.class);
            // Every field of the order becomes a string extra, the form
            // MyOrderActivity.loadFromIntent reads.
            for (int i = 0; i < order.size(); i++) {
                intent.putExtra(order.keyAt(i), order.valueAt(i));
            }
            // MyOrderActivity.loadFromIntent 以空键 "" 读订单 id
            intent.putExtra("", order.get("co_id"));
            act.startActivityForResult(intent, 12);
        }
    }
}
