/*
 * Shows one message's details and a list of the actions allowed for it. onCreate reads "msgid"
 * from the intent and sends call GETMSG; onCallbackFromThread receives replies from
 * LinfoMainThread and passes the first MsgData to setUI. setUI fills the header views and uses
 * selectMenus to pick the action rows. Row taps go through onListItemClick to operateMT1 or
 * operateMT2, which open other screens or send call DELMSGLIST or EDITFRIENDRELATION. The replies
 * to those calls set the list refresh flag and close the screen. menuType, frdid and detailData
 * are set from the reply and must be set before any row is tapped.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

public class MsgDetailActivity extends LinfoDetailListActivity implements ThreadCallback{
	private ApplicationData getmsgdetaildata = null;
	ScrollView detailView = null;
	private boolean isGetDetail;
	private TextView friend_name;
	private TextView show_time;
	private ImageView isonline;
	private TextView message_content;
	private ArrayList<Object> detailList;
	private MsgData detailData;
	private String msgid;
	/**
	 * Starts empty so that taps on the name or the contact row do nothing until setUI has copied
	 * the sender id from the reply.
	 */
	private String frdid = "";
	/**
	 * Set just before call EDITFRIENDRELATION is sent, so that its reply can show the agree or
	 * refuse message.
	 */
	private boolean isAgree;
	/**
	 * Written by selectMenus and read by both operate methods, so each row position maps to the
	 * action its label shows.
	 */
	private int menuType = 0;
	/**
	 * Relation codes sent as the second argument of call EDITFRIENDRELATION.
	 */
	private static final String M_AGREE = "2";
	private static final String M_REFUSE = "1";

	@Override
	public void onCallbackFromThread(int callid) {
		// On timeout the screen closes, whichever call timed out.
		boolean timeout = ResultData.isNetworkTimeout(callid);
		if (timeout) {
			Toast.makeText(MsgDetailActivity.this, R.string.timeout,
					Toast.LENGTH_LONG).show();
			finish();
		} else {

			ArrayList<Object> result = ResultData.getResult(callid);
			switch (callid) {
			case LinfoMainThread.GETMSG: {
				// isGetDetail separates the detail reply from the other reply that also arrives
				// under call GETMSG. It is cleared after either one, so only the first reply after
				// doGetDetail is read as detail.
				if (isGetDetail) {
					getmsgdetaildata = null;
					if (!result.isEmpty()) {
						// The reply holds an ApplicationData whose inner list starts with the
						// MsgData for this message. An empty result leaves the screen blank and
						// without action rows.
						getmsgdetaildata = (ApplicationData) result.get(0);
						detailList = getmsgdetaildata.getApplicationdata();
						detailData = (MsgData) detailList.get(0);
						setUI();
					}
				} else {
					// Any GETMSG reply that is not the detail is read as a status string, and only
					// "ok" counts as a successful delete, which reopens the message list.
					if (((String)result.get(0)).equals("ok")) {
						Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(this,MsgListActivity.class);
						this.startActivity(intent);
						finish();
					}
					else{
						Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
					}

				}
				isGetDetail = false;
				break;
			}
			case LinfoMainThread.DELMSGLIST: {
				// The screen closes and the list refresh flag is set whether the delete worked or
				// not.
				if (!result.isEmpty() && (Boolean)result.get(0)) {
					Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
				}
				DataUtil.setListRefreshFlag(1);
				finish();
				break;
			}
			case LinfoMainThread.EDITFRIENDRELATION: {
				// Only a success shows a message, chosen by isAgree; a failure closes the screen
				// silently.
				if (!result.isEmpty() && (Boolean)result.get(0)) {
					if (isAgree) {
						Toast.makeText(this, R.string.agree_response, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.refuse_response, Toast.LENGTH_SHORT).show();
					}
				}
				DataUtil.setListRefreshFlag(1);
				finish();
				break;
			}
			}
			
		}
	}
	
	private void doGetDetail(String msgid){
		// Set before the request so the GETMSG reply is read as detail.
		isGetDetail = true;
		ArrayList<String> al = new ArrayList<String>();
		al.add(msgid);
		LinfoMainThread.doMethod(this,LinfoMainThread.GETMSG,al);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		setTitle(R.string.title_msgdetail);

		isonline = (ImageView) findViewById(R.id.isonline);
		friend_name = (TextView) findViewById(R.id.friend_name);
		friend_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A literal "null" string is treated like a missing id, the same guard as the
				// contact row.
				if(frdid != null && !"".equals(frdid) && !"null".equals(frdid)){
					lcontact(frdid);
				}
			}
		});
		show_time = (TextView) findViewById(R.id.show_time);
		message_content = (TextView) findViewById(R.id.message_content);

		// The id from the intent is kept for doDelete, which sends it instead of the id in the
		// reply.
		msgid = getIntent().getStringExtra("msgid");
		doGetDetail(msgid);

	}
	
	private void setUI() {

		Resources res = getResources();
		Bitmap bm1 = null;

		// Only "0" and "1" choose an icon; any other value sets a null bitmap, which clears the
		// image.
		if ("0".equals(detailData.getFromfrdisonline()))
			bm1 = BitmapFactory.decodeResource(res, R.drawable.offline);
		else if ("1".equals(detailData.getFromfrdisonline()))
			bm1 = BitmapFactory.decodeResource(res, R.drawable.online);
		isonline.setImageBitmap(bm1);
		friend_name.setText(detailData.getFromfrdname());
		show_time.setText(detailData.getDetailtime());
		message_content.setText(detailData.getMsgcontent());
		frdid = detailData.getFromfrdid();
		scrollToTop();

		// Message type and subtype are joined as text and then parsed, so type 0 with subtype "2"
		// gives "02", which is 2 and leads to the agree/refuse menu.
		String[] menus = selectMenus(String.valueOf(detailData.getMsgtype()) + detailData.getMsgsubtype());
		if (menus != null) {
			setListAdapter(new EfficientAdapter(this, menus));
			getListView().setTextFilterEnabled(true);
		}
	}
	
	private void scrollToTop() {

	}
	
	private String[] selectMenus(String info) {
		String[] menus = null;
		Resources res = getResources();
		// The joined text has to be a whole number, or parseInt throws.
		int index = Integer.parseInt(info);
		switch (index) {
		case 0:
		case 6:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 30:
		case 31:
		case 32:
		case 33:
		case 40:
			// Contact, reply and delete rows; the default branch gives the same rows to every code
			// not listed.
			menuType = 0;
			menus = new String[] { res.getString(R.string.menu_contact), res.getString(R.string.menu_reply),
					res.getString(R.string.menu_delete) };
			break;
		case 3:
		case 4:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			// Only two rows, so position 1 is delete, and operateMT1 handles menuType 3 by
			// deleting.
			menuType = 3;
			menus = new String[] { res.getString(R.string.menu_contact), res.getString(R.string.menu_delete) };
			break;
		case 1:
			menuType = 1;
			menus = new String[] { res.getString(R.string.menu_contact), res.getString(R.string.menu_sendmsg),
					res.getString(R.string.menu_delete) };
			break;
		case 2:
			menuType = 2;
			menus = new String[] { res.getString(R.string.menu_contact), res.getString(R.string.menu_agree),
					res.getString(R.string.menu_refuse) };
			break;
		default:
			menuType = 0;
			menus = new String[] { res.getString(R.string.menu_contact), res.getString(R.string.menu_reply),
					res.getString(R.string.menu_delete) };
			break;
		}
		return menus;

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position 0 is the contact row for every menuType; positions 1 and 2 depend on menuType.
		switch (position) {
		case 0:
			if(frdid != null && !"".equals(frdid) && !"null".equals(frdid)){
				lcontact(frdid);
			}
			break;
		case 1:
			operateMT1(menuType);
			break;
		case 2:
			operateMT2(menuType);
			break;
		default:
			break;
		}
		super.onListItemClick(l, v, position, id);
	}
	
	private void operateMT1(int mty) {
		ApplicationData applicationData = new ApplicationData();
		PassParamter passParamter = new PassParamter();
		Intent intent = new Intent();
		switch (mty) {
		case 0:
			// Reply path: DataUtil keeps the sender id, message id and title for MsgSendActivity,
			// and the intent carries operationType "reply" with the message id.
			passParamter.setFriendid(detailData.getFromfrdid());
			passParamter.setMsgid(detailData.getMsgid());
			passParamter.setMsgtitle(detailData.getMsgtitle());
			applicationData.setPassParamter(passParamter);
			DataUtil.setApplicationDataSearchResutl_msg(applicationData);
			intent.putExtra("msgid", detailData.getMsgid());
			intent.putExtra("frdname", detailData.getFromfrdname());
			intent.putExtra("operationType", "reply");
			intent.setClass(MsgDetailActivity.this, MsgSendActivity.class);
			startActivity(intent);
			break;
		case 1:
			// Send path: the same values are stored, but the intent carries "fromfrdid" and
			// operationType "send" in place of the message id.
			passParamter.setFriendid(detailData.getFromfrdid());
			passParamter.setMsgid(detailData.getMsgid());
			passParamter.setMsgtitle(detailData.getMsgtitle());
			applicationData.setPassParamter(passParamter);
			DataUtil.setApplicationDataSearchResutl_msg(applicationData);
			intent.putExtra("fromfrdid", detailData.getFromfrdid());
			intent.putExtra("frdname", detailData.getFromfrdname());
			intent.putExtra("operationType", "send");
			intent.setClass(MsgDetailActivity.this, MsgSendActivity.class);
			startActivity(intent);
			break;
		case 2:
			// isAgree is set before the request so that the reply shows the matching message.
			isAgree = true;
			doEditFrdRelation(M_AGREE);
			break;
		case 3:
			doDelete();
			break;
		default:
			break;
		}
	}
	
	private void operateMT2(int mty) {
		switch (mty) {
		// Both menu types put delete at position 2.
		case 0:
		case 1:
			doDelete();
			break;
		case 2:
			isAgree = false;
			doEditFrdRelation(M_REFUSE);
			break;
		default:
			break;
		}

	}
	
	private void lcontact(String frdid) {

		Intent in = new Intent();
		in.setClass(MsgDetailActivity.this, FriendDetail.class);
		in.putExtra("frdid", frdid);

		MsgDetailActivity.this.startActivity(in);
	}
	
	private void doEditFrdRelation(String m_relationType) {
		ArrayList<String> efr = new ArrayList<String>();
		// Arguments in order: sender id, relation code and an empty third value.
		efr.add(frdid);
		efr.add(m_relationType);
		efr.add("");
		LinfoMainThread.doMethod(this,LinfoMainThread.EDITFRIENDRELATION,efr);
	}
	
	/**
	 * Only the confirm button sends call DELMSGLIST with msgid. Its reply closes the screen.
	 */
	private void doDelete(){
		new AlertDialog.Builder(this).setTitle(R.string.lfm_attention)
		.setMessage(R.string.menu_delete_yesorno)
		.setPositiveButton(R.string.menu_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<String> al = new ArrayList<String>();
				al.add(msgid);
				LinfoMainThread.doMethod(MsgDetailActivity.this,LinfoMainThread.DELMSGLIST,al);
			}
		}).setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen and then still goes to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}
	


	/**
	 * Shows each menu string in one row of R.layout.location_menu_list.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[] menus;

		public EfficientAdapter(Context context, String[] menus) {
			// Cache the LayoutInflate to avoid asking for a new one each
			// time.
			mInflater = LayoutInflater.from(context);
			this.menus = menus;
		}

		/**
		 * The number of items in the list is determined by the number of
		 * menu entries in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return menus.length;
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the row position as an Integer, not the menu string.
			return position;
		}

		/**
		 * Use the list position as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary
			// calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the widget
			// supplied by
			// ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.location_menu_list, null);

				// Creates a ViewHolder and store a reference to the child
				// view we want to bind data to.
				holder = new ViewHolder();
				holder.locationMenuName = (TextView) convertView.findViewById(R.id.location_menu_name);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			
			holder.locationMenuName.setText(menus[position]);

			return convertView;
		}

		class ViewHolder {
			TextView locationMenuName;
			

		}
	}
}
