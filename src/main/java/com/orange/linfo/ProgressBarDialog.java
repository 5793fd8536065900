/*
 * Keeps one static loading dialog for the whole app. show creates it only when none exists and the
 * context is not null. It sets the DataUtil flag, makes the dialog indeterminate and not
 * cancelable, and locks the Activity's orientation to SCREEN_ORIENTATION_NOSENSOR. closePage
 * dismisses the dialog and drops the reference, which is what lets the next show create a new one.
 */
package com.orange.linfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;

import com.orange.linfo.bean.DataUtil;

public class ProgressBarDialog {
	private static ProgressBarDialog.MyProgressDialog pdialog = null;

	public static  synchronized void closePage() {
		try{
			if (pdialog != null){
				if(pdialog.isShowing()){
					pdialog.dismiss();
				}
				// The reference is cleared on both the normal path and the exception path, so a
				// later show is never blocked by a stale dialog.
				pdialog=null;
			}
		}catch(Exception e1){
			pdialog=null;
			e1.printStackTrace();
		}
	}
		
	public static boolean isshowing(){
		if (pdialog != null && pdialog.isShowing()) {
			return true;
		}else{
			return false;
		}
	}
	
	public static void show(Context context) {
		try{
			// While a dialog is held, further calls do nothing.
			if (pdialog == null&&context!=null) {
				DataUtil.setProgressBarDialogShowFlag(true);
				// The context must be an Activity; otherwise the cast throws after the flag is
				// already set, and the exception is only printed.
				Activity ui=(Activity)context;
				pdialog = new ProgressBarDialog.MyProgressDialog(context);
				pdialog.setTitle("");  
				pdialog.setMessage(context.getResources().getString(R.string.loading));  
				pdialog.setCancelable(false);  
				pdialog.setIndeterminate(true);
				pdialog.show();
				ui.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
  }
	
	
	public static class MyProgressDialog extends ProgressDialog {
		public MyProgressDialog(Context context, int theme) {
			super(context, theme);
		}

		public MyProgressDialog(Context context) {
			super(context);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			Log.v("MyProgressDialog", "onKeyUp");
			// Back dismisses the dialog even though it is not cancelable. pdialog keeps the
			// reference, so show stays a no-op until closePage clears it.
			if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
				dismiss();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
