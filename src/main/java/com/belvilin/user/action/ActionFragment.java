/*
 * Shows a list of promotional activities fetched from the server and opens a tapped one in
 * WebViewActivity. onViewCreated attaches an ActiveItemAdapter sized from the screen width and a
 * click listener, then calls getActiveList. The inner activeListCallback hands a successful
 * response's list to that adapter. The callback and onHiddenChanged share the result field: until
 * a response with code "0" carries rows, each unhide of the fragment sends another request.
 */
package com.belvilin.user.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilin.bundle.util.ToastUtils;
import com.belvilin.user.R;
import com.belvilin.user.action.adaper.ActiveItemAdapter;
import com.belvilin.user.api.KqcOkHttpClient;
import com.belvilin.user.api.callback.BeanCallback;
import com.belvilin.user.api.resp.base.BaseResponse;
import com.belvilin.user.bean.ActiveListBean;
import com.belvilin.user.bean.ActiveRes;
import com.belvilin.bundle.util.ScreenUtils;
import com.belvilin.user.ui.fragment.base.BaseFragment;
import com.belvilin.user.utils.L;
import com.belvilin.user.webview.ui.WebViewActivity;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 活动
 */
public class ActionFragment extends BaseFragment {
    public static final String TAG = ActionFragment.class.getSimpleName();
    ListView activeListView = null;
    ActiveItemAdapter mActiveAdapter = null;
    ArrayList<ActiveListBean> result = null;

    public static ActionFragment newInstance() {
        return new ActionFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("tag", TAG + " onCreateView()");

        return inflater.inflate(R.layout.fragment_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // show is called before the request is sent; both callback paths then call dissmiss,
        // whether the request fails or returns.
        show(getActivity());


        activeListView = (ListView) view.findViewById(R.id.activeListView);
        int width = ScreenUtils.getScreenParams(mActivity)[0];
        // The adapter starts empty and is filled later by the callback. Rows are full width and
        // 40% as tall, so a 1080-pixel-wide screen gives 432-pixel rows.
        mActiveAdapter = new ActiveItemAdapter(new ArrayList<>(), getActivity(),width, (int) (width * 0.4));
        activeListView.setAdapter(mActiveAdapter);

        activeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActiveListBean bean = mActiveAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The item's url is appended to a fixed host, so bean.url supplies only the path
                // part. The page title joins title and slogan with two spaces, e.g. "Sale  Up to
                // 50%".
                intent.putExtra("wap_url", ("http://m.carshop.example") + bean.url);
                intent.putExtra("wap_title", (bean.title + "  " + bean.slogan));
                startActivity(intent);

            }
        });
        // Runs after setAdapter, so a response arriving later finds mActiveAdapter set.
        getActiveList();
    }


    //获取活动列表
    private void getActiveList() {
        KqcOkHttpClient.
                getInstance(getActivity())
                .getActiveList(new activeListCallback(ActiveRes.class, getActivity()), getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Requests again only when the fragment becomes visible and no rows have been stored; a
        // list already loaded is not refreshed.
        if (hidden == false && (result == null || result.size() == 0)) {
            getActiveList();
        }
    }


    public class activeListCallback extends BeanCallback {
        private String parentId;

        public activeListCallback(Class<? extends BaseResponse> cls, Context activity) {
            super(cls, activity);
            this.parentId = parentId;
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
            // On failure result is left unchanged, so the next unhide triggers another request.
            dissmiss();
        }


        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            dissmiss();
            if (response == null) {
                return;
            }

            // The code is compared as text, so an integer 0 and a string "0" both pass. Any other
            // code leaves the list as it was and shows no message.
            if (!"0".equalsIgnoreCase(String.valueOf(response.getCode()))) {
                return;
            }
            // A non-empty list is copied into the adapter, replacing whatever it showed. An empty
            // or null list instead leaves the old rows and shows a toast.
            result = (ArrayList<ActiveListBean>) response.getData();
            if (result != null && result.size() > 0) {
                if (mActiveAdapter != null) {
                    mActiveAdapter.addData(result);
                }
            } else {
                ToastUtils.toast(getActivity(), "活动页为空");

            }

            L.e("---result", result + "------------");

        }
    }


}
