/*
 * Shows a paged list of posts published by the user or by a friend, requested through
 * LinfoMainThread and drawn one row at a time. doInit reads the friend id and the "myloc" flag
 * from the intent and sets the title. doGetList sends a type "2" request carrying the current
 * pageInfo and the friend id. drawOneListItem fills a row with shortened content, a category
 * title, a comment count and a relative time. Tapping a row opens PublishDetailActivity with the
 * post's fields, and getTimeInterval turns an epoch-millisecond string into "N units ago" text
 * using the two millisecond helpers.
 */
package com.orange.linfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 展示Linfo发布的日志信息
 * 
 */
public class LookHistoryActivity extends LinfoScrollListActivity {
	/**
	 * 消息列表上下文长度
	 */
	private static final int msglistcontextsize = 28;
	/**
	 * 好友id
	 */
	private String frdid;
	/**
	 * 自己的日志还是好友日志 true 自己
	 */
	private boolean myloc;

	@Override
	protected void doInit() {
		super.doInit();
		Intent intent = getIntent();
		// Without an intent, frdid stays null, myloc stays false and the default title is kept.
		if(intent!=null){
			frdid = intent.getStringExtra("frdid");
			myloc = intent.getBooleanExtra("myloc", false);
			if(myloc){
				setTitle(R.string.publish_title_my_list);
			}else{
				setTitle(R.string.publish_title_fri_list);
			}
		}
	}

	/**
	 * 获取消息
	 */
	protected void doGetList(int source) {
		// The request is a one-element list holding type "2", the inherited pageInfo and frdid,
		// passed under the GETLAUNCHLIST code.
		PassParamter passParamter = new PassParamter();
		passParamter.setType("2");

		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		passParamter.setPageInfo(pageInfo);
		passParamter.setFriendid(frdid);

		al.add(passParamter);		
		LinfoMainThread.doMethod(this, LinfoMainThread.GETLAUNCHLIST, al);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		//无数据时直接返回
		if (list == null || list.size() == 0)
			return;
		MsgData msgData = (MsgData) list.get(position);
		Intent intent = new Intent();
		intent.setClass(this, PublishDetailActivity.class);
		intent.putExtra("msgtitle", getMsgTitle(msgData));
		intent.putExtra("msgcontent", msgData.getMsgcontent());
		intent.putExtra("msgtime", msgData.getTimelong());
		intent.putExtra("msgid", msgData.getMsgid());
		//自己的日志还是好友日志 
		intent.putExtra("myloc", myloc);
		//是否包含附件
		if(StringUtil.isNotNull(msgData.getAttachment())){
			intent.putExtra("picurl", msgData.getAttachment());
			intent.putExtra("loclat", msgData.getLocLat());
			intent.putExtra("loclon", msgData.getLocLon());
			intent.putExtra("locaddr", msgData.getLocAddr());
		}
		
		startActivity(intent);
	}

