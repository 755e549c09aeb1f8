/*
 * Shows a list of sort choices and hands the tapped one to the enclosing fragment. initView builds
 * SelectSort items from three parallel string arrays and binds them to a SelectSortAdapter that
 * highlights the current choice. It then forwards clicks to the parent BuyCarFragment.
 * setSelectString works before or after the view exists, because the name is kept in selectString
 * and pushed to the adapter once that adapter has been built.
 */
package com.belvilin.user.buy;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belvilin.user.R;
import com.belvilin.user.bean.SelectSort;
import com.belvilin.user.buy.adapter.SelectSortAdapter;
import com.belvilin.user.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends BaseFragment implements OnClickListener {
	private SelectSortAdapter mSelectSortAdapter;
	private List<SelectSort> mSelectSortList;
	private ListView mSortListView;
	private String selectString;

	public SortFragment() {
		super();
	}

	public void setSelectString(String name) {
		this.selectString=name;
		// Before initView has run there is no adapter yet, so the name is only stored and picked
		// up when the adapter is created.
		if(mSelectSortAdapter!=null){
			mSelectSortAdapter.setSelectName(name);
			mSelectSortAdapter.notifyDataSetChanged();
		}
		
	}

	public static SortFragment newInstance() {
		return new SortFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_sort, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		Resources res = getResources();
		String[] names = res.getStringArray(R.array.select_sort_name);
		String[] types = res.getStringArray(R.array.select_sort_type);
		String[] desc = res.getStringArray(R.array.select_sort_desc);
		mSelectSortList = new ArrayList<SelectSort>();
		// The loop runs over names, so the type and desc arrays must hold at least as many
		// entries, matched by index.
		for (int i = 0; i < names.length; i++) {
			mSelectSortList.add(new SelectSort(names[i], types[i], desc[i]));
		}
		// This searches the whole activity rather than this fragment's own view, so it finds the
		// first view with this id there.
		mSortListView = (ListView) getActivity().findViewById(
				R.id.sort_listview);
		mSelectSortAdapter = new SelectSortAdapter(mSelectSortList, getActivity(), selectString != null ? selectString : "默认排序");
		mSortListView.setAdapter(mSelectSortAdapter);
		mSortListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// If the parent is missing or is not a BuyCarFragment, the cast or call throws
					// and the empty catch below drops the tap.
					SelectSort selectSort=mSelectSortList.get(position);
					Fragment fragment=getParentFragment();
					BuyCarFragment buyCarFragment=(BuyCarFragment)fragment;
					buyCarFragment.onSortSelected(selectSort);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
