/*
 * Builds a SpannableString in which one range of the text gets its own color and size, converting
 * the size from sp to pixels with the display's scaled density. It returns null when the range
 * check fails or when building the spans throws.
 */
package com.belvilin.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class FontUtils{

	public static SpannableString getDiffStyle(Context context,String commonString,int start,int end,int fontSize,String color){
		SpannableString spanString = null;
		// ORing two ints gives a negative value if either sign bit is set, so this one test
		// rejects a negative start or end before the order and length checks.
		if((start | end) >= 0 && start <= end && (commonString == null || end <= commonString.length())){
		try{
			Resources res = context.getResources();
			spanString = new SpannableString(commonString);
			ForegroundColorSpan  colorSpan = new ForegroundColorSpan(Color.parseColor(color));
			// scaledDensity turns sp into pixels; 14 sp at a scaledDensity of 2.0 becomes 28 px.
			AbsoluteSizeSpan  sizeSpan = new AbsoluteSizeSpan((int) (fontSize * res.getDisplayMetrics().scaledDensity));
			spanString.setSpan(sizeSpan,start,end ,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spanString.setSpan(colorSpan,start,end ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return spanString;
	}
}
