/*
 * A selectable list row that inflates a layout with name, address and freight text fields plus a
 * check box. It implements Checkable by reading and writing the check box, so a containing list
 * can check or toggle it. setChecked also switches the check box background between pressed and
 * unpressed drawables. toggle goes through setChecked, so the background follows each state
 * change.
 */
package com.belvilin.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;

/**
 * 选择列表
 */
public class ChoiceListItemView extends LinearLayout implements Checkable {

	private TextView addressTxt, nameTxt,freightTxt;
	private CheckBox checkbox_car_address;

	public ChoiceListItemView(Context context, AttributeSet attrs) {

		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);

		// With attachToRoot true, inflate returns this layout itself, so the lookups below search
		// the inflated children.
		View view = inflater.inflate(R.layout.list_caraddress_item, this, true);

		nameTxt=(TextView) view.findViewById(R.id.tv_car_name);
		
		addressTxt = (TextView) view.findViewById(R.id.tv_car_address);
		
		freightTxt= (TextView) view.findViewById(R.id.tv_car_freight);

		checkbox_car_address = (CheckBox) view.findViewById(R.id.checkbox_car_address);

	}

	@Override
	public boolean isChecked() {
		
		return checkbox_car_address.isChecked();
		
	}

	public void setAddress(String address) {
		addressTxt.setText(address);

	}

	@Override
	public void setChecked(boolean checked) {
		checkbox_car_address.setChecked(checked);

		if(checked){
			checkbox_car_address.setBackgroundResource(R.drawable.radio_press);
		}else{
			
			checkbox_car_address.setBackgroundResource(R.drawable.radio_unpress);
			
		}
	}

	public void setFreight(String freight) {
		freightTxt.setText(freight);

	}
	
	public void setName(String name){
		
		nameTxt.setText(name);
		
	}

	@Override
	public void toggle() {
		
		// Flips the current state, so the background drawable swap in setChecked runs here too.
		setChecked(!isChecked());
		
	}

}
