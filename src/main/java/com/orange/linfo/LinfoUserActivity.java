/*
 * Lists the synced contacts who use linfo, built from the static contact list held by
 * SynContactActivity, and opens FriendDetail for a tapped entry. doInit picks an empty-list
 * message from the "type" intent extra. doGetList parses the contacts and, only when the result is
 * non-empty, swaps that message for the list and calls setUI. drawOneListItem fills each row with
 * a name that may be shortened.
 */
package com.orange.linfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.ContactBean;
import com.orange.linfo.util.ParseContactUtil;
import com.orange.linfo.util.StringUtil;

/**
 * 显示联系人中所有使用linfo的朋友
 */
public class LinfoUserActivity extends LinfoScrollListActivity {

	/** 提示文字 */
	private TextView defaultText;
	/** 标记类别 */
	private String type = null;

	@Override
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab1;
	}

	@Override
	protected int getListContentViewID() {
		return R.layout.linfocontactfri;
	}

	@Override
	protected void doInit() {
		//获取Activity的类别
		Intent entryIntent = getIntent();
		type = entryIntent.getStringExtra("type");

		findViewById(R.id.sync_contact).setVisibility(View.GONE);
		//自定义提示"浏览同步的联系人"
		final TextView contact_chose = (TextView) findViewById(R.id.contact_chose);
		contact_chose.setVisibility(View.VISIBLE);		
		contact_chose
				.setText(getResources().getString(R.string.browse_conact_space));
		defaultText = (TextView) findViewById(R.id.contact_not_fri);
		defaultText.setVisibility(View.VISIBLE);
		//设置没有联系人的时候显示的文字信息
		if("contact".equals(type)){
			defaultText.setText(getResources().getString(R.string.contact_not_use_linfo));
		}else if("msn".equals(type)){
			defaultText.setText(getResources().getString(R.string.contact_msn_not_use_linfo));
		}else if("sina".equals(type)){
			defaultText.setText(getResources().getString(R.string.contact_sina_not_use_linfo));
		}else{
			defaultText.setText(getResources().getString(R.string.contact_not_use_linfo));
		}
	}

	/**
	 * 获取数据
	 */
	@Override
	protected void doGetList(int source) {
		ParseContactUtil parseContactUtil = new ParseContactUtil();
		if (SynContactActivity.list_returncontact != null
				&& SynContactActivity.list_returncontact.size() > 0) {
			list = parseContactUtil
					.parseLinfoUserData(SynContactActivity.list_returncontact);
			// When parsing yields nothing, the default text stays visible and setUI is not called.
			if (list != null && list.size() > 0) {
				defaultText.setVisibility(View.GONE);
				findViewById(R.id.sync_contact).setVisibility(View.VISIBLE);
				//为获取总页数计算总条数
				listdata = new ApplicationData();
				listdata.setTotal(String.valueOf(list.size()));
				listdata.getPageInfo().setCurPageRecordCount(list.size());
				setUI();
			}
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (list == null || list.size() == 0)
			return;
		ContactBean contact = (ContactBean) list.get(position);

		Intent intent = new Intent();
		intent.setClass(this, FriendDetail.class);
		intent.putExtra("frdid", contact.getLinfoId());
		startActivity(intent);

	}

	@Override
	protected void drawOneListItem(View convertView, int position) {
		if (list == null || list.size() == 0)
			return;
		ContactBean contactBean = (ContactBean) list.get(position);

		TextView titleText = (TextView) convertView
				.findViewById(R.id.linfo_contact_name);
		ImageView contacticon = (ImageView) convertView
				.findViewById(R.id.cantact_check_button);
		contacticon.setVisibility(View.GONE);

		// 文本超过25位后，展示不下，进行特殊处理
		if (StringUtil.getWordCount(contactBean.getFrdName()) > 25) {
			try {

				titleText.setText(StringUtil.bSubstring(contactBean
						.getFrdName(), 25)
						+ "...");
			} catch (Exception e) {
				titleText.setText(contactBean.getFrdName());
			}
		} else {
			titleText.setText(contactBean.getFrdName());
		}

	}

}
