/*
 * Feeds an expandable list with three fixed groups of stored messages taken from the message
 * database held by HeartBeatUtilNew. initialData fills the static group titles, child lists and
 * unread counts, and broadcasts their sum. It must run before the list asks for any group or
 * child, and the constructor does this. Group headers are plain text views showing a title with
 * its unread count. Child rows are inflated on each call and marked read or unread by a
 * per-message unread query, with a relative age label and shortened content.
 */
package com.orange.linfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.linfo.bean.MsgData;
import com.orange.linfo.core.HeartBeatUtilNew;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class InfoDetailsAdapter extends BaseExpandableListAdapter
{
	/**
	 * Group titles, index-aligned with child. Both are rebuilt by initialData, so positions 0, 1
	 * and 2 map to the sixin, shenqing and tixing groups in that order.
	 */
	private static ArrayList<String> group;
	private static ArrayList<List<MsgData>> child;
	static List<MsgData> shen;
	static List<MsgData> si;
	static List<MsgData> ti;
	/**
	 * Static, so every adapter and every later initialData call uses the activity passed to the
	 * most recent constructor.
	 */
	static Activity activity;
	/**
	 * Unread counts are kept as strings as the database returns them. getGroupView appends them by
	 * position, and initialData parses them as integers.
	 */
	static String siliao_count;
	static String shenqing_count;
	static String tixing_count;

	public InfoDetailsAdapter(Activity act)
	{
		activity = act;
		initialData();
	}

	/**
	 * Static, so the data can be reloaded without a new adapter. It replaces group and child with
	 * new lists on every call.
	 */
	public static void initialData()
	{
		List<MsgData> shenqing = HeartBeatUtilNew.getMsgDB().getAllMyMsg_shenqing_FromDB();
		shen = shenqing;

		List<MsgData> siliao = HeartBeatUtilNew.getMsgDB().getGroupView_siliao_MsgListFromDB();
		si = siliao;
		List<MsgData> tixing = HeartBeatUtilNew.getMsgDB().getAllMyMsg_tixing_FromDB();
		ti = tixing;

		siliao_count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType("siliao");
		shenqing_count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType("shenqing");
		tixing_count = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByType("tixing");

		// Integer.valueOf throws NumberFormatException if any count string is null or not a
		// decimal number. Example: counts "2", "0" and "5" give 7, which is broadcast as "7".
		Integer my_count1 = Integer.valueOf(siliao_count).intValue()
				+ Integer.valueOf(shenqing_count)
						.intValue()
				+ Integer.valueOf(tixing_count)
						.intValue();

		String count = my_count1.toString();
		// Sends the total as the string extra "count" on action update_my_msg_count, for receivers
		// elsewhere in the app.
		Intent intent1 = new Intent("update_my_msg_count");
		intent1.putExtra("count", Integer.valueOf(count).toString());
		activity.sendBroadcast(intent1);

		group = new ArrayList();
		child = new ArrayList();

		// The order of these calls fixes the group positions that getGroupView matches to the
		// three counts.
		addInfo(activity.getResources().getString(R.string.message_sixin), si);
		addInfo(activity.getResources().getString(R.string.message_shenqing), shen);
		addInfo(activity.getResources().getString(R.string.message_tixing), ti);
	}

	public static void addInfo(String group_arg, List<MsgData> child_list)
	{
		group.add(group_arg);
		child.add(child_list);
	}

	/* Override methods */
	// Child
	public Object getChild(int groupPosition, int childPosition)
	{
		return child.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are only positions. Because hasStableIds returns false, the list does not rely on
		// them across data changes.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		MsgData msgData = child.get(groupPosition).get(childPosition);
		// convertView is ignored, so each row is inflated anew.
		return getGenericView(msgData, groupPosition);
	}

	public int getChildrenCount(int groupPosition)
	{
		return child.get(groupPosition).size();
	}

	// Group
	public Object getGroup(int groupPosition)
	{
		return group.get(groupPosition);
	}

	public int getGroupCount()
	{
		return group.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		StringBuffer sb = new StringBuffer();
		sb = sb.append(group.get(groupPosition));
		// Example: if siliao_count is "3", group 0 shows the message_sixin title followed by
		// "(3)".
		if (groupPosition == 0)
		{
			sb.append("(" + siliao_count + ")");
		}
		if (groupPosition == 1)
		{
			sb.append("(" + shenqing_count + ")");
		}
		if (groupPosition == 2)
		{
			sb.append("(" + tixing_count + ")");
		}
		return getGroupView(sb.toString());
	}

	public View getGroupView(String category)
	{
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 64);
		TextView label = new TextView(activity);
		label.setLayoutParams(layoutParams);
		// Height is 64 pixels.
		label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The left padding is 36 pixels, with none on the other sides.
		label.setPadding(36, 0, 0, 0);
		label.setText(category);
		return label;
	}

	public boolean hasStableIds()
	{
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	public View getGenericView(MsgData msglist, int groupPosition)
	{
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.message_listmode, null);

		// The icon is a Button so that it can carry the unread number as text over its read or
		// unread background.
		Button image = (Button) layout.findViewById(R.id.Messageicon);

		TextView titleText = (TextView) layout.findViewById(R.id.MessageTitle);
		TextView timeText = (TextView) layout.findViewById(R.id.MessageTime);
		TextView contentText = (TextView) layout.findViewById(R.id.MessageContent);

		ImageView image_del = (ImageView) layout.findViewById(R.id.Message_delete_icon);
		image_del.setVisibility(View.GONE);

		ImageView attachment = (ImageView) layout.findViewById(R.id.Message_attachment_icon);
		attachment.setVisibility(View.GONE);

		int mIcon = R.drawable.message_read;
		long msgcount;
		// Without a database handle, the row is drawn as read and no count is queried.
		if (HeartBeatUtilNew.getMsgDB() != null)
		{
			msgcount = HeartBeatUtilNew.getMsgDB().getGroupUnreadCountByMsgId(msglist.getMsgid());
			if (msgcount > 0L)
			{
				mIcon = R.drawable.message_unread;
				// Only the first group shows the number, and never for messages whose type is "5".
				if ((groupPosition == 0) && (!"5".equals(msglist.getMsgtype())))
				{
					image.setText(String.valueOf(msgcount));
				}
			}
			else
			{
				mIcon = R.drawable.message_read;
			}
		}
		else
		{
			mIcon = R.drawable.message_read;
		}

		image.setBackgroundResource(mIcon);
		titleText.setText(msglist.getFromfrdname());

		String time = msglist.getTimeLong();
		try
		{
			timeText.setText(getTimeInterval(time));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		// Null, empty and the literal text "null" all count as no text, and the row shows the
		// picture-only label instead.
		if ((msglist.getMsgcontent() != null) && (!"".equals(msglist.getMsgcontent()))
				&& (!"null".equals(msglist.getMsgcontent())))
		{
			String str_msg = msglist.getMsgcontent();
			// Example: a 40-character message keeps its first 27 characters plus six dots. A
			// 28-character message is shown whole.
			if (str_msg.length() > 28)
			{
				str_msg = str_msg.substring(0, 27) + "......";
			}
			contentText.setText(str_msg);
		}
		else
		{
			contentText.setText(R.string.message_onlyapic);
		}

		return layout;
	}

	/**
	 * Turns a millisecond timestamp string into an age in the largest fitting unit, using 365-day
	 * years and 30-day months. Example: 90,000,000 ms is 1 day, which gives 1 plus the day-ago
	 * text. 3,700,000 ms is 3,700 s, which gives 1 hour. It returns null for a null time or for an
	 * interval under one second, and setText then shows empty text.
	 */
	private String getTimeInterval(String detailTime)
			throws ParseException
	{
		Calendar calendar = null;
		long intervalMS = 0L;
		String intervalTime = null;

		if (detailTime != null)
		{
			calendar = Calendar.getInstance();
			long curMS = calendar.getTimeInMillis();
			long msgMS = Long.parseLong(detailTime);
			// The absolute value makes a timestamp in the future read as the same age as one
			// equally far in the past.
			intervalMS = Math.abs(curMS - msgMS);

			long intervalDay = millisecondsToDays(intervalMS);
			long intervalSeconds = millisecondsToSeconds(intervalMS);

			// The day checks come first because a day-or-longer interval would also pass every
			// seconds check below.
			if (intervalDay > 364L)
			{
				intervalTime = String.valueOf(intervalDay / 365L)
						+ activity.getResources().getString(R.string.message_yearago);
			}
			else if (intervalDay > 29L)
			{
				intervalTime = String.valueOf(intervalDay / 30L)
						+ activity.getResources().getString(R.string.message_monthago);
			}
			else if (intervalDay > 0L)
			{
				intervalTime = String.valueOf(intervalDay)
						+ activity.getResources().getString(R.string.message_dayago);
			}
			else if (intervalSeconds > 3599L)
			{
				intervalTime = String.valueOf(intervalSeconds / 3600L)
						+ activity.getResources().getString(R.string.message_hourago);
			}
			else if (intervalSeconds > 59L)
			{
				intervalTime = String.valueOf(intervalSeconds / 60L)
						+ activity.getResources().getString(R.string.message_minuteago);
			}
			else if (intervalSeconds > 0L)
			{
				intervalTime = String.valueOf(intervalSeconds)
						+ activity.getResources().getString(R.string.message_secondago);
			}
		}
		return intervalTime;
	}

	private long millisecondsToDays(long intervalMS)
	{
		return intervalMS / 86400000L;
	}

	private long millisecondsToSeconds(long intervalMS)
	{
		return intervalMS / 1000L;
	}
}
