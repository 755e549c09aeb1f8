package com.belvilin.user.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseTouchActivity;
import com.belvilin.user.adapter.MineOrderAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONObject;

/**
 * 我的订单界面
 *
 */
public class MyOrderListActivity extends BaseTouchActivity implements
        View.OnClickListener {

    private ListView listView;
    MineOrderAdapter adapter;
    SparseArray checkedItems;
    private Context context2;

    AdapterView.OnItemClickListener itemClickListener = new OrderItemClickListener(this);

    /**
     * 初始化布局
     */
    @Override
    protected void initContent() {
        super.initContent();
        setContentView(R.layout.common_listview);
        setTitleTextRes(R.string.mine_order_title_list);
        context2 = this;
        listView = (ListView) this.findViewById(R.id.listview);

        adapter = new MineOrderAdapter(context2);
        listView.setAdapter(adapter);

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
        super.hideReload();
        this.showLoadingDialog(false);
    }

    /**
     * 请求订单列表
     *
     */
    public void requestOrderList() {
        com.loopj.android.http.ac ac = netClient.post(context, "order.my_order",
                new JSONObject(), new OrderListCallback(this));
        requests.add(ac);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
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

}
