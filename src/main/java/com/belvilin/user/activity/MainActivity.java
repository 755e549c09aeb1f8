/*
 * Builds the car home page from three parts: a grid of cars fetched from the server, five fixed
 * promotion blocks that link to set car detail pages, and a form that posts a purchase intent.
 * initContent wires the views and calls loadIndexPage to send sale.index_page. IndexPageCallback
 * later stores the returned array in carList, sets the grid adapter and sizes the grid, and
 * carList is shared with onItemClick, loadIndexPage and onDestroy. Clicks open CarDetailsActivity
 * with id extras, post a page scroll, start the phone screen, or call submitSaleIntent, whose
 * reply is only toasted.
 */
package com.belvilin.user.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.activity.base.BaseMainActivity;
import com.belvilin.user.activity.base.OptionClickListener;
import com.belvilin.user.adapter.MorePreferentialAdapter;
import com.belvilin.user.net.NetCallback;
import com.belvilin.user.utils.ActivityDispatcher;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Desc  汽车首页
 */
public class MainActivity extends BaseMainActivity implements AdapterView.OnItemClickListener,OptionClickListener {
    /**
     * Read by the two scroll runnables that onClick posts.
     */
    ScrollView scrollView;
    private EditText nameInput;
    private EditText carInput;
    private EditText phoneInput;
    GridView gridView;
    /**
     * Holds the last sale.index_page data array; onItemClick indexes it by grid position, so it
     * must be the same array the adapter was given.
     */
    JSONArray carList;

    @Override
    protected void initContent() {
        super.initContent();
        this.setContentView(R.layout.activity_old_main);
        // Keeps the keyboard hidden when the page opens, even though the bottom form has input
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.applyDefaultTitleStyle();
        this.setOptionClickListener(this);
        this.nameInput = (EditText)findViewById(R.id.carMainBottomPersonEd);
        this.carInput = (EditText)findViewById(R.id.carMainBottomCarEd);
        this.phoneInput = (EditText)findViewById(R.id.carMainBottomPhoneEd);
        this.findViewById(R.id.btn_saleintent_enter).setOnClickListener(this);
        this.findViewById(R.id.carMainScrollBottom).setOnClickListener(this);
        this.findViewById(R.id.bottomBg).setOnClickListener(this);
        this.gridView = (GridView)this.findViewById(R.id.gv_more);
        // Universal Image Loader pauses image loading both while the grid is scrolled and while it
        // is flung.
        this.gridView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The request goes out before scrollView and the blocks are wired. The reply arrives later
        // through IndexPageCallback, which needs gridView, so gridView must be assigned above this
        // call.
        this.loadIndexPage();
        
        
        scrollView=(ScrollView) this.findViewById(R.id.scrollview);
        
        
        
        // 第一页
        View sub1 = this.findViewById(R.id.sub1);
        
        TextView textView1 = (TextView) sub1.findViewById(R.id.middleLine1);
        // setFlags replaces every paint flag with strike-through alone, so setAntiAlias is called
        // afterwards to turn anti-aliasing back on. Each crossed-out label in the five blocks gets
        // the same pair of calls.
        textView1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView1.getPaint().setAntiAlias(true);
     
        TextView textView2 = (TextView) sub1.findViewById(R.id.middleLine2);
        textView2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView2.getPaint().setAntiAlias(true);
       
        // Each car view in the blocks is handled in onClick, which maps it to fixed cds_id and
        // cc_id values.
        sub1.findViewById(R.id.car1).setOnClickListener(this);
        sub1.findViewById(R.id.car2).setOnClickListener(this);
       
        
        
        
        //第二页
        View sub2 = this.findViewById(R.id.sub2);
        
        TextView textView3 = (TextView) sub2.findViewById(R.id.middleLine3);
        textView3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView3.getPaint().setAntiAlias(true);
     
        TextView textView4 = (TextView) sub2.findViewById(R.id.middleLine4);
        textView4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView4.getPaint().setAntiAlias(true);
       
        sub2.findViewById(R.id.car3).setOnClickListener(this);
        sub2.findViewById(R.id.car4).setOnClickListener(this);
        
        //第3页
        View sub3 = this.findViewById(R.id.sub3);
        
        TextView textView5 = (TextView) sub3.findViewById(R.id.middleLine5);
        textView5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView5.getPaint().setAntiAlias(true);
        
        sub3.findViewById(R.id.car5).setOnClickListener(this);
        
        //第4页
        View sub4 = this.findViewById(R.id.sub4);
        
        TextView textView7 = (TextView) sub4.findViewById(R.id.middleLine7);
        textView7.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView7.getPaint().setAntiAlias(true);
     
        TextView textView8 = (TextView) sub4.findViewById(R.id.middleLine8);
        textView8.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView8.getPaint().setAntiAlias(true);
       
        sub4.findViewById(R.id.car6).setOnClickListener(this);
        sub4.findViewById(R.id.car7).setOnClickListener(this); 
        
        
      //第5页
        View sub5 = this.findViewById(R.id.sub5);
        
        TextView textView9 = (TextView) sub5.findViewById(R.id.middleLine9);
        textView9.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView9.getPaint().setAntiAlias(true);
     
        TextView textView10 = (TextView) sub5.findViewById(R.id.middleLine10);
        textView10.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView10.getPaint().setAntiAlias(true);
       
        sub5.findViewById(R.id.car8).setOnClickListener(this);
        sub5.findViewById(R.id.car9).setOnClickListener(this);
        
        
        
        
        // The floating phone button opens the same screen as the title option.
        this.findViewById(R.id.carFloaingPhone).setOnClickListener(this);
        this.checkUpgrade();
        
        
    }
    