	@Override
	protected void drawOneListItem(View convertView, int position) {
		//无数据时直接返回
		if (list == null || list.size() == 0)
			return;
		MsgData msgData = (MsgData) list.get(position);
		TextView contentText = (TextView) convertView
				.findViewById(R.id.PublishMessageContent);

		TextView titleText = (TextView) convertView
				.findViewById(R.id.PublishMessageTitle);
		TextView timeText = (TextView) convertView
				.findViewById(R.id.PublishMessageTime);

		TextView discussText = (TextView) convertView
				.findViewById(R.id.PublishMessagediscuss);
		//展示是否有附件信息
		ImageView iamge=(ImageView)convertView.findViewById(R.id.publish_Message_attachment_icon);
		iamge.setVisibility(View.GONE);
		//防止出现字符串“null”的情况
		if(msgData.getAttachment() != null && !"".equals(msgData.getAttachment()) && !"null".equals(msgData.getAttachment())){
			iamge.setVisibility(View.VISIBLE);
		}

		// 取前msglistcontextsize位显示字符
		String msgContent = msgData.getMsgcontent();
		// Content longer than 28 characters keeps its first 27 and gets "......" appended; a
		// 40-character text shows 27 characters plus six dots, while a 28-character text is shown
		// whole.
		if (msgContent.length() > msglistcontextsize)
			msgContent = msgContent.substring(0, msglistcontextsize - 1)
					+ "......";

		contentText.setText(msgContent);

		titleText.setText(getMsgTitle(msgData));
		
		// A null comment count, or the string "null", is shown as (0).
		if(msgData.getCmtCount() != null && !msgData.getCmtCount().equals("null")){
			discussText.setText(getResources().getString(R.string.text_comment)
					+ ":" + "(" + msgData.getCmtCount() + ")");
		}else{
			// 没有评论时显示0
			discussText.setText(getResources().getString(R.string.text_comment)
					+ ":" + "(" + 0 + ")");
		}		

		String time = msgData.getTimelong();
		// A ParseException is only printed, and the time view is left unchanged.
		try {
			timeText
					.setText(getTimeInterval(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取消息标题 一个邀请 两个提问 三个播报 四个记录 五个祝福
	 * 
	 * @param msgData
	 * @return
	 */
	private CharSequence getMsgTitle(MsgData msgData) {
		// Only type "2" with a subtype from "0" to "4" yields a title; every other combination
		// returns null.
		CharSequence title = null;
		String type = msgData.getMsgtype();
		String subType = msgData.getMsgsubtype();
		if (type != null && type.equals("2"))
			if (subType != null) {
				if (subType.equals("0"))
					title = getResources().getString(
							R.string.issus_activity);
				else if (subType.equals("1"))
					title = getResources().getString(
							R.string.issus_ask);
				else if (subType.equals("2"))
					title = getResources().getString(
							R.string.issus_broadcast);
				else if (subType.equals("3"))
					title = getResources().getString(
							R.string.issus_log);
				else if (subType.equals("4"))
					title = getResources().getString(
							R.string.issus_bless);
			}

		return title;
	}
	/**
	 * 获取相应的时间间隔描述
	 * 
	 * @param detailTime
	 */
	private String getTimeInterval(String detailTime)
			throws ParseException {
		String dateInterval = null;
		if (detailTime != null) {
			// Days are checked before seconds, so the seconds branches apply only to gaps under
			// one day; because the difference is absolute, a future time is described the same way
			// as a past one.
			Calendar c = Calendar.getInstance();
			long nowTimel = c.getTimeInMillis();
			long detailTimel = Long.parseLong(detailTime);
			 
			long dateIntervalm = millisecondsToDays(Math.abs(nowTimel
					- detailTimel));

			long dateIntervals = millisecondsToSeconds(Math.abs(nowTimel
					- detailTimel));

			// Years and months count as 365 and 30 days: 400 days gives 400/365 = 1 year, 45 days
			// gives 45/30 = 1 month, and 5000 seconds gives 5000/3600 = 1 hour.
			if (dateIntervalm > 364) {// 年
				dateIntervalm = dateIntervalm / 365;
				dateInterval = String.valueOf(dateIntervalm) + getResources().getString(R.string.message_yearago);
			} else if (dateIntervalm > 29) {// 月
				dateIntervalm = dateIntervalm / 30;
				dateInterval = String.valueOf(dateIntervalm) + getResources().getString(R.string.message_monthago);
			} else if (dateIntervalm > 0) {// 天
				dateInterval = String.valueOf(dateIntervalm) +  getResources().getString(R.string.message_dayago);
			} else if (dateIntervals > 3599) {// 小时
				dateIntervals = dateIntervals / 3600;
				dateInterval = String.valueOf(dateIntervals) + getResources().getString(R.string.message_hourago);
			} else if (dateIntervals > 59) {// 分
				dateIntervals = dateIntervals / 60;
				dateInterval = String.valueOf(dateIntervals + getResources().getString(R.string.message_minuteago));
			} else if (dateIntervals > 0){// 秒
				dateInterval = String.valueOf(dateIntervals) +  getResources().getString(R.string.message_secondago);
			}
		}

		return dateInterval;
	}

	/**
	 * 关于时间的处理，毫秒数转换成天数
	 * 
	 * @param milliSeconds
	 * @return
	 */
	private long millisecondsToDays(long milliSeconds) {
		// One day is 1000*60*60*24 = 86,400,000 ms, which fits in an int; the division truncates,
		// so 47 hours counts as 1 day.
		return milliSeconds / (1000 * 60 * 60 * 24); // 转为天数
	}
	
	/**
	 * 关于时间的处理，毫秒数转换成秒数
	 * 
	 * @param milliSeconds
	 * @return
	 */
	private long millisecondsToSeconds(long milliSeconds) {
		return milliSeconds / 1000; // 转为秒数
	}

	@Override
	protected int getListContentViewID() {
		return R.layout.publish_listmode;
	}

	@Override
	protected int getListViewID() {
		return R.layout.privilegelist_withouttab;
	}

}
