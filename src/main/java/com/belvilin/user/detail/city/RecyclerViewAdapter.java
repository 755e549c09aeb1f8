/*
 * Drives a three-level expandable list of provinces, their cities and each city's businesses in
 * one RecyclerView by keeping a single flat row list that starts with only the provinces. Tapping
 * a province row inserts its cities directly below it and closes the province opened before;
 * checking a city's checkbox inserts that city's businesses below the province's whole city block,
 * and a tapped business is handed to the listener. Every insert or removal shifts the flat index
 * stored on each later province, and those stored indices, not view positions, decide where rows
 * go next. The RecyclerView and Context must be set before rows are created or tapped.
 */
package com.belvilin.user.detail.city;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for province and business rows and its own checked-change
 * listener for city checkboxes, closing the open province before another one opens.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Parent id given to province beans, which have no parent.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Row view types double as bean levels: initLevel stores one of these on each bean and
     * getItemViewType returns it.
     */
    public static final int ITEM_TYPE_PROVINCE = 0;
    public static final int ITEM_TYPE_CITY = 1;
    public static final int ITEM_TYPE_SELLER = 2;
    /**
     * Business row styles chosen by initCityBgStyle and read in onBindViewHolder to pick which
     * dividers and spacers a row shows; STYLE_ONE marks a city with a single business.
     */
    private final int STYLE_TOP = 1;
    private final int STYLE_MIDDLE = 2;
    private final int STYLE_BOTTOM = 3;
    private final int STYLE_ONE = 4;
    private int mWillInsertedIndex = -1;
    /**
     * Rows currently shown, in display order: provinces, the open province's cities right after
     * it, then the open city's businesses after those cities.
     */
    private List<BaseBean> mBeanList;
    /**
     * Every province in display order, each holding its own current position in mBeanList; those
     * stored positions must rise with list order for updateProvinceIndex to stop early.
     */
    private List<Province> mProvinces; //原始数据
    /**
     * Province whose cities are shown, or null; onClick closes it before opening another.
     */
    private Province mCurProvince;
    /**
     * Checkbox of the open city; it is unchecked when another city opens and unpressed when a
     * province is toggled.
     */
    private CompoundButton mCurCity;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private CityListener mCityListener;

    /**
     * Built in setContext, or lazily in onCreateViewHolder from mContext.
     */
    private LayoutInflater layoutInflater;

    /**
     * Copies the province references into its own list, numbers them 0 to n-1 as their flat
     * positions, shows them all collapsed and fills in each bean's level and parent links. With a
     * null list no rows are shown and mProvinces stays null.
     */
    public RecyclerViewAdapter(List<Province> mList) {
        super();
        mBeanList = new ArrayList<BaseBean>();
        if (mList != null) {
            mProvinces = new ArrayList<Province>();
            mProvinces.addAll(mList);
            initProvinceIndex();
            mBeanList.addAll(mProvinces);
            initLevels();
        }
    }
    /**
     * Lets a caller set which checkbox counts as the open city; the next city opened unchecks it.
     */
    public void setCurCity(CompoundButton mCurCity) {
        this.mCurCity = mCurCity;
    }
    /**
     * Each province's place in the province list equals its row in mBeanList here, because no
     * cities are shown yet; null entries are skipped.
     */
    private void initProvinceIndex() {
        if (mProvinces != null) {
            int size = mProvinces.size();
            Province mProvince;
            for (int i = 0; i < size; i++) {
                mProvince = mProvinces.get(i);
                if (mProvince != null) {
                    mProvince.setProvinceIndex(i);
                }
            }
        }
    }

    /**
     * 初始化bean的信息
     */
    private void initLevels() {

        // Provinces get level 0 and no parent; each province's cities get level 1 and that
        // province, and each city's businesses get level 2 and that city.
        if (mProvinces != null) {
            initLevel(mProvinces, ITEM_TYPE_PROVINCE, INVALID_INDEX, "", null);
            int provinceSize = mProvinces.size();
            Province mProvince;
            List<City> mCities;
            for (int i = 0; i < provinceSize; i++) {
                mProvince = mProvinces.get(i);
                if (mProvince != null) {
                    mCities = mProvince.getCity();
                    initLevel(mCities, ITEM_TYPE_CITY, mProvince.getId(), mProvince.getName(), mProvince);
                    if (mCities != null) {
                        List<Business> mBusinessList;
                        int citySize = mCities.size();
                        City mCity;
                        for (int j = 0; j < citySize; j++) {
                            mCity = mCities.get(j);
                            if (mCity != null) {
                                mBusinessList = mCity.getSaller();
                                initLevel(mBusinessList, ITEM_TYPE_SELLER, mCity.getId(), "", mCity);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks each non-null bean in one sibling list with its level, parent id and name, its offset
     * and the list's size; getInsertedBusinessIndex relies on a city's list size being its
     * province's city count. With a Province parent every bean is cast to City, so that list must
     * hold only cities. Null and empty lists are left alone.
     */
    private void initLevel(List<? extends BaseBean> mList, int beanType, int parentId, String parentName, BaseBean parent) {
        int size = mList == null ? 0 : mList.size();
        if (size == 0) {
            return;
        }
        BaseBean baseBean;
        for (int i = 0; i < size; i++) {
            baseBean = mList.get(i);
            if (baseBean != null) {
                //初始化level
                baseBean.setLevel(beanType);
                //初始化父节点的id
                baseBean.setParentId(parentId);
                //初始化offset
                baseBean.setOffset(i);
                //初始化属于一类集合的数目
                baseBean.setAffiliationListSize(size);
                //初始化父节点的名字
                baseBean.setParentName(parentName);
                //初始化bean的parent对象
                if (parent instanceof Province) {
                    ((City) baseBean).setProvince((Province) parent);
                } else {
                    // Provinces receive a null parent here and businesses receive their city.
                    baseBean.setParent(parent);
                }
            }
        }
    }
    /**
     * 市区的选择事件
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The checkbox's parent is taken as the row view; a negative position, such as
        // RecyclerView's -1 for a row without one, or one past the list end drops the event.
        int pos = mRecyclerView.getChildAdapterPosition((View) buttonView.getParent());

        if (pos < 0 || pos >= mBeanList.size()) {
            return;
        }

        BaseBean baseBean = mBeanList.get(pos);
        if (baseBean == null) {
            return;
        }

        int level = baseBean.getLevel();
        // Only a change that matches the city's state counts: unchecking an open city closes it,
        // checking a closed one opens it. Unchecking the recorded box when it now shows a closed
        // city changes nothing.
        if (baseBean.isExpand()) {
            // Unchecking an already open city closes it: its business rows are removed.
            if (level == ITEM_TYPE_CITY && !isChecked) {
                //按钮处于选中的状态
                mCurCity = buttonView;
                // The box is already unchecked, so this setChecked(false) brings no further
                // callback.
                mCurCity.setPressed(false);
                mCurCity.setChecked(false);
                //将该城市下额外的增加移除掉
                removeBusinessOfSelectedCity((City) baseBean);
            }
        } else {
            //按钮处于未选中的状态
            if (level == ITEM_TYPE_CITY && isChecked) {

                City mSelectedCity = (City) baseBean;

                List<Business> mBusinessList = mSelectedCity.getSaller();
                // A city whose business list is null or empty inserts nothing and is not marked
                // expanded.
                if (mBusinessList == null)
                    return;
                int businessSize = mBusinessList.size();
                if (businessSize <= 0)
                    return;
                //处理该城市下多余信息的显示
                if (mCurCity != null) {
                    // Unchecking the previous box calls back into this method before the code
                    // below runs; if that box still shows the open city, that city's businesses
                    // are removed there and its province's open city is cleared, so the lookup
                    // below can then return null.
                    mCurCity.setPressed(false);
                    mCurCity.setChecked(false);
                }
                mCurCity = buttonView;
                mCurCity.setChecked(true);
                // Styles are set before any insert or rebind so each business row binds with its
                // look. With no open city in the province, the businesses go after its last city:
                // a province at row 3 with 5 cities at rows 4 to 8 gets a 2-business city at rows
                // 9 and 10, and each later province index grows by 2.
                initCityBgStyle(mBusinessList);
                /********************************************************************
                 *    根据不同的情况，进行不同的操作，而不是一股劲的插入数据后再进行删除
                 ********************************************************************/
                //得到该城市所属的省会
                Province mBelongingProvince = mSelectedCity.getProvince();
                //得到该省会之前显示的城市
                City expandedCity = mBelongingProvince.getCurExpandedCity();
                //判断是否已显示过该城市下的多余信息
                if (expandedCity == null) { //没有
                    //得到需要插入多余信息的首个index
                    int willInsertedIndex = getInsertedBusinessIndex(mSelectedCity);
                    //添加元素到相应的位置
                    mBeanList.addAll(willInsertedIndex, mBusinessList);
                    //对一次性插入的数据做刷新
                    notifyItemRangeInserted(willInsertedIndex, businessSize);
                    //后续的省份索引需要增加
                    updateProvinceIndex(mBelongingProvince, businessSize);
                    // 此时该省会已显示了该城市
                    mBelongingProvince.setCurExpandedCity(mSelectedCity);
                    //当然，该城市已展开
                    baseBean.setExpand(true);
                } else if (expandedCity != mSelectedCity) { //处理已经有显示过城市的情况
                    //得到当前已显示的商户的集合
                    List<Business> mOpenedBusinessList = expandedCity.getSaller();
                    //得到当前已显示商户的数量
                    int openedBusinessSize = mOpenedBusinessList.size();
                    //得到待显示的商户的集合
                    List<Business> mWillOpenedBusinessList = mSelectedCity.getSaller();
                    //得到待显示的商户的数量
                    int willOpenedBusinessSize = mWillOpenedBusinessList.size();
                    // Switching the open city within a province reuses the business rows already
                    // shown, which start at the same index for every city of that province: the
                    // overlap is overwritten and only the surplus is inserted or removed. With 3
                    // rows open at 9 to 11 and a new city of 5, rows 9 to 11 are overwritten, the
                    // new city's last 2 businesses go in at 12 and 13, and later provinces shift
                    // by 2.
                    if (willOpenedBusinessSize <= 0)
                        return;
                    //得到将要显示的下一个商户的位置
                    int willInsertedIndex = getInsertedBusinessIndex(mSelectedCity);
                    //得到最后一个商户的位置
                    int mEndInsertedIndex = willInsertedIndex + willOpenedBusinessSize - 1;
                    //根据待显示的商户的数量和已经显示的商户的数量，做出不同的优化处理
                    if (willOpenedBusinessSize == openedBusinessSize) { //当两个城市的商户数目一致的情况
                        // Equal counts overwrite every open row and shift nothing.
                        updateListAt(willInsertedIndex, mEndInsertedIndex, mWillOpenedBusinessList); //更新所有商户的显示信息
                    } else if (willOpenedBusinessSize > openedBusinessSize) { //待显示的商户数目要大于已显示的商户数目
                        //得到待显示商户对比已显示商户的差
                        int mExtraBusinessSize = willOpenedBusinessSize - openedBusinessSize;
                        //得到将要更新信息的商户的位置
                        int mEndUpdatedInsertedIndex = mEndInsertedIndex - mExtraBusinessSize;
                        //更新将要更新信息的商户的位置
                        updateListAt(willInsertedIndex, mEndUpdatedInsertedIndex, mWillOpenedBusinessList);
                        //添加将要插入的商户信息
                        addAtRangeIndex(mEndUpdatedInsertedIndex + 1, mExtraBusinessSize, mWillOpenedBusinessList);
                        //后续的省份索引需要增加
                        updateProvinceIndex(mBelongingProvince, mExtraBusinessSize);
                    } else { //待显示的商户数目要小于已显示的商户数目
                        // With 5 rows open at 9 to 13 and a new city of 2, the end index is 10:
                        // rows 9 and 10 are overwritten, rows 11 to 13 are removed and later
                        // provinces shift back by 3.
                        int mExtraBusinessSize = openedBusinessSize - willOpenedBusinessSize;
                        int mEndTargetRemoveIndex = mEndInsertedIndex + mExtraBusinessSize;
                        int mStartMoveIndex = mEndInsertedIndex + 1;
                        //更新将要更新信息的商户的位置
                        updateListAt(willInsertedIndex, mEndInsertedIndex, mWillOpenedBusinessList);
                        //移除多余的商户
                        removeRangeIndex(mStartMoveIndex, mEndTargetRemoveIndex);
                        //后续的省份索引需要减少
                        updateProvinceIndex(mBelongingProvince, -mExtraBusinessSize);

                    }
                    // 更新该省份的选中的城市对象为当前选中的城市对象
                    mBelongingProvince.setCurExpandedCity(mSelectedCity);
                    //将上次的城市的状态清空
                    expandedCity.setExpand(false);
                    //更新当前城市的状态
                    mSelectedCity.setExpand(true);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Province and business rows register this listener on the row view itself, so its adapter
        // position names the bean.
        int pos = mRecyclerView.getChildAdapterPosition(view);
        if (pos < 0 || pos >= mBeanList.size()) {
            return;
        }

        BaseBean baseBean = mBeanList.get(pos);
        if (baseBean == null) {
            return;
        }

        int level = baseBean.getLevel();
        if (baseBean.isExpand()) {
            if (level == ITEM_TYPE_PROVINCE) {
                //收起省份
                if (mCurCity != null) {
                    // The open city's box only loses its pressed look here; closeProvince clears
                    // the city's open state.
                    mCurCity.setPressed(false);
                }
                closeProvince((Province) baseBean);
            }
        } else {
            if (level == ITEM_TYPE_PROVINCE) {
                //展开省份
                if (mCurCity != null) {
                    mCurCity.setPressed(false);
                }
                if (mCurProvince != null) {
                    // Closing the other province first removes its rows and may move this
                    // province's stored index, which is why openProvince reads that index instead
                    // of pos.
                    closeProvince(mCurProvince);
                }
                openProvince(baseBean);
            }else if (level == ITEM_TYPE_SELLER) {
                // A tapped business is logged and handed to mCityListener when one is set.
                Business business= (Business) baseBean;
                L.d("----------------", business+"---------------");
                if(mCityListener!=null){
                    mCityListener.SellerCallback(business);
                }
            }
        }


    }

    /**
     * 展开一个省份
     *
     * @param baseBean
     */
    private void openProvince(BaseBean baseBean) {
        // Cities go in right after the province row; e.g., a province at row 2 with 4 cities fills
        // rows 3 to 6 and the provinces after it move by 4. A null or empty city list leaves the
        // province closed and mCurProvince null.
        Province mProvince = (Province) baseBean;
        List<City> mCities = mProvince.getCity();
        if (mCities == null) {
            mCurProvince = null;
            return;
        }
        int citySize = mCities.size();
        if (citySize > 0) {
            baseBean.setExpand(true);
            mCurProvince = mProvince;
            int insertIndex = mProvince.getProvinceIndex() + 1;
            mBeanList.addAll(insertIndex, mCities);
            notifyItemRangeInserted(insertIndex, citySize);
            //省会的索引需要基于此次插入的操作更新
            updateProvinceIndex(mProvince, citySize);
            //此处只对省的收起状态做改变，因为不应该对其他的城市的收起状态做改变
            notifyItemChanged(mProvince.getProvinceIndex());
        } else {
            mCurProvince = null;
        }
    }

    /**
     * 收起一个省份
     *
     * @param mProvince
     */
    private void closeProvince(Province mProvince) {
        // Removes the province's cities and, if one is open, that city's businesses right below
        // them, as one range after the province row; a province at row 2 with 4 cities and an open
        // city of 3 businesses loses rows 3 to 9, and later provinces move back by 7.
        if (mProvince == null)
            return;

        mProvince.setExpand(false);
        int removeSize = mProvince.getCity().size();
        //此处需要把该省下已有的城市收缩起来
        City expandedCity = mProvince.getCurExpandedCity();
        if (expandedCity != null) {
            List<Business> mBusinessList = expandedCity.getSaller();
            if (mBusinessList != null) {
                removeSize += mBusinessList.size();
            }
            // The province forgets its open city, so reopening it shows every city closed.
            expandedCity.setExpand(false);
            mProvince.setCurExpandedCity(null);
        }

        int index = mProvince.getProvinceIndex();
        removeRangeIndex(index + (removeSize > 0 ? 1 : 0), index + removeSize);
        // 将其余bean的索引做自减
        updateProvinceIndex(mProvince, -removeSize);
        // Rebinds the province row so its bottom line matches the closed state.
        notifyItemChanged(index);
        mCurProvince = null;
    }

    /**
     * 设置城市UI显示的各种情况
     *
     * @param willOpenedBusinessList
     */
    private void initCityBgStyle(List<Business> willOpenedBusinessList) {
        // Picks each business's style by its place: a lone business gets STYLE_ONE, otherwise the
        // first is TOP, the last BOTTOM and the rest MIDDLE, so 4 businesses become TOP, MIDDLE,
        // MIDDLE, BOTTOM. An empty list sets nothing.
        int businessSize = willOpenedBusinessList.size();
        int lastBusness = businessSize - 1;
        for (int i = 0; i < businessSize; i++) {
            //如果是只有一个的情况
            if (businessSize == 1) {
                willOpenedBusinessList.get(i).setStyle(STYLE_ONE);
            } else if (i == 0) { //如果是最上面的
                willOpenedBusinessList.get(i).setStyle(STYLE_TOP);
            } else if (lastBusness == i) { //如果是最下面的
                willOpenedBusinessList.get(i).setStyle(STYLE_BOTTOM);
            } else { //中间的
                willOpenedBusinessList.get(i).setStyle(STYLE_MIDDLE);
            }
        }
    }

    /**
     * 获取该城市下的数量+所在位置获取将要插入的首位索引
     *
     * @param mSelectedCity
     * @return
     */
    private int getInsertedBusinessIndex(City mSelectedCity) {
        // Uses the city's sibling count, not its offset, so every city of one province gets the
        // row just after the province's last city: a province at row 3 with 5 cities gives 5 + 3 +
        // 1 = 9.
        return mSelectedCity.getAffiliationListSize() + mSelectedCity.getProvince().getProvinceIndex() + 1;
    }

    /**
     * 在指定的index范围内插入指定个数的元素
     *
     * @param startInsertedIndex
     * @param itemCount
     * @param add
     */
    private void addAtRangeIndex(int startInsertedIndex, int itemCount, List<? extends BaseBean> add) {

        // Inserts the last itemCount beans of add, in order, from startInsertedIndex; with 5 beans
        // and itemCount 2, add[3] and add[4] land at the start index and the one after it.
        int mStartNeedAddIndex = add.size() - itemCount;
        int traverseInsertedIndex = startInsertedIndex;
        int size = add.size();
        for (int i = mStartNeedAddIndex; i < size; i++) {
            mBeanList.add(traverseInsertedIndex, add.get(i));
            traverseInsertedIndex++;
        }
        notifyItemRangeInserted(startInsertedIndex, itemCount);
    }

    /**
     * 移除指定index范围内的元素
     *
     * @param removeOldStartIndex
     * @param removeOldEndIndex
     */
    private void removeRangeIndex(int removeOldStartIndex, int removeOldEndIndex) {

        // Removing at the start index each time works because the list closes up after every
        // removal; the loop runs end - start + 1 times and skips removal once the list runs short,
        // while the notice always reports the full count.
        for (int i = removeOldStartIndex; i <= removeOldEndIndex; i++) {
            if (removeOldStartIndex < mBeanList.size())
                mBeanList.remove(removeOldStartIndex);
        }
        notifyItemRangeRemoved(removeOldStartIndex, removeOldEndIndex - removeOldStartIndex + 1);
    }

    /**
     * 更新指定index范围内的集合内容
     *
     * @param startIndex
     * @param endIndex
     * @param updateList
     */
    private void updateListAt(int startIndex, int endIndex, List<? extends BaseBean> updateList) {
        // Overwrites rows startIndex to endIndex with updateList from its first element, so
        // updateList needs at least endIndex - startIndex + 1 items; a range with start past end
        // changes nothing.
        if (startIndex <= endIndex) {
            int traverseUpdatedIndex = 0;
            for (int i = startIndex; i <= endIndex; i++) {
                mBeanList.set(i, updateList.get(traverseUpdatedIndex));
                traverseUpdatedIndex++;
            }
            notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
        }
    }

    /**
     * 移除城市所展开的商户信息
     *
     * @param mCity
     */
    private void removeBusinessOfSelectedCity(City mCity) {
        //得到该城市所属的省份
        Province mBelongIngProvince = mCity.getProvince();
        //得到城市下即将移除的首位index
        int removeBusinessStartIndex = getInsertedBusinessIndex(mCity);
        //得到该城市的商户信息
        List<Business> businesses = mCity.getSaller();
        //得到城市的商户的末位偏移
        int businessesEndIndex = businesses.size() - 1;
        //得到将要移除的尾部index
        int endIndex = removeBusinessStartIndex + businessesEndIndex;
        //得到将要移除的个数
        int toBeRemovedCount = endIndex - removeBusinessStartIndex + 1;
        //移除具体的数据
        for (int i = removeBusinessStartIndex; i <= endIndex; i++) {
            // Businesses form one block after the province's cities, so the same start index is
            // removed once per business; 3 businesses at rows 9 to 11 go by removing row 9 three
            // times.
            mBeanList.remove(removeBusinessStartIndex);
        }
        //移除具体的展示内容
        if (removeBusinessStartIndex < endIndex) {
            // One business gets a single-item notice; an empty list leaves start past end, so
            // nothing is removed or notified and later provinces shift by 0.
            notifyItemRangeRemoved(removeBusinessStartIndex, toBeRemovedCount);
        } else if (removeBusinessStartIndex == endIndex) {
            notifyItemRemoved(removeBusinessStartIndex);
        }
        //更新该城市所属的省份的index
        updateProvinceIndex(mBelongIngProvince, -toBeRemovedCount);
        // Clearing the province's open city sends the next city opened in it down the plain insert
        // path.
        mBelongIngProvince.setCurExpandedCity(null);
        mCity.setExpand(false);
    }

    /**
     * Returns the live row list itself; changes made through it bring no notify calls.
     */
    public List<BaseBean> getBeanList() {
        return mBeanList;
    }

    /**
     * Swaps the row list reference only; no province index, level or notify is updated, so the
     * stored province indices must already match the new list.
     */
    public void setBeanList(List<BaseBean> beanList) {
        this.mBeanList = beanList;
    }

    public List<Province> getProvinces() {
        return mProvinces;
    }

    /**
     * Swaps the province list reference without renumbering; updateProvinceIndex and closeProvince
     * read the indices already stored on its provinces.
     */
    public void setProvinces(List<Province> provinces) {
        this.mProvinces = provinces;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Also builds the inflater used by onCreateViewHolder.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Must be set before any row is tapped, since both listeners look up positions through it.
     */
    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * 更新对象以后的省份的index
     *
     * @param mSelectedProvince
     * @param count
     */
    private void updateProvinceIndex(Province mSelectedProvince, int count) {

        // Walks the provinces from the end, shifting each one whose stored index is above the
        // given province's and stopping at the first that is not. With provinces at 0, 1, 2, 3 and
        // province 1 opening 4 cities, those at 2 and 3 become 6 and 7, and the walk stops at
        // province 1.
        int size = mProvinces.size();
        int selectedProvinceIndex = mSelectedProvince.getProvinceIndex();
        Province mTraverseProvince;
        int mTraverseProvinceIndex;
        //逆向遍历，遇到不在其后的省份即停止
        for (int i = size - 1; i >= 0; i--) {
            mTraverseProvince = mProvinces.get(i);
            mTraverseProvinceIndex = mTraverseProvince.getProvinceIndex();
            if (selectedProvinceIndex >= mTraverseProvinceIndex) {
                break;
            } else {
                mTraverseProvince.setProvinceIndex(mTraverseProvince.getProvinceIndex()
                        + count);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's level, 0 to 2, selects the row layout.
        return mBeanList.get(position).getLevel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Without setContext the inflater is built here, so mContext must be set by then.
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case ITEM_TYPE_PROVINCE:
                // With a null root, the layout's own root width and height are not applied from
                // the RecyclerView.
                view = layoutInflater.inflate(R.layout.recycler_view_province, null);
                viewHolder = new ViewHolderProvince(view);
                break;

            case ITEM_TYPE_CITY:
                view = layoutInflater.inflate(R.layout.recycler_view_city, null);
                viewHolder = new ViewHolderCity(view);
                break;
            case ITEM_TYPE_SELLER:
                view = layoutInflater.inflate(R.layout.recycler_view_seller, null);
                viewHolder = new ViewHolderSeller(view);
                break;
            // Any other view type leaves both the view and the holder null.
            default:
                break;
        }
        switch (viewType) {
            case ITEM_TYPE_CITY:
                if (view != null) {
                    // City rows listen on the checkbox alone; onCheckedChanged reaches the row
                    // through the checkbox's parent.
                    CheckBox checkBox= (CheckBox) view.findViewById(R.id.recycler_view_city_checkbox);
                    checkBox.setOnCheckedChangeListener(this);
                }

                break;
            case ITEM_TYPE_PROVINCE:
            case ITEM_TYPE_SELLER:
                if (view != null) {
                    // Province and business rows take taps on the whole row view.
                    view.setOnClickListener(this);
                }

                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseBean baseBean = mBeanList.get(position);
        String data = baseBean.getName();
        switch (getItemViewType(position)) {
            case ITEM_TYPE_PROVINCE:
                ViewHolderProvince viewHolderProvince = (ViewHolderProvince) viewHolder;
                viewHolderProvince.tvItem.setText(data);
                // The bottom line shows under an open province and under the very last row, and
                // the top line is hidden only on row 0; both are set on every bind because holders
                // are reused.
                if (baseBean.isExpand() || position == mBeanList.size() - 1) {
                    viewHolderProvince.mLineBottomProvince.setVisibility(View.VISIBLE);
                } else {
                    viewHolderProvince.mLineBottomProvince.setVisibility(View.GONE);
                }
                if (position == 0) {
                    if (viewHolderProvince.mLineTopProvince.getVisibility() == View.VISIBLE)
                        viewHolderProvince.mLineTopProvince.setVisibility(View.GONE);
                } else {
                    if (View.GONE == viewHolderProvince.mLineTopProvince.getVisibility())
                        viewHolderProvince.mLineTopProvince.setVisibility(View.VISIBLE);
                }
                break;

            case ITEM_TYPE_CITY:
                ViewHolderCity viewHolderCity = (ViewHolderCity) viewHolder;
                viewHolderCity.tvItem.setText(data);
                // A recycled box may be left checked or pressed by the city it showed before; it
                // shows this city's state, set without reporting it as a tap. Rebinding an open city
                // records its checkbox as mCurCity again, so the field follows the view now showing
                // that city.
                viewHolderCity.tvItem.setOnCheckedChangeListener(null);
                viewHolderCity.tvItem.setChecked(baseBean.isExpand());
                viewHolderCity.tvItem.setOnCheckedChangeListener(this);
                if (baseBean.isExpand()) {
                    //标记当前展开的城市
                    viewHolderCity.tvItem.setPressed(true);
                    mCurCity = viewHolderCity.tvItem;
                } else {
                    viewHolderCity.tvItem.setPressed(false);
                }
                break;
            case ITEM_TYPE_SELLER:
                ViewHolderSeller viewHolderSeller = (ViewHolderSeller) viewHolder;
                viewHolderSeller.tvItem.setText(data);
                Business business = (Business) baseBean;
                // TOP shows the top spacer and mLineTop; MIDDLE shows only mLineTopMargin; BOTTOM
                // shows mLineTopMargin, the bottom spacer and mLineBottom; any other value,
                // STYLE_ONE included, shows both spacers and both outer lines but not
                // mLineTopMargin.
                int itemType = business.getStyle();
                if (itemType == STYLE_TOP) {
                    viewHolderSeller.mPlaceHolderTop.setVisibility(View.VISIBLE);
                    viewHolderSeller.mPlaceHolderBottom.setVisibility(View.GONE);
                    viewHolderSeller.mLineTopMargin.setVisibility(View.GONE);
                    viewHolderSeller.mLineTop.setVisibility(View.VISIBLE);
                    viewHolderSeller.mLineBottom.setVisibility(View.GONE);
                } else if (itemType == STYLE_MIDDLE) {
                    viewHolderSeller.mPlaceHolderTop.setVisibility(View.GONE);
                    viewHolderSeller.mPlaceHolderBottom.setVisibility(View.GONE);
                    viewHolderSeller.mLineTopMargin.setVisibility(View.VISIBLE);
                    viewHolderSeller.mLineTop.setVisibility(View.GONE);
                    viewHolderSeller.mLineBottom.setVisibility(View.GONE);
                } else if (itemType == STYLE_BOTTOM) {
                    viewHolderSeller.mLineTopMargin.setVisibility(View.VISIBLE);
                    viewHolderSeller.mPlaceHolderTop.setVisibility(View.GONE);
                    viewHolderSeller.mPlaceHolderBottom.setVisibility(View.VISIBLE);
                    viewHolderSeller.mLineTop.setVisibility(View.GONE);
                    viewHolderSeller.mLineBottom.setVisibility(View.VISIBLE);
                } else {

                    viewHolderSeller.mLineTopMargin.setVisibility(View.GONE);
                    viewHolderSeller.mPlaceHolderTop.setVisibility(View.VISIBLE);
                    viewHolderSeller.mPlaceHolderBottom.setVisibility(View.VISIBLE);
                    viewHolderSeller.mLineTop.setVisibility(View.VISIBLE);
                    viewHolderSeller.mLineBottom.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the rows currently shown, not every bean.
        return mBeanList.size();
    }

    /**
     * Holds a province row's label and the top and bottom dividers set in onBindViewHolder.
     */
    static class ViewHolderProvince extends RecyclerView.ViewHolder {
        TextView tvItem;
        View mLineBottomProvince;
        View mLineTopProvince;

        ViewHolderProvince(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView.findViewById(R.id.recycler_view_province);
            mLineBottomProvince = itemView.findViewById(R.id.province_line_bottom);
            mLineTopProvince = itemView.findViewById(R.id.province_line_top);
        }

    }

    static class ViewHolderCity extends RecyclerView.ViewHolder {
        /**
         * The city name is shown on the checkbox itself, which also carries the open state.
         */
        CheckBox tvItem;

        ViewHolderCity(View itemView) {
            super(itemView);
            tvItem = (CheckBox) itemView.findViewById(R.id.recycler_view_city_checkbox);
        }


    }

    /**
     * Holds a business row's label plus the dividers and spacers that its style toggles.
     */
    static class ViewHolderSeller extends RecyclerView.ViewHolder {
        TextView tvItem;
        View mLineLeft;
        View mLineTop;
        View mLineRight;
        View mLineBottom;
        View mLineTopMargin;
        View mPlaceHolderBottom;
        View mPlaceHolderTop;

        ViewHolderSeller(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView.findViewById(R.id.recycler_view_seller);
            mLineLeft = itemView.findViewById(R.id.line_left);
            mLineTop = itemView.findViewById(R.id.line_top);
            mLineRight = itemView.findViewById(R.id.line_right);
            mLineBottom = itemView.findViewById(R.id.line_bottom);
            mLineTopMargin = itemView.findViewById(R.id.line_top_margin);
            mPlaceHolderBottom = itemView.findViewById(R.id.placeBottom);
            mPlaceHolderTop = itemView.findViewById(R.id.placeTop);
        }
    }
    /**
     * Business taps from onClick go here; without a listener they are only logged.
     */
    public void setCityListener(CityListener mCityListener) {
        this.mCityListener = mCityListener;
    }
}
