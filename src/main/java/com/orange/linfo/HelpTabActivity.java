/*
 * Tab container for help and contact. Each of its three tabs launches its own activity, and the
 * tab labels and icons come from resources.
 */
package com.orange.linfo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

public class HelpTabActivity extends TabActivity
{
	private TabHost mTabHost;
	private Resources res = null;


	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		res = this.getResources();
		setTitle(R.string.title_helpandcontactus);
		mTabHost = getTabHost();
		// The black background sits behind the tab content.
		mTabHost.setBackgroundColor(Color.BLACK);

		// Tag strings identify the tabs inside TabHost, and the first tab added is the one shown
		// first.
		mTabHost.addTab(mTabHost.newTabSpec("tab_test0").setIndicator(res.getString(R.string.new_funtion_text), getResources().getDrawable(R.drawable.recommend_press)).setContent(new Intent(this, NewFunctionRecommendActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("tab_test1").setIndicator(res.getString(R.string.funtion_explain_text), getResources().getDrawable(R.drawable.about_press)).setContent(new Intent(this, FunctionExplainActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("tab_test2").setIndicator(res.getString(R.string.help), getResources().getDrawable(R.drawable.contact_press)).setContent(new Intent(this, ContactUsActivity.class)));

	}

}
