/*
 * Wraps InputMethodManager calls to show, hide, toggle or query the soft keyboard, keeping no
 * state of its own. Each method fetches the manager from the given Context on each call. The hide
 * and toggle variants that need a window token take it from the activity's focused view or from a
 * given EditText, and those using the focused view do nothing when no view has focus. The
 * overloads taking an EditText, or a Context and an Activity, swallow any exception they hit.
 */
package com.belvilin.bundle.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入法工具类
 */
public class InputMethodUtil {

	/**
	 * 显示输入法
	 * @param context
	 */
	public static final void showForceInputMethod(Context context) {
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so the SHOW_FORCED flag takes effect when the
		// keyboard is hidden and the hide flags when it is shown.
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏输入法1
	 * @param activity (要指定当前页面)
	 */
	public static final void hideForceInputMethod(Activity activity){
		View currentFocusView =activity.getCurrentFocus();
		// Without a focused view there is no window token to hide from, so the call is skipped.
		if(currentFocusView!=null){
			InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(currentFocusView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
	}
	
	/**
	 * 隐藏输入法2
	 * @param context
	 */
	public static final void hideForceInputMethod2(Context context) {
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This is also a toggle, so it hides the keyboard only when it is currently shown.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 隐藏输入法3
	 * @param context
	 * @param activity
	 */
	public static final void hideForceInputMethod(Context context,Activity activity) {
		try {
			InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			View currentFocus = activity.getCurrentFocus();
			if(currentFocus!=null){
				IBinder windowToken = currentFocus.getWindowToken();
				inputMgr.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏输入法4
	 * @param et
	 * @param context
	 */
	public static final void hideForceInputMethod(EditText et,Context context){
		try {
			InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = et.getWindowToken();
			inputMgr.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			
		}
	}

	/**
	 * 判断输入法是否是显示状态
	 * @param context
	 * @return
	 */
	public static final boolean isInputMethodActive(Context context) {
		boolean isOpen = false;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		isOpen = imm.isActive();
		return isOpen;
	}
	
	/**
	 * 切换输入法的显示与隐藏
	 * @param context
	 * @param activity
	 */
	public static final void toggleInputmethod(Context context,Activity activity){
		View currentFocus = activity.getCurrentFocus();
		if(currentFocus!=null){
			IBinder windowToken = currentFocus.getWindowToken();
			InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles through the focused view's window token rather than globally, using the same
			// flag pairing as showForceInputMethod.
			inputMgr.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
	
}