    /**
     * Writes a computed height into the grid's layout params. It does nothing while the grid or
     * its adapter is null, so it only has an effect after setAdapter.
     */
    public void setGridViewHeight(GridView gridView){
        if(gridView != null){
            ListAdapter listAdapter = gridView.getAdapter();
            if(listAdapter != null){
                int height = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    // Passing no convertView builds a fresh view for each item. measure(0, 0)
                    // passes MeasureSpec UNSPECIFIED for both sides, so each item reports its
                    // natural height, and 15 px is added per item.
                    View listItem = listAdapter.getView(i, null, gridView);
                    listItem.measure(0, 0);
                    height += listItem.getMeasuredHeight();
                    height += 15;
                }
                ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                // Uses integer division. For example, 4 items of 100 px give 4 × 115 = 460. With a
                // vertical spacing of 10, the new height is (460 + 10 × 3) / 2 = 245.
                layoutParams.height = (height
                        + gridView.getVerticalSpacing()
                        * (listAdapter.getCount() - 1)) / 2;
                gridView.setLayoutParams(layoutParams);
            }
        }
        
    }
    
    @Override
    protected void initData() {
        super.initData();
    }
    
    /**
     * Fields are checked in the order name, phone, car; only the first empty one is toasted, and
     * nothing is sent until all three are filled.
     */
    public void submitSaleIntent(){
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String car = carInput.getText().toString();
        if(TextUtils.isEmpty(name)){
            ToastUtils.toast(context, R.string.main_leave_like_fill_name);
        }else if(TextUtils.isEmpty(phone)){
            ToastUtils.toast(context, R.string.main_leave_like_fill_phone);
        }else if(TextUtils.isEmpty(car)){
            ToastUtils.toast(context, R.string.main_leave_like_fill_car);
        }else{
            JSONObject params = new JSONObject();
            try {
                params.put("pi_user_mobile", phone);
                params.put("pi_user_name", name);
                params.put("pi_intent", car);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request carries the typed values unchanged, and the form is not cleared whatever
            // the reply.
            RequestHandle request = this.netClient.sendRequest(context,"sale.intent", params, new SaleIntentCallback(this));
            requests.add(request);
        }
    }
    
    public void loadIndexPage(){
        // A non-empty list is swapped for a fresh empty array before reloading; the adapter keeps
        // its old array until IndexPageCallback sets a new one.
        if(carList != null ){
            try {
                if(carList.length() > 0){
                    carList = new JSONArray("[]");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject params = new JSONObject();
        try {
            // Both values are sent as strings; limit asks the server for eight cars.
            params.put("terminal", "3");
            params.put("limit", "8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHandle request = this.netClient.sendRequest(context,"sale.index_page", params, new IndexPageCallback(this));
        this.requests.add(request);
    }
    
    /**
     * 点击重新加载：显示加载动画，重新请求首页
     */
    @Override
    protected void hideReload() {
        // The base hideReload runs first, then the loading dialog is shown and the page is
        // requested again; IndexPageCallback dismisses that dialog on every outcome.
        super.hideReload();
        this.showLoadingDialog(false);
        this.loadIndexPage();
    }

    @Override
    public void onOptionClick() {
        // The title option and the floating phone button open the same screen.
        ActivityDispatcher.startTEL400Activity(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.carMainScrollBottom:
                // The scroll is posted to the view's message queue, so it runs after the current
                // click has finished rather than inside it.
                v.post(new ScrollToBottomRunnable(this));
                break;
            case R.id.bottomBg:
                v.post(new ResetScrollRunnable(this));
                break;
            case R.id.btn_saleintent_enter:
                this.submitSaleIntent();
                break;
            case R.id.carFloaingPhone:
                ActivityDispatcher.startTEL400Activity(context);
                break;
            case R.id.car1: {
                Intent intent = new Intent();
                // Each fixed car view sends two string ids to CarDetailsActivity; views in the
                // same block can share cds_id while differing in cc_id, as car1 and car2 do.
                intent.putExtra("cds_id", "4");
                intent.putExtra("cc_id", "14");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.car2: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "4");
                intent.putExtra("cc_id", "13");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
                
            case R.id.car3: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "3");
                intent.putExtra("cc_id", "11");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.car4: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "3");
                intent.putExtra("cc_id", "11");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
                
            case R.id.car5: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "1");
                intent.putExtra("cc_id", "1");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
                
            case R.id.car6: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "2");
                intent.putExtra("cc_id", "6");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
                
            case R.id.car7: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "2");
                intent.putExtra("cc_id", "7");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
                
            case R.id.car8: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "6");
                intent.putExtra("cc_id", "16");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
                
            case R.id.car9: {
                Intent intent = new Intent();
                intent.putExtra("cds_id", "6");
                intent.putExtra("cc_id", "16");
                intent.setClass(this, CarDetailsActivity.class);
                this.startActivity(intent);
                break;
            }
                
                
                default:
                    break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared list when the activity is destroyed.
        this.carList = null;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        Intent intent = new Intent();
        // Only cds_id is passed, read from the item's cc_cds_id field, and no cc_id is sent,
        // unlike the fixed car views. position indexes carList directly, so this relies on carList
        // being the array the adapter shows.
        intent.putExtra("cds_id", carList.optJSONObject(position).optString("cc_cds_id"));
        intent.setClass(this, CarDetailsActivity.class);
        this.startActivity(intent);
    }

    /**
     * sale.index_page 的回调：车辆列表显示到 gv_more
     */
    private static class IndexPageCallback extends NetCallback {
        private final MainActivity act;

        IndexPageCallback(MainActivity act) {
            this.act = act;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // The loading dialog is dismissed on both outcomes before anything else.
            act.dismissLoadingDialog();
            // A missing code reads as -1, so any reply without code 0 shows the server message and
            // the reload view instead of the content.
            if (response.optInt("code", -1) != 0) {
                ToastUtils.toast(act, response.optString("msg"));
                act.showReload();
                return;
            }
            JSONArray data = response.optJSONArray("data");
            // A missing data array becomes an empty one, so the adapter and onItemClick always get
            // a non-null list.
            act.carList = data != null ? data : new JSONArray();
            act.gridView.setAdapter(new MorePreferentialAdapter(act, act.carList));
            act.gridView.setOnItemClickListener(act);
            // Must follow setAdapter, since setGridViewHeight does nothing while the grid has no
            // adapter.
            act.setGridViewHeight(act.gridView);
            act.showContent();
        }

        @Override
        protected void onNetFailure() {
            act.dismissLoadingDialog();
            act.showReload();
        }
    }

    /**
     * sale.intent 的回调：提示服务器的答复
     */
    private static class SaleIntentCallback extends NetCallback {
        private final MainActivity act;

        SaleIntentCallback(MainActivity act) {
            this.act = act;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // The server message is toasted whatever code the reply carries.
            ToastUtils.toast(act, response.optString("msg"));
        }

        @Override
        protected void onNetFailure() {
            ToastUtils.toast(act, R.string.toast_net_error);
        }
    }

    /** 滚动到页面底部（留言表单） */
    private static class ScrollToBottomRunnable implements Runnable {
        private final MainActivity act;

        ScrollToBottomRunnable(MainActivity act) {
            this.act = act;
        }

        @Override
        public void run() {
            // fullScroll with FOCUS_DOWN moves the page to the end of its content.
            act.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /** 回到页面顶部 */
    private static class ResetScrollRunnable implements Runnable {
        private final MainActivity act;

        ResetScrollRunnable(MainActivity act) {
            this.act = act;
        }

        @Override
        public void run() {
            // Scrolls the page back to its top-left origin.
            act.scrollView.scrollTo(0, 0);
        }
    }
}
