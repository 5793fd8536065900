/*
 * Client calls to the app's API. Each do method puts its own parameters, if any, into a new map
 * and passes it to postAPI with an endpoint name. SystemParse then turns the answer into a result
 * object, a success flag, or, for the heartbeat, only a log line. A null answer from postAPI
 * becomes a null result or false. The two downloadImage overloads fetch a picture straight from a
 * URL, outside that path.
 */
package com.orange.linfo.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.orange.linfo.R;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.GetCouponListData;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.GetUserInfoData;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.StartClientData;
import com.orange.linfo.bean.UserParamter;
import com.orange.linfo.core.LinfoMainThread;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统公共接口
 * 
 */
public class SystemAPI extends BaseAPI {
	GetLocData getlocdata;
	/**
	 * One parser is shared by all calls on this instance.
	 */
	SystemParse systemparse = new SystemParse();
	GetUserInfoData getuserinfodata;
	GetCouponListData getcouponlistdata;

	/****************** 客户端启动 *******************/
	public StartClientData doStartClient(String language, String isopenloc,
			String ver, String res, String splash) {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("language", language);
		vars.put("isopenloc", isopenloc);
		vars.put("os", "android");
		vars.put("ua", "android");
		// 启动画面
		if (splash != null && !splash.equals("null")) {
			// The splash value is sent only when it is neither null nor the text "null".
			vars.put("splash", splash);
		}
		// 版本号
		if (ver.equals("")) {
			// An empty version falls back to the app's current version constant.
			vars.put("ver", LinfoConstants.CURRENT_VERSION);
		} else
			vars.put("ver", ver);

		// 分辨率
		vars.put("res", res);

		// 调用基类的Post
		String getStartClient = this.postAPI("startClient", vars);

		// A null answer from postAPI reaches the parser, which returns null for empty input.
		StartClientData startclientdata = systemparse
				.parseStartClient(getStartClient);
		// 响应码：parse中判断
		return startclientdata;
	}

	/****************** 获取手机对应城市 *******************/
	public GetLocData doGetLoc(String type, String city, String address) {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("type", type);
		// City and address are left out when they are null, empty or the text "null".
		if (city != null && !"".equals(city) && !"null".equals(city)) {
			vars.put("city", city);
		}
		if (address != null && !"".equals(address) && !"null".equals(address)) {
			vars.put("address", address);
		}

		// 调用基类的Post
		String getGetLoc = this.postAPI("getLoc", vars);

		GetLocData getlocdata = systemparse.parseGetLoc(getGetLoc);
		// 响应码：parse中判断
		return getlocdata;
	}

	/****************** 问题反馈 *******************/
	public boolean doAddGuestMessage(String msgcontent) {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();
		// Returns true only when an answer arrived and its status is one of the accepted codes.
		vars.put("msgcontent", msgcontent);
		// 调用基类的Post
		String getAddGuestMessage = this.postAPI("addGuestMessage", vars);

		// 响应码：parse中判断；
		return systemparse.isSucceedStatus(getAddGuestMessage);
	}

	/****************** 编辑用户信息 *******************/
	public boolean doEditUserInfo(UserParamter userparamter) {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();

		// Every profile field is put exactly as its getter returns it, null included.
		vars.put("nickname", userparamter.getNickname());
		vars.put("isopenloc", userparamter.getIsopenloc());
		vars.put("isonline", userparamter.getIsonline());
		vars.put("age", userparamter.getAge());
		vars.put("sex", userparamter.getSex());
		vars.put("tel", userparamter.getTel());
		vars.put("marry", userparamter.getMarry());
		vars.put("avatar", userparamter.getAvatar());
		vars.put("avatarbase64", userparamter.getAvatarbase64());
		vars.put("description", userparamter.getDescription());
		vars.put("constellation", userparamter.getConstellation());
		vars.put("sign", userparamter.getSign());
		vars.put("livecity", userparamter.getLivecity());

		// 调用基类的Post
		String getEditUserInfo = this.postAPI("editUserInfo", vars);

		// 响应码：parse中判断；
		return systemparse.isSucceedStatus(getEditUserInfo);
	}

	/****************** 获取用户个人信息 *******************/
	public GetUserInfoData doGetUserInfo(String s) {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();
		// 调用基类的Post
		String getGetUserInfo = this.postAPI("getUserInfo", vars);

		GetUserInfoData getuserinfodata = systemparse
				.parseGetUserInfo(getGetUserInfo);

		// 响应码：parse中判断；
		return getuserinfodata;
	}

	/****************** 获取用户申请列表 *******************/
	public ApplicationData doGetUserIndex(PassParamter passparamter) {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();
		// count must be a numeric string because it is parsed below; sid is optional.
		vars.put("count", passparamter.getCount());
		if (passparamter.getSid() != null) {
			vars.put("sid", passparamter.getSid());
		}
		// 调用基类的Post
		String getGetUserIndex = this.postAPI("getUserIndex", vars);

		ApplicationData getUserIndexData = systemparse
				.parseGetUserIndex(getGetUserIndex);

		// 设置分页信息：单页记录数、sid
		if (getUserIndexData != null) {
			// Paging info comes from the request, e.g. count "20" and sid "40" set a page record
			// count of 20 and a sid of 40. A non-numeric value throws NumberFormatException to the
			// caller.
			getUserIndexData.setPassParamter(passparamter);
			getUserIndexData.getPageInfo().setPageRecordCount(
					Integer.parseInt(passparamter.getCount()));
			if (passparamter.getSid() != null) {
				getUserIndexData.getPageInfo().setSid(
						Integer.parseInt(passparamter.getSid()));
			}

		}

		// 响应码：parse中判断；
		return getUserIndexData;
	}

	/****************** 好友发送优惠券 *******************/
	public boolean doSendCoupon(String couponid, String friendid) {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("couponid", couponid);
		// The friend id is sent under the tel parameter.
		vars.put("tel", friendid);
		// 调用基类的Post
		String getSendCoupon = this.postAPI("sendCoupon", vars);

		// 响应码：parse中判断；
		return systemparse.isSucceedStatus(getSendCoupon);
	}

	/**
	 * Posts syncMessage with only the common parameters; the answer is logged, not returned.
	 */
	public void doHeartBeat() {
		// 参数设置
		Map<String, String> vars = new HashMap<String, String>();
		// 调用基类的Post
		String heartBeaturl = this.postAPI("syncMessage", vars);

		systemparse.parseHeartBeat(heartBeaturl);
	}

	/**
	 * Returns the decoded image, the default avatar when the stream can't be decoded, or null when
	 * opening, reading or closing throws.
	 */
	public Bitmap downloadImage(String URL) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(URL);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				bm = BitmapFactory.decodeStream(bis);
			} finally {
				bis.close();
				is.close();
			}
			if (bm == null) {
				// The fallback is loaded through LinfoMainThread.mContext's resources, and an
				// exception there also yields null.
				bm = BitmapFactory.decodeResource(LinfoMainThread.mContext
						.getResources(), R.drawable.avatar_defaut_58);
			}

		} catch (Exception e) {
			bm = null;
		}

		return bm;
	}

	/**
	 * Returns a two-element list holding the bitmap, which is null when decoding fails, and the
	 * given item. Returns null when any step throws.
	 */
	public ArrayList downloadImage(String URL, String item) {
		ArrayList al = new ArrayList();
		Bitmap bm = null;
		try {
			URL aURL = new URL(URL);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				bm = BitmapFactory.decodeStream(bis);
				al.add(bm);
				al.add(item);
			} finally {
				bis.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			al = null;
		}

		return al;
	}

}
