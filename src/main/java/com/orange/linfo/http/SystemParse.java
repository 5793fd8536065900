/*
 * Turns JSON answers from the API into result objects. Each parser first rejects empty input, then
 * relies on parseStatus to accept the status code, then copies fields. A missing required field
 * throws, is caught, and turns the whole result into null, so callers get either a filled object
 * or null.
 */
package com.orange.linfo.http;

import android.util.Log;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.GetUserInfoData;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.StartClientData;
import com.orange.linfo.bean.UserIndexData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 系统公共接口 */
public class SystemParse extends BaseParse {

	/** 确认状态码 */
	public boolean isSucceedStatus(String getInfomation) {
		// Returns false for a null answer, unparseable JSON or a status outside the accepted
		// codes.
		if (getInfomation != null && parseStatus(getInfomation) != null) {
			return true;
		} else
			return false;
	}

	/** 客户端启动 */
	public StartClientData parseStartClient(String getStartClient) {
		if (StringUtil.isEmpty(getStartClient)) {
			return null;
		}
		try {
			JSONObject jsonObject = this.parseStatus(getStartClient);
			if (jsonObject == null) {
				return null;
			}
			StartClientData startclientdata = new StartClientData();
			// Every field up to smstargets is required. getString throws on a missing one and the
			// method returns null.
			startclientdata.setUserid(jsonObject.getString("userid"));
			startclientdata.setDownloadurl(jsonObject.getString("downloadurl"));
			startclientdata.setUsername(jsonObject.getString("username"));

			startclientdata.setTel(jsonObject.getString("tel"));
			startclientdata.setDesc(jsonObject.getString("desc"));
			startclientdata.setUpdatetype(jsonObject.getString("updatetype"));
			startclientdata.setUsertype(jsonObject.getString("usertype"));
			startclientdata.setVersion(jsonObject.getString("version"));
			startclientdata.setHotkeywords(jsonObject.getString("hotkeywords"));
			startclientdata.setSmstargets(jsonObject.getString("smstargets"));

			// splashurl is optional and stays unset when absent.
			if (jsonObject.has("splashurl")) {
				startclientdata.setSplashurl(jsonObject.getString("splashurl"));
			}

			return startclientdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取手机对应城市 */
	public GetLocData parseGetLoc(String getGetLoc) {
		// Follows the same pattern: empty input, a rejected status or a missing field gives null.
		if (StringUtil.isEmpty(getGetLoc)) {
			return null;
		}
		try {
			JSONObject jsonObject = this.parseStatus(getGetLoc);
			if (jsonObject == null) {
				return null;
			}
			GetLocData getlocdata = new GetLocData();
			// The status string is kept on the result so callers can tell which accepted code came
			// back.
			getlocdata.setStatus(jsonObject.getString("status"));
			getlocdata.setLng(jsonObject.getString("lng"));
			getlocdata.setLat(jsonObject.getString("lat"));
			getlocdata.setIscurrent(jsonObject.getString("iscurrent"));
			getlocdata.setAddr(jsonObject.getString("addr"));
			return getlocdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取用户信息 */
	public GetUserInfoData parseGetUserInfo(String getGetUserInfo) {
		if (StringUtil.isEmpty(getGetUserInfo)) {
			return null;
		}
		try {
			JSONObject jsonObject = this.parseStatus(getGetUserInfo);
			if (jsonObject == null) {
				return null;
			}
			// The items value is read as a string and parsed again as its own object holding the
			// user fields.
			String itemlist = jsonObject.getString("items");
			JSONObject item = new JSONObject(itemlist);

			GetUserInfoData getuserinfodata = new GetUserInfoData();
			getuserinfodata.setLinfoid(item.getString("linfoid"));
			getuserinfodata.setNickname(item.getString("nickname"));
			getuserinfodata.setSign(item.getString("sign"));
			getuserinfodata.setSex(item.getString("sex"));

			getuserinfodata.setUserid(item.getString("userid"));
			getuserinfodata.setAge(item.getString("age"));
			getuserinfodata.setRegdate(item.getString("regdate"));
			getuserinfodata.setMarry(item.getString("marry"));
			getuserinfodata
					.setConstellation(item.getString("constellation"));
			getuserinfodata.setLivecity(item.getString("livecity"));
			getuserinfodata.setDescription(item.getString("description"));
			getuserinfodata.setIsopenloc(item.getString("isopenloc"));
			getuserinfodata.setIsonline(item.getString("isonline"));
			getuserinfodata.setAvatar(item.getString("avatar"));
			getuserinfodata.setTel(item.getString("tel"));
			return getuserinfodata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only logs whether the heartbeat answer had an accepted status. A null or broken answer makes
	 * parseStatus return null, so the error line is logged.
	 */
	public void parseHeartBeat(String url) {
		try {
			if (this.parseStatus(url) == null) {
				Log.v("parseHeartBeat", "parseHeartBeat error...........");
			} else {
				Log.v("parseHeartBeat", "parseHeartBeat success.............");
			}
		} catch (Exception e) {
			Log.v("parseHeartBeat", "parseHeartBeat Exception.............");
			e.printStackTrace();
		}
	}

	/** 获取申请列表 */
	public ApplicationData parseGetUserIndex(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}

		try {
			JSONObject jsonObject = this.parseStatus(content);
			if (jsonObject == null) {
				return null;
			}

			ApplicationData applicationdata = new ApplicationData();
			// 装载列表数据
			ArrayList<Object> listdata = new ArrayList<Object>();

			applicationdata.setStatus(jsonObject.getString("status"));

			// total must be a numeric string. It is stored as text and also parsed into the page
			// info, and a non-number makes the result null.
			String total = jsonObject.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));

			// Each summary field is optional, but the summary is attached to the result only when
			// frdcount is present.
			UserIndexData userindex = new UserIndexData();
			if (jsonObject.has("userid")) {
				userindex.setUserid(jsonObject.getString("userid"));
			}
			if (jsonObject.has("username")) {
				userindex.setUsername(jsonObject.getString("username"));
			}
			if (jsonObject.has("sign")) {
				userindex.setSign(jsonObject.getString("sign"));
			}
			if (jsonObject.has("avatar")) {
				userindex.setAvatar(jsonObject.getString("avatar"));
			}
			if (jsonObject.has("ranking")) {
				userindex.setRanking(jsonObject.getString("ranking"));
			}
			if (jsonObject.has("sex")) {
				userindex.setSex(jsonObject.getString("sex"));
			}
			if (jsonObject.has("frdcount")) {
				userindex.setFrdcount(jsonObject.getString("frdcount"));
				applicationdata.setUserIndexData(userindex);
			}

			// Items are read only when total isn't exactly "0". For example, total "12" with five
			// entries in items.item gives a subtotal of "5", a current page count of 5 and a page
			// total of 12.
			if (!total.equals("0")) {
				// 数据存放于item中
				String itemlist = jsonObject.getString("items");
				JSONObject jsonItem = new JSONObject(itemlist);
				JSONArray ja = jsonItem.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(ja.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(ja.length());

				for (int i = 0; i < ja.length(); i++) {
					String strFriends = ja.getString(i);
					// Each array entry is read as a string and parsed again. An entry missing msg,
					// frdid, frdname, msgtime, type or refid makes the whole result null.
					JSONObject jsonItemEx = new JSONObject(strFriends);
					MsgData msgdata = new MsgData();
					msgdata.setMsgcontent(jsonItemEx.getString("msg"));
					msgdata.setFromfrdid(jsonItemEx.getString("frdid"));
					msgdata.setFromfrdname(jsonItemEx.getString("frdname"));
					msgdata.setTime(jsonItemEx.getString("msgtime"));
					msgdata.setMsgtype(jsonItemEx.getString("type"));
					msgdata.setRefId(jsonItemEx.getString("refid"));
					listdata.add(msgdata);
				}
				applicationdata.setApplicationdata(listdata);
			} else {
				// A zero total stores a null list, not an empty one.
				listdata = null;
				applicationdata.setApplicationdata(listdata);
			}

			return applicationdata;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
}
