/*
 * A child list fragment of BuyCarFragment that offers the car source types. setSelectString may be
 * called before or after the view exists: the name is stored, and initView or the adapter applies
 * the mark. initView runs from onActivityCreated, builds the fixed three-entry list and wires taps
 * to the parent's onTypeSelected. The mark is set by name, not by id.
 */
package com.belvilin.user.buy;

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
import com.belvilin.user.bean.SelectType;
import com.belvilin.user.buy.adapter.SelectTypeAdapter;
import com.belvilin.user.constant.CarTypeCst;
import com.belvilin.user.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the car source types (cs_type) and passes a tapped type to the parent BuyCarFragment.
 */
public class TypeFragment extends BaseFragment implements OnClickListener {
	/**
	 * cs_type "0" asks for every type; it is also the name marked before any pick.
	 */
	private static final String TYPE_ALL = "0";
	/**
	 * The display name of the "all" entry, also marked by default.
	 */
	private static final String TYPE_ALL_NAME = "全部";

	private SelectTypeAdapter mSelectTypeAdapter;
	private List<SelectType> mSelectTypeList;
	private ListView mTypeListView;
	/**
	 * It may be set before the view exists and is read by initView.
	 */
	private String selectString;

	public TypeFragment() {
		super();
	}

	/**
	 * Before initView has run the adapter is null, so only the field is stored; initView marks it.
	 */
	public void setSelectString(String name) {
		// Stored in every case, so the mark survives until the view is rebuilt.
		this.selectString = name;
		if (mSelectTypeAdapter != null) {
			mSelectTypeAdapter.setSelectName(name);
			mSelectTypeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A factory that passes no arguments; the type name to mark arrives through setSelectString.
	 */
	public static TypeFragment newInstance() {
		return new TypeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the view itself.
		return inflater.inflate(R.layout.fragment_select_type, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so getView() in initView is not null.
		initView();
	}

	private void initView() {
		// Ids and names as BuyCarFragment shows them for cs_type (see its getChannelStr).
		mSelectTypeList = new ArrayList<SelectType>();
		// The order here is the order shown, and the tap listener indexes this list by position.
		mSelectTypeList.add(new SelectType(TYPE_ALL, TYPE_ALL_NAME));
		mSelectTypeList.add(new SelectType(CarTypeCst.EQUATOR_CAR, "中规车"));
		mSelectTypeList.add(new SelectType(CarTypeCst.IMPORTED_CAR, "平行进口车"));
		// Looked up in this fragment's own view: the list id is not unique in the activity.
		mTypeListView = (ListView) getView().findViewById(R.id.type_listview);
		// The mark is matched by display name; with nothing set, the "all" entry is marked.
		mSelectTypeAdapter = new SelectTypeAdapter(mSelectTypeList, getActivity(),
				selectString != null ? selectString : TYPE_ALL_NAME);
		mTypeListView.setAdapter(mSelectTypeAdapter);
		mTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If there is no parent fragment or it is not a BuyCarFragment, the resulting
				// exception is swallowed and the tap does nothing.
				try {
					// The position indexes the list directly, since the ListView has no header
					// rows.
					SelectType selectType = mSelectTypeList.get(position);
					Fragment fragment = getParentFragment();
					BuyCarFragment buyCarFragment = (BuyCarFragment) fragment;
					buyCarFragment.onTypeSelected(selectType);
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
