/*
 * View holder for one order row. The constructor looks up each child view once, so the adapter can
 * bind time, state, car details and the bottom action views without calling findViewById again.
 * Cancel and confirm are looked up inside the wait_pay layout, while the other views are looked up
 * across the whole row.
 */
package com.belvilin.user.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;

/**
 * 类描述 订单列表项的holder
 * 
 */
public class OrderHolder extends RecyclerView.ViewHolder
{
	public	final TextView orderTime;// 下单时间
	public	final TextView orderState;// 订单状态 (完成,待付款,申请售后....)

	public	final TextView cancleOrder;
	public	final TextView confrimOrder;
	public	final LinearLayout waitPay;// 待支付布局
	public	final TextView havePay;

	public	final TextView paydown;

	public	final ImageView carImage; // 车的图片
	public	final TextView carName;// 车的名字
	public	final ImageView carIcon;// 车的图标
	public	final TextView carOutColor;// 车的外观颜色
	public	final TextView carInnerColor;// 车的内饰颜色

	public OrderHolder(View itemView)
	{
		super(itemView);
		// init the bottom layout of the order item
		waitPay=(LinearLayout) itemView.findViewById(R.id.wait_pay);
		// waitPay must be non-null here; a row layout without wait_pay throws a
		// NullPointerException before any other view is bound.
		cancleOrder=(TextView) waitPay.findViewById(R.id.cancle_order);
		confrimOrder=(TextView) waitPay.findViewById(R.id.confirm_order);
		// havePay and paydown are looked up on the whole row, not inside waitPay.
		havePay=(TextView) itemView.findViewById(R.id.apply_pay);
		paydown=(TextView) itemView.findViewById(R.id.down_payment);
		
		// init the normal views of the view holder
		orderTime=(TextView) itemView.findViewById(R.id.orderform_time);
		orderState=(TextView) itemView.findViewById(R.id.orderform_state);
		carImage=(ImageView) itemView.findViewById(R.id.info_car_img);
		carIcon=(ImageView) itemView.findViewById(R.id.info_car_type_icon);
		carName=(TextView) itemView.findViewById(R.id.info_car_name);
		carOutColor=(TextView) itemView.findViewById(R.id.info_outter_color);
		carInnerColor=(TextView) itemView.findViewById(R.id.info_inner_color);

	}
}
