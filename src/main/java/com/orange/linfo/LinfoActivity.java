/*
 * Base activity that closes the shared progress dialog page when paused and reopens it on resume
 * while DataUtil's show flag is set.
 */
package com.orange.linfo;

import android.app.Activity;

import com.orange.linfo.bean.DataUtil;

public class LinfoActivity extends Activity {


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

}
