/*
 * Shows a paged activity feed of MsgData rows inside the scrolling list base class. doGetList
 * sends a GETUSERINDEX request through LinfoMainThread: a fresh first-page request, or the stored
 * search parameters advanced to the current page. Each row shows the sender's name as a bold,
 * coloured link to the sender's FriendDetail page. Tapping a row opens a screen chosen by the
 * message type code, keyed on the message's ref id.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.Distance;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;

import java.util.ArrayList;

public class UserIndexListActivity extends LinfoScrollListActivity {
	private static final int msglistcontextsize = 16;
	String from;
	String sid;
	boolean isShow = false;
	String catid;
	boolean dataFromSearch;
	private Bitmap bm_like = null;
	private Bitmap bm_unlike = null;

	@Override
	protected void doGetList(int lastindex) {
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		// Index 0 starts a new query (sid "1", 20 records). Later pages reuse the PassParamter
		// from the stored search result, updated with the current pageInfo and page size.
		if (lastindex == 0) {
			PassParamter pp1 = new PassParamter();
			pp1.setSid("1");
			pp1.setCount("20");

			al.add(pp1);
		} else {
			listdata = DataUtil.getApplicationDataSearchResutl();
			// Without a stored result there is nothing to continue, so no request is sent.
			if (listdata == null) {
				return;
			}

			PassParamter pp2 = listdata.getPassParamter();
			pp2.setPageInfo(pageInfo);
			pp2.setCount(String.valueOf(pageInfo.getPageRecordCount()));

			al.add(pp2);
		}
		LinfoMainThread.doMethod(this, LinfoMainThread.GETUSERINDEX, al);
	}

	private void setSearchTitle() {
		if (listdata != null) {
			PassParamter passParameter = listdata.getPassParamter();
			if (passParameter == null) {
				Log.v("setSearchTitle", "passParameter is empty.");
				return;
			}
			Resources res = getResources();
			// The title reads as the search label, the quoted keyword, the total match count, and
			// the resultNumber suffix.
			setTitle(res.getString(R.string.search) + "  \""
					+ passParameter.getKeyword() + "\"  "
					+ listdata.getPageInfo().getTotal()
					+ res.getString(R.string.resultNumber));
		}
	}

	@Override
	protected void setUI() {
		super.setUI();
		if (dataFromSearch) {
			setSearchTitle();
		}
	}

	@Override
	protected void doInit() {
		setTitle(R.string.dongtai_linfo);
		// Sets the page size to 20, which doGetList sends as the count for later pages.
		pageInfo.setPageRecordCount(20);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (list == null || list.size() == 0) {
			return;
		}
		MsgData msgData = (MsgData) list.get(position);
		String msgType = msgData.getMsgtype();

		// The type groups tested in this and the following blocks do not overlap, so one click
		// opens at most one screen. Every branch requires a non-empty ref id, and a type outside
		// all the groups opens nothing.
		if ((msgType.equals("0") || msgType.equals("1") || msgType.equals("2")
				|| msgType.equals("3") || msgType.equals("13")
				|| msgType.equals("37") || msgType.equals("36"))&&(msgData.getRefId() != null && !msgData.getRefId().equals(""))) {
			Intent intent = new Intent();
			intent.setClass(this, PublishDetailActivity.class);
			intent.putExtra("msgtitle", msgData.getFromfrdname());
			intent.putExtra("msgcontent", msgData.getMsgcontent());
			intent.putExtra("msgid", msgData.getRefId());
			intent.putExtra("fromuserindexlist", true);
			startActivity(intent);
		}
		if ((msgType.equals("4") || msgType.equals("18")||msgType.equals("15"))&&(msgData.getRefId() != null && !msgData.getRefId().equals(""))) {
			Intent intent = new Intent();
			intent.putExtra("poiid", msgData.getRefId());
			intent.setClass(this, POISearch.class);
			intent.putExtra("from", true);
			intent.putExtra("catid", "01");
			startActivity(intent);
		}

		if ((msgType.equals("20") || msgType.equals("21"))&&(msgData.getRefId() != null && !msgData.getRefId().equals(""))) {
			{
				Intent intent = new Intent();
				intent.putExtra("groupid", msgData.getRefId());
				intent.setClass(this, GroupMsgListActivity.class);
				startActivity(intent);
			}
		}
		if ((msgType.equals("9") || msgType.equals("24") || msgType
				.equals("7"))&&(msgData.getRefId() != null && !msgData.getRefId().equals(""))) {
			Intent in = new Intent();
			in.putExtra("frdid", msgData.getRefId());
			in.putExtra("dataFromNet", true);
			in.putExtra("from", true);
			in.setClass(this, FriendDetail.class);
			startActivity(in);

		}
	}

	@Override
	protected void drawOneListItem(View convertView, int position) {
		if (list == null || list.size() == 0) {
			return;
		}
		MsgData msglist = (MsgData) list.get(position);
		Button image = (Button) convertView.findViewById(R.id.Messageicon);
		TextView titleText = (TextView) convertView
				.findViewById(R.id.MessageTitle);
		TextView timeText = (TextView) convertView
				.findViewById(R.id.MessageTime);
		TextView contentText = (TextView) convertView
				.findViewById(R.id.MessageContent);

		ImageView attachment = (ImageView) convertView
				.findViewById(R.id.Message_attachment_icon);
		attachment.setVisibility(ImageView.GONE);
		// The read/unread icon, attachment icon and delete icon are all hidden in this feed.
		image.setVisibility(Button.GONE);
		ImageView image_del = (ImageView) convertView
				.findViewById(R.id.Message_delete_icon);
		image_del.setVisibility(ImageView.GONE);

		timeText.setText(msglist.getTime());

		// the sender's name is bold, coloured and opens the friend's detail page
		String applyowner = msglist.getFromfrdname();
		SpannableString ss = new SpannableString(applyowner);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				applyowner.length(), 0);
		// The link span turns a tap on the name into opening that sender's FriendDetail, instead
		// of following a URL.
		ss.setSpan(new OpenFrdDetail(msglist.getFromfrdid()), 0,
				applyowner.length(), 0);

		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739D00")), 0,
				applyowner.length(), 0);
		titleText.setText(ss);
		titleText.setMovementMethod(LinkMovementMethod.getInstance());
		// Focusability is turned off after setMovementMethod because a focusable child would stop
		// the list row from receiving item clicks.
		titleText.setFocusable(false);

		if (msglist.getMsgcontent() != null
				&& !"".equals(msglist.getMsgcontent())
				&& !"null".equals(msglist.getMsgcontent())) {
			String str = msglist.getMsgcontent();
			if (str.length() > msglistcontextsize) {
				// Same truncation as the message list, but at 16: a 20-character text becomes its
				// first 15 characters plus "......".
				str = str.substring(0, msglistcontextsize - 1) + "......";
			}
			contentText.setText(str);
		} else {
			contentText.setText(R.string.message_onlyapic);
		}
	}
	
	// Distance
	private void setDistanceText(TextView distanceText, String lng, String lat) {
		double distance = 0;
		if (DataUtil.gld != null && DataUtil.gld_hb.getLng() != null) {
			distance = Distance.getDistance(lng, lat, DataUtil.gld.getLng(),
					DataUtil.gld.getLat());
		}
		// Example: 2,345 m gives (int)(23.45) = 23, then 23 / 10 = 2 in integer division, so the
		// text is "2.0km". 456.7 m shows as "456m", and a distance of 0 or less hides the view.
		if (distance > 0) {
			if (distance >= 1000) {
				distance = (int) (distance / 100) / 10;
				distanceText.setText(distance + "km");
			} else {
				distanceText.setText(((int) distance) + "m");
			}
		} else {
			distanceText.setVisibility(ImageView.GONE);
		}
	}

	@Override
	protected int getListContentViewID() {
		return R.layout.message_listmode;
	}

	@Override
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the DataUtil flag for fetching from the network before closing this screen.
			DataUtil.setGetDataFromNet(false);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class OpenFrdDetail extends URLSpan {
		Intent in = null;

		/**
		 * The intent is built once, when the row is drawn. When the id is the current user's own,
		 * myloc is set to true. The empty URL is never opened because onClick is overridden.
		 */
		OpenFrdDetail(String frdid) {
			super("");
			in = new Intent();
			in.putExtra("frdid", frdid);
			if (DataUtil.getUserID().equals(frdid)) {
				in.putExtra("myloc", true);
			}
			in.setClass(UserIndexListActivity.this, FriendDetail.class);
		}

		@Override
		public void onClick(View widget) {
			startActivity(in);
		}
	}
}
