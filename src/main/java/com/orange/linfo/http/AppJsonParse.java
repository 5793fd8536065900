/*
 * Turns JSON response text from the server into the app's bean objects, with one public method per
 * kind of response. Each method first returns null for empty input via StringUtil.isEmpty, then
 * passes the text to the inherited parseStatus. A null from parseStatus makes the method return
 * null, except in parseMsgStatus, which reports it as "fail". List responses share one shape: a
 * "total" count plus an "items" object whose "item" array holds one JSON object per row, and the
 * rows land in an ApplicationData together with its total, subTotal and PageInfo counters.
 * Exceptions thrown inside the try blocks are printed and turned into a null result, so callers
 * get null both for a rejected response and for a malformed one.
 */
package com.orange.linfo.http;

import android.util.Log;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.ContactBean;
import com.orange.linfo.bean.EditBookmarkData;
import com.orange.linfo.bean.EditShowBookmarkData;
import com.orange.linfo.bean.GetAccounts;
import com.orange.linfo.bean.GetBookmarkDetailData;
import com.orange.linfo.bean.GetBookmarkListData;
import com.orange.linfo.bean.GetCity;
import com.orange.linfo.bean.GetCouponListData;
import com.orange.linfo.bean.GetDistrict;
import com.orange.linfo.bean.GetDistrictList;
import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.GetFriendList;
import com.orange.linfo.bean.GetHouse;
import com.orange.linfo.bean.GetHouseList;
import com.orange.linfo.bean.GetLaunchCmtListData;
import com.orange.linfo.bean.GetLinfoDownloadUrl;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.GetShowBookmarkDetailData;
import com.orange.linfo.bean.GetShowBookmarkListData;
import com.orange.linfo.bean.GetUserGoList;
import com.orange.linfo.bean.GroupData;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.MsglistData;
import com.orange.linfo.bean.POICommentData;
import com.orange.linfo.bean.POIDetailData;
import com.orange.linfo.bean.POIListData;
import com.orange.linfo.bean.Review;
import com.orange.linfo.bean.ShowCategoryData;
import com.orange.linfo.bean.ShowDetailData;
import com.orange.linfo.bean.ShowListData;
import com.orange.linfo.bean.SyncMsgData;
import com.orange.linfo.bean.Watch;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppJsonParse extends BaseParse {

	public AppJsonParse() {
	}

	/**
	 * Builds one page of POIListData rows. With total "0" the list is stored as null rather than
	 * empty, and subTotal is "0". Otherwise, for example, total "37" with 10 array entries gives
	 * total "37", PageInfo total 37, subTotal "10" and curPageRecordCount 10. The zero test
	 * compares text, so a total of "00" skips the zero branch and still needs an items object. A
	 * non-numeric total makes parseInt throw, and the method returns null.
	 */
	public ApplicationData parsePOIListData(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		// The object from parseStatus serves only as a gate here. The fields are read again from a
		// fresh JSONObject built from the same content.
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();

		try {
			JSONObject json = new JSONObject(content);
			// Android's getString turns a numeric JSON total such as 37 into the text "37", so
			// both string and number totals are accepted. A missing key throws instead.
			String total = json.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
				listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			} else {
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++) {
					POIListData poidata = new POIListData();
					// Each array entry is fetched as text and parsed again, so an entry that is
					// not a JSON object throws and discards the whole page rather than skipping
					// one row.
					String p = jSONArray.getString(i);
					json = new JSONObject(p);

					// Every key below is read with getString, which throws when the key is absent,
					// so one missing field in any row makes the whole call return null. A JSON
					// null value arrives as the text "null", not as Java null.
					poidata.setPoiId(json.getString("poiid"));
					poidata.setPoiName(json.getString("poiname"));
					poidata.setAddr(json.getString("addr"));
					poidata.setPic(json.getString("defaultpic"));
					poidata.setLng(json.getString("lng") );
					poidata.setLat(json.getString("lat"));
					poidata.setAvgscore(json.getString("avgscore"));
					poidata.setPrice(json.getString("price"));

					poidata.setAvgscore(json.getString("avgscore"));

					poidata.setCouponid(json.getString("couponid"));
					poidata.setCouponTitle(json.getString("coupontitle"));
					poidata.setLikenum(json.getString("likenum"));
					poidata.setUnlikenum(json.getString("unlikenum"));
					listdata.add(poidata);
				}
				applicationdata.setApplicationdata(listdata);
			}
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
		return applicationdata;
	}

	/*********************************************************************************************************************/
	/**
	 * 演出解析类
	 * */
	public ApplicationData parseShowListData(String content) {
		// Follows the shape of parsePOIListData for ShowListData rows, and also copies "status"
		// onto the result. A response with no "total" returns early with only status set, leaving
		// total, subTotal, PageInfo and the list as a new ApplicationData holds them. A zero total
		// stores a null list.
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList listdata = new ArrayList();

		try {
			JSONObject json = new JSONObject(content);
			// status is copied before the total check, so the early return for a missing total
			// still carries it.
			applicationdata.setStatus(json.getString("status"));
			if (!json.has("total")) {
				return applicationdata;
			}
			String total = json.getString("total");
			applicationdata.setTotal(total);

			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
				listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			} else {
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++) {
					ShowListData showdata = new ShowListData();
					String p = jSONArray.getString(i);
					json = new JSONObject(p);

					showdata.setDefaultpic(json.getString("defaultpic"));
					showdata.setDistance(json.getString("distance"));
					showdata.setGoNum(json.getString("gonum"));
					showdata.setLng(json.getString("lng"));
					showdata.setLat(json.getString("lat"));
					showdata.setShowId(json.getString("showid"));
					showdata.setShowName(json.getString("showname"));
					showdata.setShowPlace(json.getString("showplace"));
					showdata.setTime(json.getString("time"));
					showdata.setShowStatus(json.getString("showstatus"));
					listdata.add(showdata);
				}
				applicationdata.setApplicationdata(listdata);
				android.util.Log.v("", "listdata=" + listdata.size());
			}
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
		return applicationdata;
	}

	/**
	 * Parses category rows with count, category id and name. Unlike parseShowListData, a missing
	 * "total" explicitly stores a null list before returning, so a missing total and a zero total
	 * both give status plus null data.
	 */
	public ApplicationData parseShowCategoryData(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList listdata = new ArrayList();

		try {
			JSONObject json = new JSONObject(content);
			applicationdata.setStatus(json.getString("status"));
			if (!json.has("total")) {
				listdata = null;
				applicationdata.setApplicationdata(listdata);
				return applicationdata;
			}
			String total = json.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
				listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			} else {
				// In the nonzero branch, "items" must be an object holding an "item" array. Any
				// other layout throws and makes the result null.
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++) {
					ShowCategoryData showdata = new ShowCategoryData();
					String p = jSONArray.getString(i);
					json = new JSONObject(p);
					showdata.setCount(json.getString("count"));
					showdata.setCateId(json.getString("cateid"));
					showdata.setCateName(json.getString("catename"));
					listdata.add(showdata);
				}
				applicationdata.setApplicationdata(listdata);
				android.util.Log.v("", "listcategorydata=" + listdata.size());

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}

	/**
	 * Reads a single POI detail record directly from the "items" object, not from an array. The
	 * record is returned as the only element of the ApplicationData list. No total, subTotal or
	 * PageInfo value is set.
	 */
	public ApplicationData parsePOIdetail(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		JSONObject itemlistobj;
		JSONArray jSONArray;
		// The bean is allocated before the try block, but it reaches the result only if every
		// field read below succeeds.
		POIDetailData poidata = new POIDetailData();

		try {
			JSONObject json = new JSONObject(content);
			String itemlist = json.getString("items");
			itemlistobj = new JSONObject(itemlist);
			poidata.setPoiId(itemlistobj.getString("poiid"));
			poidata.setPoiName(itemlistobj.getString("poiname"));
			poidata.setLng(itemlistobj.getString("lng"));
			poidata.setLat(itemlistobj.getString("lat"));
			poidata.setAvgscore(itemlistobj.getString("avgscore"));
			poidata.setPrice(itemlistobj.getString("price"));
			poidata.setAddr(itemlistobj.getString("addr"));
			poidata.setPic(itemlistobj.getString("defaultpic"));
			poidata.setPic2(itemlistobj.getString("defaultpic2"));
			poidata.setDish(itemlistobj.getString("dish"));
			poidata.setTel(itemlistobj.getString("tel"));
			poidata.setDate(itemlistobj.getString("time"));
			poidata.setDesc(itemlistobj.getString("desc"));

			// 优惠券
			poidata.setCoupontime(itemlistobj.getString("coupontime"));
			poidata.setDesctitle(itemlistobj.getString("desctitle"));
			poidata.setCoupontitle(itemlistobj.getString("coupontitle"));
			poidata.setCouponid(itemlistobj.getString("couponid"));
			poidata.setLikenum(itemlistobj.getString("likenum"));
			poidata.setUnlikenum(itemlistobj.getString("unlikenum"));

			// The review list is required. A detail without "reviewlist", or whose reviewlist has
			// no "review" array, throws here, and the fields already read are lost with it.
			itemlist = itemlistobj.getString("reviewlist");
			JSONObject itemlistobj1 = new JSONObject(itemlist);
			jSONArray = itemlistobj1.getJSONArray("review");
			if (jSONArray != null) {
				ArrayList<Review> al = new ArrayList<Review>();
				for (int i = 0; i < jSONArray.length(); i++) {

					final String p = jSONArray.getString(i);

					json = new JSONObject(p);
					Review review = new Review();
					// Each review needs all five keys. One incomplete review makes the whole
					// detail call return null.
					review.setReviewtime(json.getString("reviewtime"));
					review.setReviewusername(json.getString("reviewusername"));
					review.setReviewuserid(json.getString("reviewuserid"));
					review.setReviewrank(json.getString("reviewrank"));
					review.setReviewcontent(json.getString("reviewcontent"));
					al.add(review);
				}
				poidata.setReviewList(al);
			}

			listdata.add(poidata);
			applicationdata.setApplicationdata(listdata);
			return applicationdata;

		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * Reads a single show detail from the "items" object and wraps it as the only list element, in
	 * the same way as parsePOIdetail. Its nested "watchlist" object must hold a "watch" array of
	 * entries with userid and username.
	 */
	public ApplicationData parseShowDetail(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		JSONObject itemlistobj;
		JSONArray jSONArray;
		ShowDetailData showdata = new ShowDetailData();

		try {
			JSONObject json = new JSONObject(content);
			String itemlist = json.getString("items");
			itemlistobj = new JSONObject(itemlist);
			showdata.setShowId(itemlistobj.getString("showid"));
			showdata.setAddr(itemlistobj.getString("addr"));
			showdata.setDefaultpic(itemlistobj.getString("defaultpic"));
			showdata.setDesc(itemlistobj.getString("desc"));
			showdata.setGofriends(itemlistobj.getString("gofriends"));
			showdata.setGoNum(itemlistobj.getString("gonum"));
			showdata.setGostatus(itemlistobj.getString("gostatus"));
			showdata.setLat(itemlistobj.getString("lat"));
			showdata.setLng(itemlistobj.getString("lng"));
			showdata.setPrice(itemlistobj.getString("price"));
			showdata.setShowName(itemlistobj.getString("showname"));
			showdata.setShowPlace(itemlistobj.getString("showplace"));
			showdata.setTel(itemlistobj.getString("tel"));
			showdata.setTime(itemlistobj.getString("time"));
			showdata.setShowStatus(itemlistobj.getString("showstatus"));

			// As with the POI review list, a missing watchlist or watch array throws and discards
			// the show detail that was already filled.
			itemlist = itemlistobj.getString("watchlist");
			JSONObject itemlistobj1 = new JSONObject(itemlist);
			jSONArray = itemlistobj1.getJSONArray("watch");
			if (jSONArray != null) {
				ArrayList<Watch> al = new ArrayList<Watch>();
				for (int i = 0; i < jSONArray.length(); i++) {

					final String p = jSONArray.getString(i);

					json = new JSONObject(p);
					Watch watch = new Watch();
					watch.setUserid(json.getString("userid"));
					watch.setUsername(json.getString("username"));
					al.add(watch);
				}
				showdata.setWatch(al);

			}
			listdata.add(showdata);
			applicationdata.setApplicationdata(listdata);
			return applicationdata;

		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * Has no zero-total branch, so "items" with an "item" array must be present even when total is
	 * 0, or getString throws and the method returns null. total is read twice: as text for
	 * setTotal and through parseInt for PageInfo. A non-numeric total therefore fails only at the
	 * second read, after setTotal has already run on a result that is then discarded.
	 */
	public ApplicationData parsePOIComment(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();

		try {
			JSONObject json = new JSONObject(content);

			applicationdata.setTotal(json.getString("total"));

			String catelist = json.getString("items");
			JSONObject catelistobj = new JSONObject(catelist);
			JSONArray jSONArray = catelistobj.getJSONArray("item");
			applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
			applicationdata.getPageInfo()
					.setTotal(
							Integer.parseInt(json
									.getString("total")));
			applicationdata.getPageInfo().setCurPageRecordCount(
					jSONArray.length());

			for (int i = 0; i < jSONArray.length(); i++) {
				POICommentData poicommentdata = new POICommentData();
				String p = jSONArray.getString(i);

				json = new JSONObject(p);
				poicommentdata.setCmtcontent(json.getString("cmtcontent"));
				poicommentdata.setCmtdate(json.getString("cmtdate"));
				poicommentdata.setUsername(json.getString("username"));

				listdata.add(poicommentdata);
			}
			applicationdata.setApplicationdata(listdata);
			return applicationdata;

		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}

	}

	// 我的优惠券
	public ApplicationData parseGetCouponList(String getGetCouponList) {
		// Coupon list parser that reads total directly from the object returned by parseStatus
		// instead of parsing the content again. The zero test uses Integer.valueOf, so "0" and
		// "00" both count as zero here. In that case only total and PageInfo total are set;
		// subTotal and the list are left untouched. Rows are appended to getList(), not stored
		// with setApplicationdata, so callers read this result from getList.
		if (StringUtil.isEmpty(getGetCouponList)) {
			return null;
		}
		try {
			JSONObject obj = parseStatus(getGetCouponList);
			if (obj == null) {
				return null;
			}
			ApplicationData applicationdata = new ApplicationData();

			String total = obj.getString("total");
			if ((total != null)
					&& (Integer.valueOf(total).intValue() == 0)) {
				applicationdata.setTotal("0");
				applicationdata.getPageInfo().setTotal(0);
			} else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj
						.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata
						.setTotal(total);
				applicationdata.getPageInfo().setTotal(
						Integer.parseInt(total));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());

				// Each coupon row needs all seven keys, including "ishassms". The rows keep the
				// order of the server array.
				for (int i = 0; i < jSONArray.length(); i++) {
					String strUsers = jSONArray.getString(i);
					JSONObject person = new JSONObject(strUsers);

					GetCouponListData getcouponlistdata = new GetCouponListData();
					getcouponlistdata.setCouponid(person
							.getString("couponid"));
					getcouponlistdata.setCoupontime(person
							.getString("coupontime"));
					getcouponlistdata.setCoupontitle(person.getString("coupontitle"));
					getcouponlistdata.setCouponcontent(person.getString("couponcontent"));
					getcouponlistdata.setPoiid(person.getString("poiid"));
					getcouponlistdata.setPoiname(person.getString("poiname"));
					getcouponlistdata.setIshassms(person.getString("ishassms"));
					
					
					
					applicationdata.getList().add(getcouponlistdata);
				}
			}
			return applicationdata;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	//以下为消息记录处理部分
	//获取消息列表
	public ApplicationData parseGetLaunchList(String getLaunchList) {
		// Builds MsgData rows into getList() and handles a zero total the same way as
		// parseGetCouponList. Each row's "locinfo" holds three '#'-separated parts: longitude,
		// latitude and address.
		android.util.Log.i("test", "getLaunchList : " + getLaunchList);
		if (StringUtil.isEmpty(getLaunchList)) {
			return null;
		}
		try {
			JSONObject obj = parseStatus(getLaunchList);
			if (obj == null) {
				return null;
			}

			ApplicationData applicationdata = new ApplicationData();

			String total = obj.getString("total");
			if ((total != null)
					&& (Integer.valueOf(total).intValue() == 0)) {
				applicationdata.setTotal("0");
				applicationdata.getPageInfo().setTotal(0);
			} else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj
						.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata
						.setTotal(total);
				applicationdata.getPageInfo().setTotal(
						Integer.parseInt(total));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());

				for (int i = 0; i < jSONArray.length(); i++) {
					String strUsers = jSONArray.getString(i);
					JSONObject person = new JSONObject(strUsers);

					MsgData msgData = new MsgData();
					msgData.setMsgid(person
							.getString("msgid"));
					msgData.setMsgtype(person
							.getString("msgtype"));
					msgData.setMsgsubtype(person.getString("msgsubtype"));
					msgData.setMsgcontent(person.getString("msgcontent"));
					msgData.setMsgtitle(person.getString("msgtitle"));
					msgData.setTimelong(person.getString("timelong"));
					msgData.setCmtCount(person.getString("cmtcount"));
					msgData.setAttachment(person.getString("pic"));
					// The text "null" is what getString returns for a JSON null. In that case the
					// three location fields stay unset on the message.
					String locinfos = person.getString("locinfo");
					if(!"null".equals(locinfos)){
					     // split without a limit drops trailing empty strings. So "116.3#39.9#"
					     // gives only 2 parts, and the exact-length check skips it, while
					     // "116.3#39.9#Main St" gives 3 parts and fills all three fields. Four
					     // parts, as in "a#b#c#d", also fail the check and are ignored rather than
					     // throwing.
					     String[] locinfo = locinfos.split("#");
					     if(locinfo.length==3){
					     msgData.setLocLon(locinfo[0]);
					     msgData.setLocLat(locinfo[1]);
					     msgData.setLocAddr(locinfo[2]);
					     }
					}
					applicationdata.getList().add(msgData);
				}
			}
			return applicationdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//获取评论列表
	public ApplicationData getLaunchCmtList(String getLaunchList) {
		// Parses a comment thread. The top level carries the parent message's fields, each read
		// only when has() finds it, and items.item carries the comments. The header bean is
		// attached to the result only when "msgid" is present, so a response without msgid returns
		// comments with no header at all. Comment rows go into getList() as MsgData.
		if (StringUtil.isEmpty(getLaunchList)) {
			return null;
		}
		try {
			JSONObject obj = parseStatus(getLaunchList);
			if (obj == null) {
				return null;
			}

			ApplicationData applicationdata = new ApplicationData();

			// total is required even though every header field below is optional. A response
			// without it throws and yields null.
			String total = obj.getString("total");
			
			GetLaunchCmtListData launchCmtListData = new GetLaunchCmtListData();
			if(obj.has("msgtitle ")){
				launchCmtListData.setMsgtitle(obj.getString("msgtitle "));
			}
			if(obj.has("timelong")){
				launchCmtListData.setTimelong(obj.getString("timelong"));
			}
			if(obj.has("msgsubtype")){
				launchCmtListData.setMsgsubtype(obj.getString("msgsubtype"));
			}
			if(obj.has("msgtype")){
				launchCmtListData.setMsgtype(obj.getString("msgtype"));
			}
			if(obj.has("msgcontent")){
				launchCmtListData.setMsgcontent(obj.getString("msgcontent"));
			}
			if(obj.has("pic")){
				launchCmtListData.setPic(obj.getString("pic"));
			}
			if(obj.has("cmtcount")){
				launchCmtListData.setCmtCount(obj.getString("cmtcount"));
			}
			if(obj.has("locinfo")){
				String locinfos = obj.getString("locinfo");
				if(!"null".equals(locinfos)){
				     // With limit -1, trailing empty parts are kept, so "116.3#39.9#" gives 3
				     // parts and an empty address. No length check follows: text with fewer than
				     // two '#', such as "116.3", throws ArrayIndexOutOfBoundsException, and the
				     // catch turns the whole thread into a null result.
				     String[] locinfo = locinfos.split("#", -1);
				     launchCmtListData.setLocLon(locinfo[0]);
				     launchCmtListData.setLocLat(locinfo[1]);
				     launchCmtListData.setLocAddr(locinfo[2]);
				}
			}
			
			if(obj.has("fromfrdname")){
				launchCmtListData.setFromfrdname(obj.getString("fromfrdname"));
			}
			if(obj.has("fromfrdid")){
				launchCmtListData.setFromfrdid(obj.getString("fromfrdid"));
			}
			// setLaunchCmtListData sits inside this branch, so msgid acts as the marker that the
			// header is usable. All the header fields read above are discarded when it is absent.
			if(obj.has("msgid")){
				launchCmtListData.setMsgid(obj.getString("msgid"));
				applicationdata.setLaunchCmtListData(launchCmtListData);
			}
			
			// The zero test runs after the header has been read, so a thread with no comments
			// still returns its header and sets total and PageInfo total to 0.
			if ((total != null)
					&& (Integer.valueOf(total).intValue() == 0)) {
				applicationdata.setTotal("0");
				applicationdata.getPageInfo().setTotal(0);
			} else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj
						.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata
						.setTotal(total);
				applicationdata.getPageInfo().setTotal(
						Integer.parseInt(total));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());

				for (int i = 0; i < jSONArray.length(); i++) {
					// Each comment row needs cmtcontent, cmttime, frdname and frdid. A single
					// incomplete row makes the whole call return null.
					String strUsers = jSONArray.getString(i);
					JSONObject person = new JSONObject(strUsers);

					MsgData msgData = new MsgData();
					msgData.setCmtCount(person
							.getString("cmtcontent"));
					msgData.setCmtTime(person
							.getString("cmttime"));
					msgData.setFromfrdname(person.getString("frdname"));
					msgData.setFromfrdid(person.getString("frdid"));
					applicationdata.getList().add(msgData);
				}
			}
			return applicationdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//执行评论
	public ApplicationData editLaunchCmt(String getLaunchList) {
		// Returns an ApplicationData carrying only the response status. Nothing else in the
		// response is read, and a missing "status" key throws and gives null.
		if (StringUtil.isEmpty(getLaunchList)) {
			return null;
		}
		try {
			JSONObject obj = parseStatus(getLaunchList);
			if (obj == null) {
				return null;
			}

			ApplicationData applicationdata = new ApplicationData();

			String status = obj.getString("status");
			if (status != null) {
				applicationdata.setStatus(status);
			}
			return applicationdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	
	/**
	 * Wraps the response's top-level "id" in an EditBookmarkData. A response that passes
	 * parseStatus but lacks "id" still returns null.
	 */
	public EditBookmarkData parseEditBookmark(String getEditBookmark){
		if(StringUtil.isEmpty(getEditBookmark)){
			return null;
		}
		try{
			JSONObject obj = parseStatus(getEditBookmark);
			if(obj==null){
				return null;
			}
			EditBookmarkData editbookmarkdata = new EditBookmarkData();
			
			editbookmarkdata.setId(obj.getString("id"));
			return editbookmarkdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same as parseEditBookmark but produces an EditShowBookmarkData. A missing "id" likewise
	 * gives null.
	 */
	public EditShowBookmarkData parseEditShowBookmark(String getEditShowBookmark){
		if(StringUtil.isEmpty(getEditShowBookmark)){
			return null;
		}
		try{
			JSONObject obj = parseStatus(getEditShowBookmark);
			if(obj==null){
				return null;
			}
			EditShowBookmarkData editshowbookmarkdata = new EditShowBookmarkData();
			editshowbookmarkdata.setId(obj.getString("id"));
			return editshowbookmarkdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Uses the same early return on a missing "total" as parseShowListData, but rows go to
	 * getList(). The zero case only sets subTotal "0" and leaves the list untouched.
	 */
	public ApplicationData parseGetBookmarkList(String getBookmarkList){
		if(StringUtil.isEmpty(getBookmarkList)){
			return null;
		}
		try{
			JSONObject obj = parseStatus(getBookmarkList);
			if(obj==null){
				return null;
			}
			ApplicationData applicationdata = new ApplicationData();
			
			// The content is parsed a second time. The object from parseStatus is used only as the
			// null gate.
			JSONObject json = new JSONObject(getBookmarkList);
			applicationdata.setStatus(json.getString("status"));
			if (!json.has("total")) {
				return applicationdata;
			}
			String total = json.getString("total");
			applicationdata.setTotal(total);

			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
				applicationdata.setsubTotal("0");
			} else {
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());
				// Each bookmark row needs all nine keys, from bmid to poiid. A missing one in any
				// row discards the page.
				for (int i = 0; i < jSONArray.length(); i++) {
					String strUsers = jSONArray.getString(i);
					JSONObject person = new JSONObject(strUsers);

					GetBookmarkListData getbookmarklistdata = new GetBookmarkListData();
					getbookmarklistdata.setBmid(person
							.getString("bmid"));
					getbookmarklistdata.setBmname(person
							.getString("bmname"));
					getbookmarklistdata.setLng(person.getString("lng"));
					getbookmarklistdata.setLat(person.getString("lat"));
					getbookmarklistdata.setAddr(person.getString("addr"));
					getbookmarklistdata.setDefaultpic(person.getString("defaultpic"));
					getbookmarklistdata.setCatid(person.getString("catid"));
					getbookmarklistdata.setTime(person.getString("time"));
					getbookmarklistdata.setPoiid(person.getString("poiid"));
					applicationdata.getList().add(getbookmarklistdata);
				}
			}
			return applicationdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "items" before "total" and has no zero branch. A response therefore needs the items
	 * object with an "item" array even when total is 0; otherwise it returns null. Rows go to
	 * getList() as GetShowBookmarkListData.
	 */
	public ApplicationData parseGetShowBookmarkList(String getShowBookmarkList){
		
		if(StringUtil.isEmpty(getShowBookmarkList)){
			return null;
		}
		try{
			JSONObject obj = parseStatus(getShowBookmarkList);
			if(obj==null){
				return null;
			}
			ApplicationData applicationdata = new ApplicationData();
			String itemlist = obj.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			JSONArray jSONArray = itemlistobj
					.getJSONArray("item");
			applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
			// total is read only after the item array has been parsed. A response missing either
			// key yields null, and so does a non-numeric total through parseInt.
			String total = obj.getString("total");
			applicationdata
					.setTotal(total);
			
			applicationdata.getPageInfo().setTotal(
					Integer.parseInt(total));
			applicationdata.getPageInfo().setCurPageRecordCount(
					jSONArray.length());
			for (int i = 0; i < jSONArray.length(); i++) {
				String strUsers = jSONArray.getString(i);
				JSONObject person = new JSONObject(strUsers);

				GetShowBookmarkListData getshowbookmarklistdata = new GetShowBookmarkListData();
				getshowbookmarklistdata.setShowbmid(person
						.getString("showbmid"));
				getshowbookmarklistdata.setShowname(person
						.getString("showname"));
				getshowbookmarklistdata.setShowplace(person.getString("showplace"));
				getshowbookmarklistdata.setTime(person.getString("time"));
				getshowbookmarklistdata.setDefaultpic(person.getString("defaultpic"));
				getshowbookmarklistdata.setLng(person.getString("lng"));
				getshowbookmarklistdata.setLat(person.getString("lat"));
				getshowbookmarklistdata.setAddr(person.getString("addr"));
				getshowbookmarklistdata.setShowstatus(person.getString("showstatus"));
				applicationdata.getList().add(getshowbookmarklistdata);
			}
			return applicationdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads one bookmark detail from the "items" object and wraps it as the only element of the
	 * list. All eleven keys are required, and no count fields are set.
	 */
	public ApplicationData parseGetBookmarkDetailData(String para_getbmdata){
		if (StringUtil.isEmpty(para_getbmdata)) {
			return null;
		}
		JSONObject obj = parseStatus(para_getbmdata);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetBookmarkDetailData getbmdata = new GetBookmarkDetailData();

		try {
			JSONObject json = new JSONObject(para_getbmdata);
			String itemlist = json.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			getbmdata.setBmid(itemlistobj.getString("bmid"));
			getbmdata.setBmname(itemlistobj.getString("bmname"));
			getbmdata.setBmnote(itemlistobj.getString("bmnote"));
			getbmdata.setLng(itemlistobj.getString("lng"));
			getbmdata.setLat(itemlistobj.getString("lat"));
			getbmdata.setAddr(itemlistobj.getString("addr"));
			getbmdata.setDefaultpic(itemlistobj.getString("defaultpic"));
			getbmdata.setDesc(itemlistobj.getString("desc"));
			getbmdata.setTel(itemlistobj.getString("tel"));
			getbmdata.setCatid(itemlistobj.getString("catid"));
			getbmdata.setPoiid(itemlistobj.getString("poiid"));
			listdata.add(getbmdata);
			applicationdata.setApplicationdata(listdata);
			return applicationdata;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads one show-bookmark detail from the "items" object, with fourteen required keys
	 * including showid, and wraps it as the only list element.
	 */
	public ApplicationData parseGetShowBookmarkDetailData(String para_getshowbmdata){
		if (StringUtil.isEmpty(para_getshowbmdata)) {
			return null;
		}
		JSONObject obj = parseStatus(para_getshowbmdata);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetShowBookmarkDetailData getshowbmdata = new GetShowBookmarkDetailData();

		try {
			JSONObject json = new JSONObject(para_getshowbmdata);
			String itemlist = json.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			getshowbmdata.setShowbmid(itemlistobj.getString("showbmid"));
			getshowbmdata.setShowname(itemlistobj.getString("showname"));
			getshowbmdata.setShowplace(itemlistobj.getString("showplace"));
			getshowbmdata.setNote(itemlistobj.getString("note"));
			getshowbmdata.setTime(itemlistobj.getString("time"));
			getshowbmdata.setDefaultpic(itemlistobj.getString("defaultpic"));
			getshowbmdata.setLng(itemlistobj.getString("lng"));
			getshowbmdata.setLat(itemlistobj.getString("lat"));
			getshowbmdata.setTel(itemlistobj.getString("tel"));
			getshowbmdata.setAddr(itemlistobj.getString("addr"));
			getshowbmdata.setPrice(itemlistobj.getString("price"));
			getshowbmdata.setDesc(itemlistobj.getString("desc"));
			getshowbmdata.setShowstatus(itemlistobj.getString("showstatus"));
			getshowbmdata.setShowid(itemlistobj.getString("showid"));
			listdata.add(getshowbmdata);
			applicationdata.setApplicationdata(listdata);
			return applicationdata;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Friend list parser. It returns early when total is "0" or when items has no "item" key. In
	 * both cases subTotal and curPageRecordCount keep their initial values and getList() receives
	 * nothing, while total and PageInfo total are already set. Rows go to getList() and include
	 * "livecity".
	 */
	public ApplicationData parseGetFriendList(String getfriendlistpara){
		if(StringUtil.isEmpty(getfriendlistpara)){
			return null;
		}
		try{
			JSONObject obj = parseStatus(getfriendlistpara);
			if(obj==null){
				return null;
			}
			ApplicationData applicationdata = new ApplicationData();
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			// The early return comes after setTotal and PageInfo.setTotal, so an empty result
			// still reports a total of 0.
			if("0".equals(total)){
				return applicationdata;
			}
			String itemlist = obj.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			// A missing item array is treated as an empty page instead of an error, unlike
			// parseGetFriendFriendList, which throws in the same case.
			if(!itemlistobj.has("item")){
				return applicationdata;
			}
			JSONArray jSONArray = itemlistobj.getJSONArray("item");
			applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
			applicationdata.getPageInfo().setCurPageRecordCount(jSONArray.length());
			for (int i = 0; i < jSONArray.length(); i++) {
				String strFriends = jSONArray.getString(i);
				JSONObject person = new JSONObject(strFriends);

				GetFriendList getfriendlist = new GetFriendList();
				getfriendlist.setFrdid(person.getString("frdid"));
				getfriendlist.setFrdname(person.getString("frdname"));
				getfriendlist.setIsonline(person.getString("isonline"));
				getfriendlist.setIsopenloc(person.getString("isopenloc"));
				getfriendlist.setIsfrd(person.getString("isfrd"));
				getfriendlist.setSex(person.getString("sex"));
				getfriendlist.setSign(person.getString("sign"));
				getfriendlist.setAvatar(person.getString("avatar"));
				getfriendlist.setTime(person.getString("time"));
				getfriendlist.setLng(person.getString("lng"));
				getfriendlist.setLat(person.getString("lat"));
				getfriendlist.setMsg(person.getString("msg"));
				getfriendlist.setMsgtime(person.getString("msgtime"));
				getfriendlist.setLivecity(person.getString("livecity"));
				applicationdata.getList().add(getfriendlist);
			}
			return applicationdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same as parseGetFriendList with two differences: a missing "item" array throws and returns
	 * null instead of returning early, and "livecity" is not read for the rows.
	 */
	public ApplicationData parseGetFriendFriendList(String getfriendfriendlistpara){
		if(StringUtil.isEmpty(getfriendfriendlistpara)){
			return null;
		}
		try{
			JSONObject obj = parseStatus(getfriendfriendlistpara);
			if(obj==null){
				return null;
			}
			ApplicationData applicationdata = new ApplicationData();
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if("0".equals(total)){
				return applicationdata;
			}
			String itemlist = obj.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			JSONArray jSONArray = itemlistobj.getJSONArray("item");
			applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
			applicationdata.getPageInfo().setCurPageRecordCount(jSONArray.length());
			// Each row needs the thirteen keys from frdid to msgtime. One missing key in any row
			// gives a null result.
			for (int i = 0; i < jSONArray.length(); i++) {
				String strFriends = jSONArray.getString(i);
				JSONObject person = new JSONObject(strFriends);

				GetFriendList getfriendlist = new GetFriendList();
				getfriendlist.setFrdid(person.getString("frdid"));
				getfriendlist.setFrdname(person.getString("frdname"));
				getfriendlist.setIsonline(person.getString("isonline"));
				getfriendlist.setIsopenloc(person.getString("isopenloc"));
				getfriendlist.setIsfrd(person.getString("isfrd"));
				getfriendlist.setSex(person.getString("sex"));
				getfriendlist.setSign(person.getString("sign"));
				getfriendlist.setAvatar(person.getString("avatar"));
				getfriendlist.setTime(person.getString("time"));
				getfriendlist.setLng(person.getString("lng"));
				getfriendlist.setLat(person.getString("lat"));
				getfriendlist.setMsg(person.getString("msg"));
				getfriendlist.setMsgtime(person.getString("msgtime"));
				applicationdata.getList().add(getfriendlist);
			}
			return applicationdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Builds one GetFriendData profile from the "items" object and wraps it as the only list
	 * element. Beyond about thirty required scalar keys, the profile carries three nested parts:
	 * the required "reviewlist" with its "review" array, an optional "lastreview" object and an
	 * optional "grouplist" of groups.
	 */
	public ApplicationData parseGetFriendData(String getfrienddatapara){
		if(StringUtil.isEmpty(getfrienddatapara)){
			return null;
		}
		
		JSONObject obj = parseStatus(getfrienddatapara);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetFriendData getfrienddata = new GetFriendData();
		try{
			JSONObject json = new JSONObject(getfrienddatapara);
			String itemlist = json.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			getfrienddata.setLinfoId(itemlistobj.getString("linfoid"));
			getfrienddata.setFrdid(itemlistobj.getString("frdid"));
			getfrienddata.setFrdname(itemlistobj.getString("frdname"));
			getfrienddata.setIsonline(itemlistobj.getString("isonline"));
			getfrienddata.setIsopenloc(itemlistobj.getString("isopenloc"));
			getfrienddata.setIsfrd(itemlistobj.getString("isfrd"));
			getfrienddata.setFrdaplystatus(itemlistobj.getString("frdapplystatus"));
			getfrienddata.setAge(itemlistobj.getString("age"));
			getfrienddata.setMarry(itemlistobj.getString("marry"));
			getfrienddata.setDesc(itemlistobj.getString("desc"));
			getfrienddata.setConstellation(itemlistobj.getString("constellation"));
			getfrienddata.setSex(itemlistobj.getString("sex"));
			getfrienddata.setSign(itemlistobj.getString("sign"));
			getfrienddata.setAvatar(itemlistobj.getString("avatar"));
			getfrienddata.setTime(itemlistobj.getString("time"));
			getfrienddata.setAddr(itemlistobj.getString("addr"));
			getfrienddata.setLng(itemlistobj.getString("lng"));
			getfrienddata.setLat(itemlistobj.getString("lat"));
			getfrienddata.setLivecity(itemlistobj.getString("livecity"));
			getfrienddata.setAroundmsgtype(itemlistobj.getString("aroundmsgtype"));
			getfrienddata.setAroundmsg(itemlistobj.getString("aroundmsg"));
			getfrienddata.setAroundmsgtime(itemlistobj.getString("aroundmsgtime"));
			getfrienddata.setAroundmsgpic(itemlistobj.getString("aroundmsgpic"));
			getfrienddata.setIssubs(itemlistobj.getString("issubs"));
			getfrienddata.setLivecity(itemlistobj.getString("livecity"));
			getfrienddata.setGiftinfo(itemlistobj.getString("giftinfo"));
			getfrienddata.setReviewcount(itemlistobj.getString("reviewcount"));
			getfrienddata.setSubscount(itemlistobj.getString("subscount"));
			getfrienddata.setSubsrank(itemlistobj.getString("subsrank"));
			getfrienddata.setRanking(itemlistobj.getString("ranking"));
			getfrienddata.setFrdcount(itemlistobj.getString("frdcount"));
			getfrienddata.setUsergocount(itemlistobj.getString("usergocount"));
			// reviewlist cannot be left out. Its "review" array must exist even if it is empty, or
			// the whole profile is lost.
			itemlist = itemlistobj.getString("reviewlist");
			JSONObject itemlistobj1 = new JSONObject(itemlist);
			JSONArray jSONArray = itemlistobj1.getJSONArray("review");
			if(jSONArray!=null){
				ArrayList<Review> al = new ArrayList<Review>();
				for(int i = 0;i<jSONArray.length();i++){
					final String p = jSONArray.getString(i);
					json = new JSONObject(p);
					Review review = new Review();
					review.setReviewtime(json.getString("reviewtime"));
					review.setReviewpoiname(json.getString("reviewpoiname"));
					review.setReviewpoiid(json.getString("reviewpoiid"));
					review.setReviewrank(json.getString("reviewrank"));
					review.setReviewcontent(json.getString("reviewcontent"));
					review.setReviewcateid(json.getString("reviewcateid"));
					al.add(review);
				}
				getfrienddata.setReviewList(al);
			}
			// A lastreview set to JSON null comes back as the text "null" and leaves the last
			// review null. Any other value must parse as an object carrying all six review keys.
			String items_lastreview = itemlistobj.getString("lastreview");
			if(items_lastreview!=null&&!"null".equals(items_lastreview)){
				JSONObject jo_lastreview =new JSONObject(items_lastreview);
				Review lastreview = new Review();
				lastreview.setReviewtime(jo_lastreview.getString("reviewtime"));
				lastreview.setReviewpoiname(jo_lastreview.getString("reviewpoiname"));
				lastreview.setReviewpoiid(jo_lastreview.getString("reviewpoiid"));
				lastreview.setReviewrank(jo_lastreview.getString("reviewrank"));
				lastreview.setReviewcontent(jo_lastreview.getString("reviewcontent"));
				lastreview.setReviewcateid(jo_lastreview.getString("reviewcateid"));
				getfrienddata.setLastReview(lastreview);
			}else{
				getfrienddata.setLastReview(null);
			}
			// "ishavegroup" is read as plain text and does not decide whether the group list is
			// parsed. That depends only on the grouplist value below.
			getfrienddata.setIshavegroup(itemlistobj.getString("ishavegroup"));
			// A grouplist that is "null" text or empty sets the group list to null rather than an
			// empty list. The "grouplist" key itself must still exist, or getString throws.
			String group = itemlistobj.getString("grouplist");
			if(group!=null&&!"null".equals(group)&&!"".equals(group)){//有群
				JSONObject jsonObjectItemGroup = new JSONObject(group);   
				// When a group list is present, it must be an object with a "group" array. Each
				// entry needs groupid, groupname, membertype and membercount.
				JSONArray jsonArrayGroup = jsonObjectItemGroup.getJSONArray("group");
				ArrayList<GroupData> algroup = new ArrayList<GroupData>();
				for(int i=0;i<jsonArrayGroup.length();i++){
					String p = jsonArrayGroup.getString(i);
					JSONObject person = new JSONObject(p);
					GroupData gd = new GroupData();
					gd.setGroupid(person.getString("groupid"));
					gd.setGroupname(person.getString("groupname"));
					gd.setMembertype(person.getString("membertype"));
					gd.setMembercount(person.getString("membercount"));
					algroup.add(gd);
				}
				getfrienddata.setGroupList(algroup);
			}else{//没有群
				getfrienddata.setGroupList(null);
			}
			listdata.add(getfrienddata);
			applicationdata.setApplicationdata(listdata);
			return applicationdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Message inbox list. Here subTotal holds the server's "unreadtotal" instead of the row count
	 * used elsewhere, and it is forced to "0" when total is "0". A zero total stores an empty
	 * list, not null.
	 */
	public ApplicationData parseMsgListData(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		try {
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			// unreadtotal is required even when total is "0", although in that case it is
			// overwritten right after.
			String unreadtotal = obj.getString("unreadtotal");
			applicationdata.setsubTotal(unreadtotal);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			} else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.getPageInfo().setCurPageRecordCount(jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++) {
					MsglistData msglistdata = new MsglistData();
					String p = jSONArray.getString(i);
					// obj is reused for each row, so after the loop it no longer refers to the
					// top-level response.
					obj = new JSONObject(p);
					msglistdata.setMsgid(obj.getString("msgid"));
					msglistdata.setMsgstatus(obj.getString("msgstatus"));
					msglistdata.setMsgtitle(obj.getString("msgtitle"));
					msglistdata.setFromfrdname(obj.getString("fromfrdname"));
					msglistdata.setFromfrdid(obj.getString("fromfrdid"));
					msglistdata.setTime(obj.getString("time"));
					msglistdata.setMsgtype(obj.getString("msgtype"));
					msglistdata.setMsgsubtype(obj.getString("msgsubtype"));
					listdata.add(msglistdata);
				}
				applicationdata.setApplicationdata(listdata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	//解析消息详情
	public ApplicationData parseMsg(String content) {
		// Reads one message detail from the "items" object, with ten required keys, and wraps it
		// as the only list element. No counts are set.
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();

		try {
			MsgData msgdata = new MsgData();
			String itemlist = obj.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			msgdata.setFromfrdid(itemlistobj.getString("fromfrdid"));
			msgdata.setFromfrdname(itemlistobj.getString("fromfrdname"));
			msgdata.setMsgcontent(itemlistobj.getString("msgcontent"));
			msgdata.setMsgid(itemlistobj.getString("msgid"));
			msgdata.setMsgsubtype(itemlistobj.getString("msgsubtype"));
			msgdata.setMsgtitle(itemlistobj.getString("msgtitle"));
			msgdata.setMsgtype(itemlistobj.getString("msgtype"));
			msgdata.setTime(itemlistobj.getString("time"));
			msgdata.setFromfrdisonline(itemlistobj.getString("fromfrdisonline"));
			msgdata.setDetailtime(itemlistobj.getString("detailtime"));
			listdata.add(msgdata);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	//解析消息状态
	public String parseMsgStatus(String content) {
		// Returns "ok" when parseStatus gives an object and "fail" when it gives null. It returns
		// null only for empty input or when parseStatus throws. No field of the response is read.
		if(StringUtil.isEmpty(content)){
			return null;
		}
		String status = "fail";
		try {
			JSONObject obj = parseStatus(content);
			if(obj != null){
				status = "ok";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return status;
	}
	
	//获取感知消息列表
		public AroundMsgData parseAroundMsg(String content) {
			// Copies "status" into an AroundMsgData, plus total, response and msgid when they are
			// present. Only status is required; the others stay unset when absent, so callers
			// cannot tell an absent value from one never set.
			if (StringUtil.isEmpty(content)) {
				return null;
			}
			AroundMsgData aroundMsgData = new AroundMsgData();
			
			JSONObject json;
			try {
				json = parseStatus(content);
				if(json==null){
					return null;
				}
				aroundMsgData.setStatus(json.getString("status"));
				if(json.has("total")){
					aroundMsgData.setTotal(json.getString("total"));
				}
				if(json.has("response")){
					aroundMsgData.setResponse(json.getString("response"));
				}
				if(json.has("msgid")){
					aroundMsgData.setMsgid(json.getString("msgid"));
				}
				return aroundMsgData;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
		}
		
		//转发感知消息
		public AroundMsgData parseFwdAroundMsg(String content) {
			// Same as parseAroundMsg, except that "response" is never read, so the result carries
			// at most status, total and msgid.
			if (StringUtil.isEmpty(content)) {
				return null;
			}
			AroundMsgData aroundMsgData = new AroundMsgData();
			
			JSONObject json;
			try {
				json = parseStatus(content);
				if(json==null){
					return null;
				}
				aroundMsgData.setStatus(json.getString("status"));
				if(json.has("total")){
				    aroundMsgData.setTotal(json.getString("total"));
				}
				if(json.has("msgid")){
					aroundMsgData.setMsgid(json.getString("msgid"));
				}
				return aroundMsgData;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
		}
		
	/**
	 * Sync summary parser. A status of "2001" is rejected the same way as a null gate result. The
	 * top level supplies total, lng and lat, and each item row becomes a SyncMsgData with type,
	 * count and desc. There is no zero-total branch, so items.item must be present, and subTotal
	 * is set to the row count.
	 */
	public ApplicationData parseSyncMsg(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);

		try
		{
		  // getString can throw if parseStatus returned an object without "status". That case
		  // lands in the catch below and also yields null.
		  if ((obj == null) || ("2001".equals(obj.getString("status"))))
			return null;
		
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();

			String itemlist = obj.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			JSONArray jSONArray = itemlistobj.getJSONArray("item");
			// total, lng and lat are required alongside the item array. No PageInfo values are set
			// by this parser.
			String total = obj.getString("total");
			String lng = obj.getString("lng");
			String lat = obj.getString("lat");
			applicationdata.setLng(lng);
			applicationdata.setLat(lat);
			applicationdata.setTotal(total);
			applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
			for (int i = 0; i < jSONArray.length(); i++) {
				SyncMsgData syncMsgdata = new SyncMsgData();
				String p = jSONArray.getString(i);
				obj = new JSONObject(p);
				syncMsgdata.setType(obj.getString("msgtype"));
				syncMsgdata.setTotle(obj.getString("msgtotal"));
				syncMsgdata.setDesc(obj.getString("desc"));
				listdata.add(syncMsgdata);
			}
			applicationdata.setApplicationdata(listdata);
		return applicationdata;
		}   catch (Exception localException)
		  {
		    localException.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * Sync parser that returns full MsgData rows. A null gate or status "2001" gives null, and the
	 * status check has its own try so that a missing status is also null. Top-level total, lng,
	 * lat and city are required. A zero total stores an empty list, not null.
	 */
	public ApplicationData parseSyncMsgNew(String content) {
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		try
		{
			if ((obj == null) || ("2001".equals(obj.getString("status"))))
				return null;
		} 
		catch (Exception localException)
		{
			localException.printStackTrace();
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		try 
		{
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.setLng(obj.getString("lng"));
			applicationdata.setLat(obj.getString("lat"));
			applicationdata.setCity(obj.getString("city"));
			// Zero is tested as text here, so "00" goes down the item branch and needs an items
			// object.
			if ("0".equals(total)){
				applicationdata.setApplicationdata(listdata);
			} 
			else 
			{
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				for (int i = 0; i < jSONArray.length(); i++) 
				{
					MsgData msgData = new MsgData();
					String p = jSONArray.getString(i);
					obj = new JSONObject(p);
					msgData.setMsgid(obj.getString("msgid"));
					msgData.setMsgcontent(obj.getString("msgcontent"));
					msgData.setFromfrdid(obj.getString("fromfrdid"));
					msgData.setFromfrdname(obj.getString("fromfrdname"));
					msgData.setMsgtype(obj.getString("msgtype"));
					msgData.setMsgsubtype(obj.getString("msgsubtype"));
					msgData.setTimeLong(obj.getString("timelong"));
					msgData.setExtra(obj.getString("extra"));
					msgData.setAttachment(obj.getString("pic"));
					// originfo is split without a limit, so trailing empty parts are dropped. For
					// example, "12#name#" yields 2 parts, and reading index 2 throws, so the whole
					// call returns null. "12#name#345" fills the origin id, origin name and POI
					// id.
					String originfos = obj.getString("originfo");
					if(!"null".equals(originfos)){
					     String[] originfo = originfos.split("#");

					     msgData.setOrigID(originfo[0]);
					     msgData.setOrigName(originfo[1]);
					     msgData.setPoiId(originfo[2]);
					}
					String locinfos = obj.getString("locinfo");
					if(!"null".equals(locinfos)){
						// With limit -1 the trailing empty address is kept, as in "116.3#39.9#".
						// Text with fewer than two '#' still throws on the index reads and
						// discards every message in the batch.
						String[] locinfo = locinfos.split("#", -1);
					    msgData.setLocLon(locinfo[0]);
					    msgData.setLocLat(locinfo[1]);
					    msgData.setLocAddr(locinfo[2]);
					}
					listdata.add(msgData);
				}
				applicationdata.setApplicationdata(listdata);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}

/*********************************************************************************************************************/
/**
 * 楼盘解析类
 */
	
	public ApplicationData parseDistrictList(String content) {
		// Housing district list. A zero total stores a null list and subTotal "0". Otherwise each
		// row becomes a GetDistrictList with eleven required keys. A non-numeric total makes
		// parseInt throw, and the method returns null.
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj == null){
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		
		try {
			JSONObject json = new JSONObject(content);
			String total = json.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if(total.equals("0"))
			{
				listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			}
			else
			{
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(jSONArray.length());
				// Rows keep the server's order. Both the text "distance" and "distancenum" are
				// copied as text; neither is converted to a number here.
				for(int i = 0;i<jSONArray.length();i++){
					GetDistrictList getDistrictList = new GetDistrictList();
					String p = jSONArray.getString(i);
					json = new JSONObject(p);
					getDistrictList.setDistrictId(json.getString("districtid"));
					getDistrictList.setDistrictName(json.getString("districtname"));
					getDistrictList.setAddr(json.getString("addr"));
					getDistrictList.setHousecount(json.getString("housecount"));
					getDistrictList.setRenthousecount(json.getString("renthousecount"));
					getDistrictList.setAvgprice(json.getString("avgprice"));
					getDistrictList.setDistance(json.getString("distance"));
					getDistrictList.setDistancenum(json.getString("distancenum"));
					getDistrictList.setTel(json.getString("tel"));
					getDistrictList.setLng(json.getString("lng"));
					getDistrictList.setLat(json.getString("lat"));
					listdata.add(getDistrictList);
				}
				applicationdata.setApplicationdata(listdata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}

	/**
	 * Reads one district detail from the "items" object, with thirteen required keys including
	 * "trendpic", and wraps it as the only list element. No counts are set.
	 */
	public ApplicationData parseDistrict(String content) {
		if(StringUtil.isEmpty(content)){
			return null;
		}
		
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetDistrict getDistrict = new GetDistrict();
	
		try {
			JSONObject json = new JSONObject(content);
			String itemlist = json.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			getDistrict.setDistrictId(itemlistobj.getString("districtid"));
			getDistrict.setDistrictName(itemlistobj.getString("districtname"));
			getDistrict.setAddr(itemlistobj.getString("addr"));
			getDistrict.setTel(itemlistobj.getString("tel"));
			getDistrict.setFluctuation(itemlistobj.getString("fluctuation"));
			getDistrict.setHousecount(itemlistobj.getString("housecount"));
			getDistrict.setRenthousecount(itemlistobj.getString("renthousecount"));
			getDistrict.setAvgprice(itemlistobj.getString("avgprice"));
			getDistrict.setDesc(itemlistobj.getString("desc"));
			getDistrict.setRegion(itemlistobj.getString("region"));
			getDistrict.setTrendpic(itemlistobj.getString("trendpic"));
			getDistrict.setLng(itemlistobj.getString("lng"));
			getDistrict.setLat(itemlistobj.getString("lat"));
			listdata.add(getDistrict);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Collects the "pic" value of each item into a list of plain strings. Total "0" returns right
	 * away with only total set, leaving the list as a new ApplicationData holds it. Neither
	 * subTotal nor PageInfo is set in either branch.
	 */
	public ApplicationData parseDistrictPicUrls(String content) {
		if(StringUtil.isEmpty(content)){
			return null;
		}
		
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		
		ApplicationData ap = new ApplicationData();
		try {
			JSONObject json = new  JSONObject(content);
			String total = json.getString("total");
			ap.setTotal(total);
			if(!total.equals("0")){
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				ArrayList<Object> al_urls  = new ArrayList<Object>();
				// Each entry must be an object with a "pic" key. An entry without one discards the
				// whole URL list.
				for(int i = 0;i<jSONArray.length();i++){
					final String p = jSONArray.getString(i);
					al_urls.add(new JSONObject(p).getString("pic"));
				}
				ap.setApplicationdata(al_urls);
			}else{
				return ap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ap;
	}
	
	/**
	 * House listing parser with the same shape as parseDistrictList. A zero total stores a null
	 * list and subTotal "0", and each row becomes a GetHouseList with thirteen required keys.
	 */
	public ApplicationData parseHouseList(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		try{
			JSONObject json = new JSONObject(content);
			String total = json.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if("0".equals(total)){
				listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
				return applicationdata;
			}else{
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(jSONArray.length());
				for(int i = 0;i<jSONArray.length();i++){
					GetHouseList getHouseList = new GetHouseList();
					final String p = jSONArray.getString(i);
					json = new JSONObject(p);
					getHouseList.setHousetId(json.getString("houseid"));
					getHouseList.setHouseName(json.getString("housename"));
					getHouseList.setFitment(json.getString("fitment"));
					getHouseList.setArea(json.getString("area"));
					getHouseList.setPrice(json.getString("price"));
					getHouseList.setFloor(json.getString("floor"));
					getHouseList.setLayout(json.getString("layout"));
					getHouseList.setDistrictId(json.getString("districtid"));
					getHouseList.setDistrictName(json.getString("districtname"));
					getHouseList.setAddr(json.getString("addr"));
					getHouseList.setTel(json.getString("tel"));
					getHouseList.setLng(json.getString("lng"));
					getHouseList.setLat(json.getString("lat"));
					listdata.add(getHouseList);
				}
				applicationdata.setApplicationdata(listdata);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	/**
	 * Reads one house detail from the "items" object, with twenty-two required keys, and wraps it
	 * as the only list element. No counts are set.
	 */
	public ApplicationData parseHouse(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetHouse getHouse = new GetHouse();
		try{
			JSONObject json = new JSONObject(content);
			String itemlist = json.getString("items");
			JSONObject itemlistobj = new JSONObject(itemlist);
			getHouse.setHouseId(itemlistobj.getString("houseid"));
			getHouse.setHouseName(itemlistobj.getString("housename"));
			getHouse.setFitment(itemlistobj.getString("fitment"));
			getHouse.setArea(itemlistobj.getString("area"));
			getHouse.setDesc(itemlistobj.getString("desc"));
			getHouse.setPrice(itemlistobj.getString("price"));
			getHouse.setFloor(itemlistobj.getString("floor"));
			getHouse.setLayout(itemlistobj.getString("layout"));
			getHouse.setAgentName(itemlistobj.getString("agentname"));
			getHouse.setEstateType(itemlistobj.getString("estatetype"));
			getHouse.setDistrictId(itemlistobj.getString("districtid"));
			getHouse.setDistrictName(itemlistobj.getString("districtname"));
			getHouse.setAddr(itemlistobj.getString("addr"));
			getHouse.setTel(itemlistobj.getString("tel"));
			getHouse.setFluctuation(itemlistobj.getString("fluctuation"));
			getHouse.setLng(itemlistobj.getString("lng"));
			getHouse.setLat(itemlistobj.getString("lat"));
			getHouse.setTrendpic(itemlistobj.getString("trendpic"));
			getHouse.setAvgprice(itemlistobj.getString("avgprice"));
			getHouse.setEvalprice(itemlistobj.getString("evalprice"));
			getHouse.setHouseage(itemlistobj.getString("houseage"));
			getHouse.setDirection(itemlistobj.getString("direction"));
			listdata.add(getHouse);
			applicationdata.setApplicationdata(listdata);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	/**
	 * Same as parseDistrictPicUrls for house pictures. A nonzero total yields a list of "pic"
	 * strings, and a zero total returns only the total.
	 */
	public ApplicationData parseHousePicList(String content) {
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		
		ApplicationData ap = new ApplicationData();
		try {
			JSONObject json = new  JSONObject(content);
			String total = json.getString("total");
			ap.setTotal(total);
			if(!total.equals("0")){
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				ArrayList<Object> al_urls  = new ArrayList<Object>();
				for(int i = 0;i<jSONArray.length();i++){
					final String p = jSONArray.getString(i);
					json = new JSONObject(p);
					al_urls.add(json.getString("pic"));
				}
				ap.setApplicationdata(al_urls);
			}else{
				return ap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ap;
	}
	
	//应用分享
	public ApplicationData parseShareMSN(String content){
		// Puts the status on applicationdata and the optional "response" text into a
		// GetResponseInfo. That bean is added as the single list element even when response is
		// absent, so the list is never empty when this method succeeds.
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetResponseInfo shareMsn = new GetResponseInfo();
		try {
			applicationdata.setStatus(obj.getString("status"));
			if(obj.has("response")){
				shareMsn.setResponse(obj.getString("response"));
			}
			listdata.add(shareMsn);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Identical in shape to parseShareMSN: status on the result, optional response in a
	 * GetResponseInfo that is always the only list element.
	 */
	public ApplicationData parseShareSINA(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetResponseInfo shareSina = new GetResponseInfo();
		try {
			applicationdata.setStatus(obj.getString("status"));
			if(obj.has("response")){
				shareSina.setResponse(obj.getString("response"));
			}
			listdata.add(shareSina);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Reads the two top-level account keys into a GetAccounts and wraps it as the only list
	 * element. Both keys are required, and a missing one gives null.
	 */
	public ApplicationData parseGetAccounts(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetAccounts getAccounts = new GetAccounts();
		try {
			JSONObject json = new JSONObject(content);
			getAccounts.setMsnemail(json.getString("msnemail"));
			getAccounts.setMsnpass(json.getString("msnpass"));
			listdata.add(getAccounts);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Returns the raw "status" text once the gate passes. parseSubsUser, parseUnSubsUser,
	 * parseWatchPoi, parseClearAllMsg, parseEditFrdNote and parseInviteSNSContacts follow the same
	 * pattern.
	 */
	public String parseSendGift(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		
		try {
			JSONObject json = new JSONObject(content);
			String status = json.getString("status");
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Uses AroundMsgData as a carrier. The response's "id" is stored through setMsgid, so callers
	 * read that id back from the msgid field. Only status is required.
	 */
	public AroundMsgData parseReviewPoi(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		AroundMsgData reviewPoiData = new AroundMsgData();
		try {
			JSONObject json = parseStatus(content);
			if(json==null){
				return null;
			}
			reviewPoiData.setStatus(json.getString("status"));
			if(json.has("response")){
				reviewPoiData.setResponse(json.getString("response"));
			}
			if(json.has("id")){
				reviewPoiData.setMsgid(json.getString("id"));
			}
			
			return reviewPoiData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the status text. A missing "status" key returns null just as a failed gate does, so
	 * a null result alone does not tell the two apart.
	 */
	public String parseSubsUser(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		try{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		return status;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Returns the status text after the gate, with the same null results as parseSubsUser for
	 * empty input, a failed gate or a missing status.
	 */
	public String parseUnSubsUser(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		try{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		return status;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Status-only result, parsed the same way as parseSubsUser.
	 */
	public String parseWatchPoi(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		try{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		return status;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Unlike most single-record parsers, the status is stored on the GetCity bean rather than on
	 * applicationdata. status, cityfid and cityname are all required top-level keys, and the bean
	 * is the only list element.
	 */
	public ApplicationData parseGetCity(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
            return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetCity getCity = new GetCity();
		try{
			getCity.setStatus(obj.getString("status"));
			getCity.setCityfid(obj.getString("cityfid"));
			getCity.setCityname(obj.getString("cityname"));
			listdata.add(getCity);
			applicationdata.setApplicationdata(listdata);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Status-only result, parsed the same way as parseSubsUser.
	 */
	public String parseClearAllMsg(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		try{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		return status;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same shape as parseShareMSN: status on the result, optional response in a GetResponseInfo
	 * that is the only list element.
	 */
	public ApplicationData parseGoPoi(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetResponseInfo goPoi = new GetResponseInfo();
		try {
			applicationdata.setStatus(obj.getString("status"));
			if(obj.has("response")){
				goPoi.setResponse(obj.getString("response"));
			}
			listdata.add(goPoi);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Follows parseShowListData: a missing "total" returns status only, a zero total stores a null
	 * list with subTotal "0", and otherwise each row becomes a GetUserGoList with five required
	 * keys.
	 */
	public ApplicationData parseGetUserGoList(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList listdata = new ArrayList();
		
		try{
			applicationdata.setStatus(obj.getString("status"));
			if (!obj.has("total")) {
				return applicationdata;
			}
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
			    listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			} 
			else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++) {
					GetUserGoList userGoList = new GetUserGoList();
					final String p = jSONArray.getString(i);
					// obj is overwritten with each row, so the top-level response object is not
					// available after the loop starts.
					obj = new JSONObject(p);
					
					userGoList.setUsergoid(obj.getString("usergoid"));
					userGoList.setCatid(obj.getString("catid"));
					userGoList.setPoiid(obj.getString("poiid"));
					userGoList.setPoiname(obj.getString("poiname"));
					userGoList.setTime(obj.getString("time"));
					listdata.add(userGoList);
				}
				applicationdata.setApplicationdata(listdata);
				android.util.Log.v("", "GetUserGoList=" + listdata.size());
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Stores status and the optional response on a GetLinfoDownloadUrl bean rather than on
	 * applicationdata. The bean is the only list element.
	 */
	public ApplicationData parseGetLinfoDownloadUrl(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetLinfoDownloadUrl getldu = new GetLinfoDownloadUrl();
		try {
			getldu.setStatus(obj.getString("status"));
			if(obj.has("response")){
				getldu.setResponse(obj.getString("response"));
			}
			listdata.add(getldu);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Follows parseGetUserGoList, with GroupData rows carrying seven required keys. A missing
	 * total returns status only, and a zero total stores a null list.
	 */
	public ApplicationData parseGetUserGroupList(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList listdata = new ArrayList();
		try{
			applicationdata.setStatus(obj.getString("status"));
			if (!obj.has("total")) {
				return applicationdata;
			}
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
			    listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			} 
			else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++) {
					GroupData userGroupList = new GroupData();
					final String p = jSONArray.getString(i);
					obj = new JSONObject(p);
					
					userGroupList.setGroupid(obj.getString("groupid"));
					userGroupList.setGroupname(obj.getString("groupname"));
					userGroupList.setGroupsign(obj.getString("groupsign"));
					userGroupList.setOwnername(obj.getString("ownername"));
					userGroupList.setOwnerid(obj.getString("ownerid"));
					userGroupList.setMembercount(obj.getString("membercount"));
					userGroupList.setMembertype(obj.getString("membertype"));
					listdata.add(userGroupList);
				}
				applicationdata.setApplicationdata(listdata);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Reads group information where "items" is a single group object, not an array. A nonzero
	 * total yields a one-element list. In that branch neither subTotal nor curPageRecordCount is
	 * set, so with total "1" the result has total "1", PageInfo total 1 and one GroupData.
	 */
	public ApplicationData parseGetGroup(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList listdata = new ArrayList();
		try{
			applicationdata.setStatus(obj.getString("status"));
			if (!obj.has("total")) {
				return applicationdata;
			}
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
			    listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
			}
			else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				GroupData userGroupList = new GroupData();				
				userGroupList.setGroupid(itemlistobj.getString("groupid"));
				userGroupList.setGroupname(itemlistobj.getString("groupname"));
				userGroupList.setGroupsign(itemlistobj.getString("groupsign"));
				userGroupList.setCreatetime(itemlistobj.getString("createtime"));
				userGroupList.setOwnername(itemlistobj.getString("ownername"));
				userGroupList.setOwnerid(itemlistobj.getString("ownerid"));
				userGroupList.setMembercount(itemlistobj.getString("membercount"));
				userGroupList.setMembertype(itemlistobj.getString("membertype"));
				listdata.add(userGroupList);
				applicationdata.setApplicationdata(listdata);

			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Same as parseShareMSN, but the GetResponseInfo also receives the optional top-level "id"
	 * when present.
	 */
	public ApplicationData parseEditGroup(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetResponseInfo editGroup = new GetResponseInfo();
		try {
			applicationdata.setStatus(obj.getString("status"));
			if(obj.has("response")){
				editGroup.setResponse(obj.getString("response"));
			}
			if(obj.has("id")){
				editGroup.setId(obj.getString("id"));
			}
			listdata.add(editGroup);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Group member list. It does not copy status, and a missing "total" returns a new
	 * ApplicationData with nothing set. A zero total stores a null list and subTotal "0". Rows are
	 * GetFriendList beans stored with setApplicationdata, not getList, and "livecity" is not read.
	 */
	public ApplicationData parseGetGroupMemberList(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		try{
			JSONObject obj = parseStatus(content);
			if(obj==null){
				return null;
			}
			ApplicationData applicationdata = new ApplicationData();
			ArrayList<Object> listdata = new ArrayList<Object>();
			if (!obj.has("total")) {
				return applicationdata;
			}
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			if (total.equals("0")) {
			    listdata = null;
				applicationdata.setApplicationdata(listdata);
				applicationdata.setsubTotal("0");
				return applicationdata;
			} 
			else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++) {
					String strFriends = jSONArray.getString(i);
					JSONObject person = new JSONObject(strFriends);

					GetFriendList getgroupmemberlist = new GetFriendList();
					getgroupmemberlist.setFrdid(person.getString("frdid"));
					getgroupmemberlist.setFrdname(person.getString("frdname"));
					getgroupmemberlist.setIsonline(person.getString("isonline"));
					getgroupmemberlist.setIsopenloc(person.getString("isopenloc"));
					getgroupmemberlist.setIsfrd(person.getString("isfrd"));
					getgroupmemberlist.setSex(person.getString("sex"));
					getgroupmemberlist.setSign(person.getString("sign"));
					getgroupmemberlist.setAvatar(person.getString("avatar"));
					getgroupmemberlist.setTime(person.getString("time"));
					getgroupmemberlist.setLng(person.getString("lng"));
					getgroupmemberlist.setLat(person.getString("lat"));
					getgroupmemberlist.setMsg(person.getString("msg"));
					getgroupmemberlist.setMsgtime(person.getString("msgtime"));
					listdata.add(getgroupmemberlist);
				}
				applicationdata.setApplicationdata(listdata);
			}
			return applicationdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same shape as parseShareMSN: status on the result, optional response in a GetResponseInfo
	 * that is the only list element.
	 */
	public ApplicationData parseEditGroupRelation(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetResponseInfo editGroupRelation = new GetResponseInfo();
		try {
			applicationdata.setStatus(obj.getString("status"));
			if(obj.has("response")){
				editGroupRelation.setResponse(obj.getString("response"));
			}
			listdata.add(editGroupRelation);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Same shape as parseEditGroupRelation, with status on the result and the optional response in
	 * the single list element.
	 */
	public ApplicationData parseManageGroupMember(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetResponseInfo editGroupMsg = new GetResponseInfo();
		try {
			applicationdata.setStatus(obj.getString("status"));
			if(obj.has("response")){
				editGroupMsg.setResponse(obj.getString("response"));
			}
			listdata.add(editGroupMsg);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Same shape as parseManageGroupMember, with status on the result and the optional response in
	 * the single list element.
	 */
	public ApplicationData parseEditGroupMsg(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		JSONObject obj = parseStatus(content);
		if (obj == null) {
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		ArrayList<Object> listdata = new ArrayList<Object>();
		GetResponseInfo editGroupMsg = new GetResponseInfo();
		try {
			applicationdata.setStatus(obj.getString("status"));
			if(obj.has("response")){
				editGroupMsg.setResponse(obj.getString("response"));
			}
			listdata.add(editGroupMsg);
			applicationdata.setApplicationdata(listdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return applicationdata;
	}
	
	/**
	 * Group message list whose top level also carries the group's own fields, each read only when
	 * present. total is required and goes through parseInt, so a non-numeric total gives null. A
	 * zero total leaves the list null with subTotal "0". Otherwise each row becomes a MsgData with
	 * five required keys.
	 */
	public ApplicationData parseGetGroupMsgList(String content){
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		try{
			JSONObject obj = parseStatus(content);
			if(obj==null){
				return null;
			}
			ApplicationData applicationdata = new ApplicationData();
			ArrayList<Object> listdata = new ArrayList<Object>();
			String total = obj.getString("total");
			applicationdata.setTotal(total);
			applicationdata.getPageInfo().setTotal(Integer.parseInt(total));
			GroupData userGroupData = new GroupData();
			//groupinfo
			if(obj.has("groupid")){
				userGroupData.setGroupid(obj.getString("groupid"));
			}
			if(obj.has("groupname")){
				userGroupData.setGroupname(obj.getString("groupname"));
			}
			if(obj.has("groupsign")){
				userGroupData.setGroupsign(obj.getString("groupsign"));
			}
			if(obj.has("createtime")){
				userGroupData.setCreatetime(obj.getString("createtime"));
			}
			if(obj.has("ownername")){
				userGroupData.setOwnername(obj.getString("ownername"));
			}
			if(obj.has("ownerid")){
				userGroupData.setOwnerid(obj.getString("ownerid"));
			}
			if(obj.has("membercount")){
				userGroupData.setMembercount(obj.getString("membercount"));
			}
			// setGroupData is called only inside this branch, so membertype acts as the marker for
			// the group header. Without it, all the group fields read above are dropped.
			if(obj.has("membertype")){
				userGroupData.setMembertype(obj.getString("membertype"));
				applicationdata.setGroupData(userGroupData);
			}
			if (total.equals("0")) {
			    listdata = null;
			    applicationdata.setsubTotal("0");
			} 
			else {
				String itemlist = obj.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				applicationdata.setsubTotal(String.valueOf(jSONArray.length()));
				applicationdata.getPageInfo().setCurPageRecordCount(
						jSONArray.length());

				for (int i = 0; i < jSONArray.length(); i++) {
					String strFriends = jSONArray.getString(i);
					JSONObject person = new JSONObject(strFriends);

					MsgData msgData = new MsgData();
					msgData.setMsgid(person.getString("msgid"));
					msgData.setMsgcontent(person.getString("msgcontent"));
					msgData.setFromfrdid(person.getString("fromfrdid"));
					msgData.setFromfrdname(person.getString("fromfrdname"));
					msgData.setTime(person.getString("time"));
					listdata.add(msgData);
				}
			}
			// Runs in both branches. In the zero case it stores the null that listdata was set to,
			// so the zero-total result carries a null list rather than an empty one.
			applicationdata.setApplicationdata(listdata);
			
			return applicationdata;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Status-only result, parsed the same way as parseSubsUser.
	 */
	public String parseEditFrdNote(String content) {
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		try{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		return status;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Contact list parser. "items" is read before the zero check, so the key must exist even when
	 * total is "0". A zero total stores a null list. No subTotal or PageInfo values are set, and
	 * each row needs tel, relation, linfoid and frdname.
	 */
	public ApplicationData parseGetContactList(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		try{
			JSONObject json = new JSONObject(content);
			ArrayList listdata = new ArrayList();
			String itemlist = json.getString("items");
			applicationdata.setStatus(json.getString("status"));
			String total = json.getString("total");
			applicationdata.setTotal(total);
			if(!"0".equals(total)){
				// Zero is tested as text, so "00" enters this branch and needs an "item" array
				// inside items.
				JSONArray jSONArray = new JSONObject(itemlist).getJSONArray("item");
				for(int i = 0;i<jSONArray.length();i++){
					ContactBean contactBean = new ContactBean();
					final String p = jSONArray.getString(i);
					json = new JSONObject(p);
					contactBean.setPhoneNumber(json.getString("tel"));
					contactBean.setRelation(json.getString("relation"));
					contactBean.setLinfoId(json.getString("linfoid"));
					contactBean.setFrdName(json.getString("frdname"));
					listdata.add(contactBean);
				}
				applicationdata.setApplicationdata(listdata);
			}else{
				applicationdata.setApplicationdata(null);
			}
 		}catch(Exception e){
 			e.printStackTrace();
 			return null;
 		}
		return applicationdata;
	}
	
	/**
	 * Social-network friend list. A missing "items" key, or an items object without "item",
	 * returns with only status and total set, and the list keeps its initial value. A zero total
	 * stores a null list. Each row needs seven keys, including "group", which is stored as the
	 * group name.
	 */
	public ApplicationData parseGetSnsFriList(String content){
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		ApplicationData applicationdata = new ApplicationData();
		try{
			JSONObject json = new JSONObject(content);
			ArrayList listdata = new ArrayList();
			applicationdata.setStatus(json.getString("status"));
			String total = json.getString("total");
			applicationdata.setTotal(total);
			if("0".equals(total)){
				applicationdata.setApplicationdata(null);
				return applicationdata;
			}else{
				// These has() checks let an incomplete response pass as an empty result instead of
				// failing with null as most list parsers here do.
				if(!json.has("items")){
					return applicationdata;
				}
				String itemlist = json.getString("items");
				JSONObject itemlistobj = new JSONObject(itemlist);
				if(!itemlistobj.has("item")){
					return applicationdata;
				}
				JSONArray jSONArray = itemlistobj.getJSONArray("item");
				for(int i = 0;i<jSONArray.length();i++){
					ContactBean contactBean = new ContactBean();
					final String p = jSONArray.getString(i);
					json = new JSONObject(p);
					contactBean.setSnsnId(json.getString("snsid"));
					contactBean.setEmail(json.getString("email"));
					contactBean.setName(json.getString("snsname"));
					contactBean.setRelation(json.getString("relation"));
					contactBean.setLinfoId(json.getString("linfoid"));
					contactBean.setFrdName(json.getString("frdname"));
					contactBean.setGroupName(json.getString("group"));
					listdata.add(contactBean);
				}
				applicationdata.setApplicationdata(listdata);
			}
 		}catch(Exception e){
 			e.printStackTrace();
 			return null;
 		}
 		return applicationdata;
	}
	
	/**
	 * Status-only result, parsed the same way as parseSubsUser.
	 */
	public String parseInviteSNSContacts(String content) {
		if(StringUtil.isEmpty(content)){
			return null;
		}
		JSONObject obj = parseStatus(content);
		if(obj==null){
			return null;
		}
		try{
		JSONObject json = new JSONObject(content);
		String status = json.getString("status");
		return status;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
