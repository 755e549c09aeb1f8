/*
 * Binds each order and its car details into a list row. onBindViewHolder finds the car by the
 * order's car id, fills text from format strings read once in the constructor, and shows only the
 * action buttons the order's state calls for. Row positions are stored as view tags, so the shared
 * listeners supplied by the owning screen can tell which row fired. updateData replaces both
 * collections and redraws everything, while updateOrderState changes one row in place.
 * getItemCount reports to the ItemCountListener whether any rows exist each time it is asked.
 */
package com.belvilin.user.order;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belvilin.user.R;
import com.belvilin.user.bean.CarDeatailBean;
import com.belvilin.user.bean.MyOrder;
import com.belvilin.user.order.cst.OrderCst;

import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderHolder>{

    private Activity context;
    private MyItemClickListener mListener;
    private MyItemLongClickListener mLongClickListener;
    private View.OnClickListener mAdapterOnclickListener;
    private ItemCountListener mItemCountListener;
    /**
     * Keyed by String.valueOf of the order's car id, so car id 17 is looked up as "17".
     */
    private HashMap<String,CarDeatailBean> carData;
    /**
     * The same list object is exposed through getMdatas and modified in place by updateOrderState.
     */
    public List<MyOrder.OrderListBean> mdatas = null;
    /**
     * Format strings are read once here so binding does not fetch resources for every row.
     */
    private String formatOrederTime;
    private String formatCarOut;
    private String formatCarInner;
    private String formatEarnestMoney;

    public OrderListAdapter(List datas,HashMap<String, CarDeatailBean> carData, Activity context) {
        this.context = context;
        this.carData = carData;
        mdatas = datas;

        Resources rs = context.getResources();
        formatOrederTime = rs.getString(R.string.orderform_time);
        formatCarOut = rs.getString(R.string.car_out_color);
        formatCarInner = rs.getString(R.string.car_inner_color);
        formatEarnestMoney = rs.getString(R.string.earnest_money);
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.orderform_rv_item,parent,false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        MyOrder.OrderListBean data = mdatas.get(position);
        String carId = String.valueOf(data.getCar_id());
        CarDeatailBean carDeatailBean = carData.get(carId);
        holder.itemView.setOnClickListener(mItemViewOnclickListener);
        holder.itemView.setOnLongClickListener(mItemViewOnLongClickListener);
        // The position is stored under the order_pos key so it does not collide with the plain
        // tags set on the row's buttons.
        holder.itemView.setTag(R.id.order_pos,position);
        holder.orderTime.setText(String.format(formatOrederTime,data.getDate_time()));
        holder.carOutColor.setText(String.format(formatCarOut,carDeatailBean.getOut_color_name()));
        holder.carInnerColor.setText(String.format(formatCarInner,carDeatailBean.getIn_color_name()));
        String state = data.getState();
        holder.orderState.setText(OrderCst.getOrderStateIfo(state));
        holder.paydown.setText(String.format(formatEarnestMoney,data.getAmount()));

        String channel = carDeatailBean.getChannel();
        // Channel "2" shows the icon; any other channel shows the plain name without it.
        if(!"2".equals(channel)){
            holder.carName.setText(carDeatailBean.getCar_name());
            holder.carIcon.setVisibility(View.GONE);
        }else if("2".equals(channel)) {
            // leading ideographic space leaves room for the channel icon
            String carNameWithRetract = "\u3000 "+carDeatailBean.getCar_name();
            holder.carName.setText(carNameWithRetract);
            holder.carIcon.setImageResource(R.mipmap.iconfont_m_customs);
            holder.carIcon.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(carDeatailBean.getImage_src())
                .placeholder(R.drawable.shape_place_or_error)
                .error(R.drawable.shape_place_or_error)
                .into(holder.carImage);

        // Holders are recycled, so all three buttons are hidden first and only those for this
        // state are shown again. State "1" shows confirm and cancel, "11", "3" and "30" show the
        // after-sale button, "20" shows a fixed disabled label, and "0" shows cancel only. Any
        // other state shows no button.
        holder.cancleOrder.setVisibility(View.GONE);
        holder.confrimOrder.setVisibility(View.GONE);
        holder.havePay.setVisibility(View.GONE);
        if("1".equals(state)){
            goPay(position, holder);
        }else if ("11".equals(state) || "3".equals(state)
                ||  "30".equals(state)){
            applyForAfterSale(position, holder);
        }else if("20".equals(state)) {
            applyForAfterSaling(position, holder);
        }else if("0".equals(state)) {
            cancelOrder(position, holder);
        }
    }

    /**
     * Shows a fixed label that is not clickable and gets no tag or listener.
     */
    private void applyForAfterSaling(int position, OrderHolder holder) {
        holder.havePay.setVisibility(View.VISIBLE);
        holder.havePay.setText("售后中");
        holder.havePay.setClickable(false);
    }

    /**
     * The button is tagged with its row and shares the screen's listener, which tells buttons
     * apart by view id.
     */
    private void applyForAfterSale(int position, OrderHolder holder){
        holder.havePay.setVisibility(View.VISIBLE);
        holder.havePay.setText("申请售后");
        holder.havePay.setTag(position);
        holder.havePay.setClickable(true);
        holder.havePay.setOnClickListener(mAdapterOnclickListener);
    }

    /**
     * A state "1" order gets both the confirm and the cancel button.
     */
    private void goPay(int position, OrderHolder holder){
        confirmOrder(position, holder);
        cancelOrder(position, holder);
    }

    private void confirmOrder(int position, OrderHolder holder){
        holder.confrimOrder.setVisibility(View.VISIBLE);
        holder.confrimOrder.setTag(position);
        holder.confrimOrder.setOnClickListener(mAdapterOnclickListener);
    }

    private void cancelOrder(int position, OrderHolder holder){
        holder.cancleOrder.setVisibility(View.VISIBLE);
        holder.cancleOrder.setTag(position);
        holder.cancleOrder.setOnClickListener(mAdapterOnclickListener);
    }

    /**
     * Replaces both references outright and redraws every row.
     */
    public void updateData(List mdatas, HashMap<String, CarDeatailBean> carData){
        this.carData = carData;
        this.mdatas = mdatas;
        notifyDataSetChanged();
    }

    /**
     * Changes the state on the shared bean and redraws just that row, so pos must index into the
     * current list.
     */
    public void updateOrderState(int pos, String orderStatus){
        mdatas.get(pos).setState(orderStatus);
        notifyItemChanged(pos);
    }

    public String getOrderId(int pos){
        return mdatas.get(pos).getId();
    }

    public String getOrderSn(int pos){
        return mdatas.get(pos).getSn();
    }

    public String getOrderState(int pos){
        return mdatas.get(pos).getState();
    }

    public List<MyOrder.OrderListBean> getMdatas(){
        return mdatas;
    }

    public void setAdaperPayOnClickListener(View.OnClickListener mOnclickListener){
        mAdapterOnclickListener = mOnclickListener;
    }

    public void setItemCountListener(ItemCountListener mCountListener){
        this.mItemCountListener = mCountListener;
    }

    /**
     * One listener serves every row and reads the position from the order_pos tag.
     */
    View.OnClickListener mItemViewOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mListener != null){
                mListener.onItemClick(v,(Integer)v.getTag(R.id.order_pos));
            }
        }
    };

    View.OnLongClickListener mItemViewOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(mLongClickListener != null){
                mLongClickListener.onItemLongClick(v,(Integer)v.getTag(R.id.order_pos));
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    public void setmListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setmLongClickListener(MyItemLongClickListener mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. RecyclerView calls this during layout as well as after
        // data changes, so the listener is notified repeatedly.
        int count = mdatas == null ? 0 : mdatas.size();
        if(mItemCountListener != null){
            mItemCountListener.noOrder(count != 0);
        }
        return count;
    }
}
