/*
 * ListActivity base with the same progress dialog handling on pause and resume as LinfoActivity.
 * It also clears DataUtil's show flag when Back is pressed while the flag is set.
 */
package com.orange.linfo;

import android.app.ListActivity;
import android.view.KeyEvent;

import com.orange.linfo.bean.DataUtil;

public class LinfoDetailListActivity extends ListActivity {


	protected String cur_picurl = null;

	@Override
	protected void onPause() {
		ProgressBarDialog.closePage();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DataUtil.isProgressBarDialogShowFlag())
			ProgressBarDialog.show(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clearing the flag stops a later onResume in these base classes from reopening the
		// dialog. The key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && DataUtil.isProgressBarDialogShowFlag())
			DataUtil.setProgressBarDialogShowFlag(false);
		return super.onKeyDown(keyCode, event);
	}

}
