/*
 * A search screen lists hot keywords in a grid and returns the user's choice to the caller. Views
 * and the adapter are set up in initViews, and initData then fetches the keywords once, appending
 * them to the shared list behind the adapter. A grid tap, or the search button with the typed
 * text, ends in startResult, which puts the keyword under "KEYWORDS_KEY", sets RESULT_OK and
 * closes the screen.
 */
package com.belvilin.user.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.HotKeywordsResp;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.buy.adapter.HotKeywordsAadpter;
import com.belvilin.user.ui.activity.base.BaseTitlebarActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseTitlebarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView searchTv;
    private EditText searchEd;
    private LinearLayout searchBack;
    private GridView hotwordsGv;
    private HotKeywordsAadpter mHotKeywordsAadpter;
    private List<String> mHotKeywordsList;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }
    @Override
    protected void setTitleBar() {
    }

    @Override
    protected void initViews() {
        searchTv = (TextView)findViewById(R.id.search_tv);
        searchEd = (EditText)findViewById(R.id.search_ed);
        hotwordsGv = (GridView)findViewById(R.id.hotwords_gv);
        searchBack = (LinearLayout)findViewById(R.id.search_back);
        /**设置搜索点击按钮、搜索返回点击按钮、热搜索每个item点击监听*/
        hotwordsGv.setOnItemClickListener(this);
        searchBack.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        /**创建adapter*/
        mHotKeywordsList=new ArrayList<>();
        mHotKeywordsAadpter=new HotKeywordsAadpter(mHotKeywordsList,this);
        hotwordsGv.setAdapter(mHotKeywordsAadpter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getHotwords();
    }


    /**获取热搜关键字*/
    public void getHotwords(){
        mKqcOkHttpClient.getHotKeywords(new HotKeywordsCallback(HotKeywordsResp.class,mContext),mContext);
    }

    public class HotKeywordsCallback extends BeanCallback {
        public HotKeywordsCallback(Class<? extends BaseResponse> clazz, Context context) {
            super(clazz, context);
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            if (response != null) {
                // The code is compared as a string, so both a numeric 0 and "0" count as success.
                // Other codes and errors leave the grid empty.
                if ("0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                    ArrayList<String> result = (ArrayList<String>)response.getData();
                    mHotKeywordsList.addAll(result);
                    mHotKeywordsAadpter.notifyDataSetChanged();
                }
            }
        }
    }

    /**热搜关键字GridView单击*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
                // Positions match mHotKeywordsList one to one. A tap outside its range is caught
                // and ignored.
                String hotKeywords=mHotKeywordsList.get(position);
                startResult(hotKeywords);
        }catch(IndexOutOfBoundsException e){

        }
    }

    /**点击事件处理*/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            /**搜索*/
            case R.id.search_tv:
                // toString never returns null here, so an empty box still returns an empty string
                // as the keyword.
                String result=searchEd.getText().toString();
                if(result!=null){
                    startResult(result);
                }
                break;
            /**返回*/
            case R.id.search_back:
                // Closes with no result set; the following default branch does nothing more.
                finish();
            default:
                break;
        }
    }

    /**将关键字作为结果返回并关闭页面*/
    private void startResult(String keywords){
        // Reuses the launching intent to carry the keyword back, so any extras it came with go
        // back as well.
        Intent intent=getIntent();
        intent.putExtra("KEYWORDS_KEY",keywords);
        setResult(RESULT_OK,intent);
        finish();
    }

}
