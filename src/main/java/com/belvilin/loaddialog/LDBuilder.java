/*
 * Process-wide holder of one loading dialog. getInstance returns the lazily created singleton,
 * setStyle and setLoadMsg store settings, and build creates a LoadingDialog for the given context,
 * keeping the existing one when the context is the same object. show and dismiss act only when the
 * dialog is hidden or showing, respectively. LoadingDialog sets up its window in onCreate:
 * untitled, centred and dimmed behind, with the message hidden when empty and a frame animation
 * chosen by style. Style and message are read when the dialog is constructed, so they must be set
 * before a build with a new context.
 */
package com.belvilin.loaddialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class LDBuilder{
	
	/**
	 * Singleton created on the first getInstance call.
	 */
	public static LDBuilder ldBuilder;
	
	public final static int LD_STYLE_DEFAULT = 1;

	public final static int LD_STYLE_CUSTOM = 2;

	public final static int LD_STYLE_PROGRESS1 = 3;
	
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Style used when setStyle is never called.
	 */
	private int currentStyle = LD_STYLE_CUSTOM;
	
	private String currentMsg = "";
	
	/**
	 * Last context passed to build, compared by identity to decide whether to create a new dialog.
	 */
	private Context mContext;
	
	private LDBuilder(){
	}

	public static LDBuilder getInstance() {
		if (ldBuilder == null) {
			synchronized (LDBuilder.class) {
				if (ldBuilder == null) {
					ldBuilder = new LDBuilder();
				}
			}
		}
		return ldBuilder;
	}
	
	public LDBuilder build(Context context) {
		// Any showing dialog is closed first, so after build the dialog is hidden.
		dismiss();
		
		// With the same context the old dialog is kept, along with the style and message it was
		// built with.
		if (mContext != context){
			mContext = context;
			context.getResources();
			mLoadingDialog = new LoadingDialog(mContext, currentMsg, currentStyle);
		}
		
		return this;
	}
	
	public LDBuilder setStyle(int style){
		this.currentStyle = style;
		
		return this;
	}
	
	public LDBuilder setLoadMsg(String loadMsg){
		this.currentMsg = loadMsg;
		
		return this;
	}
	
	public boolean isShow(){
		return mLoadingDialog != null && mLoadingDialog.isShowing();
	}
	
	public void show(){
		// Needs a prior build; mContext and mLoadingDialog are null until then.
		Log.d("LDBuilder  show" , "LDBuilder  show " + mContext.toString()); 
		if (!isShow()){
			mLoadingDialog.show();
		}
	}
	
	public void dismiss(){
		if (mLoadingDialog != null && mLoadingDialog.isShowing()){
			
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Applies only to the current dialog; a later build with a new context creates one with
	 * Dialog's default.
	 */
	public LDBuilder setCancelable(boolean flag){
		if (mLoadingDialog != null){
			mLoadingDialog.setCancelable(flag);
		}
		
		return this;
	}
	
	private class LoadingDialog extends Dialog { 
		
		private int style;
		private String loadMsg;
		private ImageView loadImg;
		private TextView mLoadMsg;

		/**
		 * Stores style and message for onCreate, which runs when the dialog is first shown.
		 */
		public LoadingDialog(Context context, String loadMsg, int style) {
			super(context); 
			this.style = style;
			this.loadMsg = loadMsg;
		}       

		public LoadingDialog(Context context, int theme) { 
			super(context, theme); 
		} 

		protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		@Override 
		protected void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			// Must come before setContentView, because window features cannot be requested once
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_loading);
			
			Window window = getWindow();
			// Transparent background so only the layout itself is drawn, while FLAG_DIM_BEHIND
			// darkens the screen behind it.
			window.setBackgroundDrawable(new ColorDrawable(0)); 
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);      
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.CENTER;
			window.setAttributes(wl);

			loadImg = (ImageView) findViewById(R.id.load_img);
			mLoadMsg = (TextView) findViewById(R.id.load_msg);
			// The views exist only now, so the stored message and style are applied here; both
			// setters do nothing while their views are null.
			setLoadMsg(loadMsg);
			setStyle(style);

			setCanceledOnTouchOutside(false);
		} 

		private void setLoadMsg(String loadMsg) {
			if (mLoadMsg != null){
				// A null or empty message hides the text view entirely.
				if (loadMsg == null || "".equals(loadMsg)){
					mLoadMsg.setVisibility(View.GONE);
				} else {
					mLoadMsg.setText(loadMsg);
					mLoadMsg.setVisibility(View.VISIBLE);
				}
			}
		}

		private void setStyle(int style){

			switch(style){
			case LD_STYLE_DEFAULT:
				if (loadImg != null){
					loadImg.setImageResource(R.drawable.spinner);
					// The drawable is cast to AnimationDrawable and started, so these resources
					// must be frame animations.
					AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getDrawable();  
					animationDrawable.start(); 
				}
				break;
			case LD_STYLE_CUSTOM:
				if (loadImg != null){
					loadImg.setImageResource(R.drawable.kqc_dogcar);
					AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getDrawable();  
					animationDrawable.start(); 
				}
				break;
			// This style and unknown ones keep whatever image the layout sets.
			case LD_STYLE_PROGRESS1:
				break;
			default:
				break;

			}
		}
	}

}
