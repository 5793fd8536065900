/*
 * List screen, built on LinfoScrollListActivity, that shows contacts found to be linfo friends,
 * read from SynContactActivity.list_returncontact. doInit hides the sync control and shows a
 * not-friends message chosen by the "type" intent extra. doGetList converts the shared list with
 * ParseContactUtil. When that yields entries, it hides the message, shows the sync control,
 * records the count in listdata and calls setUI. A row click opens FriendDetail with that
 * contact's linfo id.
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

public class LinfoContactFriActivity extends LinfoScrollListActivity
{
	private TextView defaultText;
	private String type = null;

	@Override
	protected void doInit()
	{
		
		this.type = getIntent().getStringExtra("type");
		
		findViewById(R.id.sync_contact).setVisibility(View.GONE);
		TextView contact_chose = (TextView) findViewById(R.id.contact_chose);
		contact_chose.setVisibility(View.VISIBLE);
		contact_chose.setText(getResources().getString(R.string.browse_conact_space));
		this.defaultText = ((TextView) findViewById(R.id.contact_not_fri));
		this.defaultText.setVisibility(View.VISIBLE);
		// "contact", "msn" and "sina" each pick their own text. Any other or missing type falls
		// back to the contact text.
		if("contact".equals(this.type)){
			this.defaultText.setText(getResources().getString(R.string.contact_not_frd_linfo));
		}else if("msn".equals(this.type)){
			this.defaultText.setText(getResources().getString(R.string.contact_msn_not_frd_linfo));
		}else if("sina".equals(this.type)){
			this.defaultText.setText(getResources().getString(R.string.contact_sina_not_frd_linfo));
		}else{
			this.defaultText.setText(getResources().getString(R.string.contact_not_frd_linfo));
		}
		
	}

	@Override
	protected void doGetList(int callType)
	{
		ParseContactUtil parseContactUtil = new ParseContactUtil();
		// callType is not used. If the shared list is null or empty, or parses to nothing, the
		// default message stays visible and setUI is not called.
		if ((SynContactActivity.list_returncontact != null)
				&& (SynContactActivity.list_returncontact.size() > 0))
		{
			list = parseContactUtil
					.parseLinfoFriData(SynContactActivity.list_returncontact);
			if ((list != null) && (list.size() > 0))
			{
				this.defaultText.setVisibility(View.GONE);
				findViewById(R.id.sync_contact).setVisibility(View.VISIBLE);
				listdata = new ApplicationData();
				// Everything goes on one page: the total and the current page record count both
				// equal the list size.
				listdata.setTotal(String.valueOf(list.size()));
				listdata.getPageInfo().setCurPageRecordCount(list.size());
				setUI();
			}
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// Guards against clicks before any list has loaded.
		if ((list == null) || (list.size() == 0))
			return;
		ContactBean contactBean = (ContactBean) list.get(position);
		Intent intent = new Intent();
		intent.setClass(this, FriendDetail.class);
		intent.putExtra("frdid", contactBean.getLinfoId());
		startActivity(intent);
	}

	protected void drawOneListItem(View layout, int position)
	{
		if ((list == null) || (list.size() == 0))
			return;
		ContactBean contactBean = (ContactBean) list.get(position);
		TextView titleText = (TextView) layout
				.findViewById(R.id.linfo_contact_name);
		ImageView checkImg = (ImageView) layout
				.findViewById(R.id.cantact_check_button);
		checkImg.setVisibility(View.GONE);
		// Names over 25 by StringUtil.getWordCount are cut with bSubstring to 25 and end with
		// "...". If cutting throws, the full name is shown.
		if (StringUtil.getWordCount(contactBean.getFrdName()) > 25)
			try
			{
				titleText.setText(StringUtil.bSubstring(
						contactBean.getFrdName(), 25) + "...");
			}
			catch (Exception e)
			{
				titleText.setText(contactBean.getFrdName());
			}
		else
			titleText.setText(contactBean.getFrdName());
	}

	protected int getListContentViewID()
	{
		return R.layout.linfocontactfri;
	}

	protected int getListViewID()
	{
		return R.layout.privilegelist_withouttab1;
	}
}
