/*
 * Wraps a set of named remote actions, one public method per action, behind a single class built
 * on BaseAPI. Each method fills a HashMap of string form fields from its arguments or a parameter
 * bean, hands it to the inherited postAPI under an action name, and passes the returned string to
 * one of two parser fields. Most results come from AppJsonParse; the delete, relation-edit and
 * message-send methods return only a success flag from SystemParse. Many list methods then copy
 * the request bean and its paging values onto the parsed result's page info, so a caller can
 * request the next page from the returned object.
 */
package com.orange.linfo.http;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.EditBookmarkData;
import com.orange.linfo.bean.EditShowBookmarkData;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.PassMarkParamter;
import com.orange.linfo.bean.PassParamter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * web管理引用类
 */

public class ApplicationAPI extends BaseAPI {
	/**
	 * Used only where a method needs just a success flag: the three delete-list calls,
	 * deleteMsglist, doEditFriendRelation, editMsg and replyMsg. It is created once per
	 * ApplicationAPI instance and shared by all calls on it.
	 */
	SystemParse systemparse = new SystemParse();
	/**
	 * Turns each action's response string into a result bean. The parser method is picked to match
	 * the action, so a new action needs its own parse method here. Like systemparse, it is one
	 * instance shared by every call on this object.
	 */
	AppJsonParse jsonParse = new AppJsonParse();

	/**
	 * 获取poi列表数据
	 */
	public ApplicationData getPoiList(PassParamter paramter) {

		// HashMap accepts null values, so a getter that returns null still adds its key with a
		// null value; what postAPI does with it is decided there.
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("catid", paramter.getCatid());
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		vars.put("radius", paramter.getRadiu());
		vars.put("keyword", paramter.getKeyword());
		vars.put("type", paramter.getType());
		vars.put("sort", paramter.getSort());
		vars.put("city", paramter.getCity());
		vars.put("centerlng", paramter.getCenterlng());
		vars.put("centerlat", paramter.getCenterlat());
		// The response is parsed only after the call returns, so the paging values below are
		// applied only to a non-null result.
		String content = postAPI("getPoiList", vars);

		// Page size and start index are taken from the request bean, not the response. For
		// example, count "20" and sid "40" give pageRecordCount 20 and sid 40 on the result.
		// Integer.parseInt throws NumberFormatException if either string is null or not numeric,
		// and this happens after the request has already been sent.
		ApplicationData getdata = jsonParse.parsePOIListData(content);
		if (getdata != null) {
			// Storing the request bean on the result lets the caller reuse the same filters
			// (category, keyword, centre point) when it asks for the next page.
			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo().setSid(Integer.parseInt(paramter.getSid()));
		}

		return getdata;
	}

	/**
	 * 获取单个poi详细信息
	 */
	public ApplicationData getPoiDetail(String catid, String poiid) {

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("catid", catid);
		vars.put("poiid", poiid);
		String content = postAPI("getPoi", vars);

		ApplicationData getdata = jsonParse.parsePOIdetail(content);

		return getdata;
	}

	/**
	 * 获取poi评论
	 */
	public ApplicationData getPoiComment(String catid, String poiid, String count, String sid) {

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("catid", catid);
		vars.put("poiid", poiid);
		vars.put("count", count);
		vars.put("sid", sid);

		String content = postAPI("getCommentList", vars);

		ApplicationData getdata = jsonParse.parsePOIComment(content);

		return getdata;
	}

	/**
	 * 获取演出列表数据
	 */
	public ApplicationData getShowList(PassParamter paramter) {

		// Same filter set as getPoiList, with subcate in place of catid and an extra time filter.
		// The paging copy after parsing follows the same rules.
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("subcate", paramter.getSubcate());
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		vars.put("radius", paramter.getRadiu());
		vars.put("keyword", paramter.getKeyword());
		vars.put("type", paramter.getType());
		vars.put("sort", paramter.getSort());
		vars.put("city", paramter.getCity());
		vars.put("centerlng", paramter.getCenterlng());
		vars.put("centerlat", paramter.getCenterlat());
		vars.put("time", paramter.getTime());
		String content = postAPI("getShowList", vars);

		ApplicationData getdata = jsonParse.parseShowListData(content);
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo()
					.setSid(Integer.parseInt(paramter.getSid()));

		}

		return getdata;
	}
	
	/**
	 * 获取演出列表数据
	 */
	public ApplicationData getShowListNew(PassParamter paramter) {

		// Posts to the same getShowList action and uses the same parser as getShowList, but it
		// sends only paging, keyword, type, city, subcate and time. It leaves out radius, sort and
		// the centre coordinates.
		Map<String, String> vars = new HashMap<String, String>();
		
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());

		vars.put("keyword", paramter.getKeyword());
		vars.put("type", paramter.getType());
		
		vars.put("city", paramter.getCity());
		vars.put("subcate", paramter.getSubcate());
		vars.put("time", paramter.getTime());
		
		// The action name is the same as in getShowList, so the two methods differ only in which
		// fields reach the server.
		String content = postAPI("getShowList", vars);

		ApplicationData getdata = jsonParse.parseShowListData(content);
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo()
					.setSid(Integer.parseInt(paramter.getSid()));

		}

		return getdata;
	}

	/**
	 * 获取演出分类
	 */
	public ApplicationData getShowCategory(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		// Only the city is sent.
		vars.put("city", paramter.getCity());
		String content = postAPI("getShowCategorys", vars);

		ApplicationData getdata = jsonParse.parseShowCategoryData(content);
		// count and sid are parsed even though neither is sent, so the bean must still hold
		// numeric strings for both or this block throws NumberFormatException.
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo()
					.setSid(Integer.parseInt(paramter.getSid()));

		}

		return getdata;
	}

	/**
	 * 获取单个showinfo详细信息
	 */
	public ApplicationData getShowDetail(String showid) {

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("showid", showid);

		String content = postAPI("getShow", vars);

		ApplicationData getdata = jsonParse.parseShowDetail(content);

		return getdata;
	}

	/**
	 * 获取优惠券列表
	 */
	public ApplicationData doGetCouponList(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// Unlike the string-based list methods, paging here comes from the bean's PageInfo ints.
		// These are turned into text by string concatenation, so a page size of 10 and a start of
		// 0 are sent as "10" and "0".
		vars.put("type", paramter.getType());
		vars.put("count", "" + paramter.getPageInfo().getPageRecordCount());
		vars.put("sid", "" + paramter.getPageInfo().getSid());
		vars.put("radius", paramter.getRadiu());
		vars.put("centerlng", paramter.getCenterlng());
		vars.put("centerlat", paramter.getCenterlat());

		String getGetCouponList = postAPI("getCouponList", vars);

		ApplicationData getdata = jsonParse
				.parseGetCouponList(getGetCouponList);
		// Copies the page size and current page number back from the request. The sid already on
		// the parsed page info is left as the parser set it.
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					paramter.getPageInfo().getPageRecordCount());
			getdata.getPageInfo().setCurPageNo(
					paramter.getPageInfo().getCurPageNo());

		}

		return getdata;
	}

	/**
	 * 获取达人推荐列表
	 */
	public ApplicationData getLaunchList(PassParamter paramter) {
		// Uses the same PageInfo-based paging as doGetCouponList. The friend id selects whose
		// recommendations are listed.
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("count", "" + paramter.getPageInfo().getPageRecordCount());
		vars.put("sid", "" + paramter.getPageInfo().getSid());
		vars.put("frdid", paramter.getFriendid());

		String getLaunchList = postAPI("getLaunchList", vars);

		ApplicationData getdata = jsonParse.parseGetLaunchList(getLaunchList);
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					paramter.getPageInfo().getPageRecordCount());
			getdata.getPageInfo().setCurPageNo(
					paramter.getPageInfo().getCurPageNo());

		}

		return getdata;
	}
	
	/**
	 * 获取达人评论列表-Msgid
	 */
	public ApplicationData getLaunchCmtList(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// Paging is mixed here. count comes from the string getter, while the page info copied
		// onto the result comes from getPageInfo, so both must be set on the bean.
		vars.put("msgid", paramter.getMsgid());
		vars.put("count", paramter.getCount()); 
		// sid is left out entirely when null, rather than being sent as a null value. This lets a
		// first request start without a position.
		if(paramter.getSid()!=null){
			vars.put("sid", paramter.getSid());
		}
		
		String getLaunchList = postAPI("getLaunchCmtList", vars);

		ApplicationData getdata = jsonParse.getLaunchCmtList(getLaunchList);
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					paramter.getPageInfo().getPageRecordCount());
			getdata.getPageInfo().setCurPageNo(
					paramter.getPageInfo().getCurPageNo());

		}

		return getdata;
	}
	
	/**
	 * 发表评论
	 */
	public ApplicationData editLaunchCmt(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// The comment text is read from getCommentContent and sent under the content key. The
		// parsed reply is returned without any paging copy.
		vars.put("msgid", paramter.getMsgid());
		vars.put("content", paramter.getCommentContent()); 

		String getLaunchList = postAPI("editLaunchCmt", vars);

		ApplicationData getdata = jsonParse.editLaunchCmt(getLaunchList);
	
		return getdata;
	}
	

	/**
	 * 编辑Poi书签
	 */
	public EditBookmarkData doEditBookmark(PassMarkParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();

		// Bookmark fields are sent under bm* and poi* keys, and the bean's fid is sent as poiid.
		vars.put("bmid", paramter.getMarkid());
		vars.put("bmname", paramter.getMarkname());
		vars.put("bmnote", paramter.getNote());
		vars.put("poilng", paramter.getLng());
		vars.put("poilat", paramter.getLat());
		vars.put("desc", paramter.getDesc());
		vars.put("tel", paramter.getTel());
		vars.put("poiid", paramter.getFid());
		vars.put("catid", paramter.getCatid());
		vars.put("defaultpic", paramter.getDefaultpic());
		// 如果是演出进来的
		if (paramter.getTime() != null) {
			vars.put("time", paramter.getTime());
			vars.put("addr", paramter.getShowplace());
		} else {
			vars.put("addr", paramter.getAddr());
		}

		String getEditBookmark = postAPI("editBm", vars);

		EditBookmarkData editbookmarkdata = jsonParse.parseEditBookmark(getEditBookmark);

		return editbookmarkdata;
	}

	/**
	 * 编辑演出Poi书签
	 */
	public EditShowBookmarkData doEditShowBookmark(PassMarkParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();

		// Same bean as doEditBookmark, but mapped to show-specific keys (showbmid, showname,
		// showlat and so on). Here addr always comes from getAddr, and showplace is sent under its
		// own key.
		vars.put("showbmid", paramter.getMarkid());
		vars.put("showname", paramter.getMarkname());
		vars.put("showplace", paramter.getShowplace());
		vars.put("note", paramter.getNote());
		vars.put("showlng", paramter.getLng());
		vars.put("showlat", paramter.getLat());
		vars.put("addr", paramter.getAddr());
		vars.put("desc", paramter.getDesc());
		vars.put("tel", paramter.getTel());
		vars.put("fid", paramter.getFid());
		vars.put("price", paramter.getPrice());
		// time is added only when present, so a show bookmark without a time sends no time key at
		// all.
		if (paramter.getTime() != null) {
			vars.put("time", paramter.getTime());
		}
		vars.put("defaultpic", paramter.getDefaultpic());

		String getEditShowBookmark = postAPI("editShowBm", vars);

		EditShowBookmarkData editshowbookmarkdata = jsonParse.parseEditShowBookmark(getEditShowBookmark);

		return editshowbookmarkdata;
	}

	/**
	 * 获取Poi书签列表
	 */
	public ApplicationData doGetBookmarkList(PassParamter passParamter) {
		Map<String, String> vars = new HashMap<String, String>();
		// With no category set, no catid key is sent and the request is not narrowed by category.
		if (passParamter.getCatid() != null) {
			vars.put("catid", passParamter.getCatid());
		}

		// Paging comes from PageInfo ints, as in doGetCouponList. The result gets the page size
		// and current page number copied back.
		vars.put("count", "" + passParamter.getPageInfo().getPageRecordCount());
		vars.put("sid", "" + passParamter.getPageInfo().getSid());

		String content = postAPI("getBmList", vars);

		ApplicationData getdata = jsonParse.parseGetBookmarkList(content);

		if (getdata != null) {
			getdata.setPassParamter(passParamter);
			getdata.getPageInfo().setPageRecordCount(passParamter.getPageInfo().getPageRecordCount());
			getdata.getPageInfo().setCurPageNo(passParamter.getPageInfo().getCurPageNo());
		}

		return getdata;
	}

	/**
	 * 获取演出poi书签列表
	 */
	public ApplicationData doGetShowBookmarkList(PassParamter passParamter) {
		Map<String, String> vars = new HashMap<String, String>();

		// Sends paging only, with no category filter, and copies paging back the same way as
		// doGetBookmarkList.
		vars.put("count", "" + passParamter.getPageInfo().getPageRecordCount());
		vars.put("sid", "" + passParamter.getPageInfo().getSid());

		String content = postAPI("getShowBmList", vars);

		ApplicationData getdata = jsonParse.parseGetShowBookmarkList(content);

		if (getdata != null) {
			getdata.setPassParamter(passParamter);
			getdata.getPageInfo().setPageRecordCount(
					passParamter.getPageInfo().getPageRecordCount());
			getdata.getPageInfo().setCurPageNo(
					passParamter.getPageInfo().getCurPageNo());
		}

		return getdata;
	}

	/**
	 * 获取书签详情
	 * 
	 * @param catid
	 * @param bmid
	 */
	public ApplicationData doGetBookmarkDetailData(String catid, String bmid) {
		// Both the category id and the bookmark id are sent to fetch one bookmark's detail.
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("catid", catid);
		vars.put("bmid", bmid);

		String getbmdata = postAPI("getBm", vars);

		ApplicationData getdata = jsonParse.parseGetBookmarkDetailData(getbmdata);

		return getdata;
	}

	/**
	 * 获取演出书签详情
	 * 
	 * @param showbmid
	 */
	public ApplicationData doGetShowBookmarkDetailData(String showbmid) {
		// Show bookmarks are fetched by showbmid alone, with no category.
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("showbmid", showbmid);

		String getshowbmdata = postAPI("getShowBm", vars);

		ApplicationData getdata = jsonParse.parseGetShowBookmarkDetailData(getshowbmdata);

		return getdata;
	}

	/**
	 * 删除书签
	 * 
	 * @param bmidlist
	 */
	public boolean doDelBookmarkData(String bmidlist) {
		Map<String, String> vars = new HashMap<String, String>();
		// The id list is sent as one string exactly as the caller built it; nothing is split or
		// checked here.
		vars.put("bmidlist", bmidlist);

		String delBookmarkData = postAPI("deleteBmList", vars);

		// The result is only whether the response reports a success status. Any other detail in
		// the response is dropped.
		return systemparse.isSucceedStatus(delBookmarkData);
	}

	/**
	 * 删除演出书签
	 * 
	 * @param showbmidlist
	 */
	public boolean doDelShowBookmarkData(String showbmidlist) {
		Map<String, String> vars = new HashMap<String, String>();
		// Mirrors doDelBookmarkData for show bookmarks, with its own action and key names.
		vars.put("showbmidlist", showbmidlist);

		String delShowBookmarkData = postAPI("deleteShowBmList", vars);

		return systemparse.isSucceedStatus(delShowBookmarkData);
	}

	/**
	 * 获取导航好友列表
	 */
	public ApplicationData doGetFriendList(FriendParamter friendpara) {
		Map<String, String> vars = new HashMap<String, String>();

		// Sends every filter from the FriendParamter, from paging through profile fields such as
		// sex, age and constellation, plus the centre point.
		vars.put("count", friendpara.getCount());
		vars.put("sid", friendpara.getSid());
		vars.put("radius", friendpara.getRadius());
		vars.put("keyword", friendpara.getKeyword());
		vars.put("linfoid", friendpara.getLinfoid());
		vars.put("frdtype", friendpara.getFrdtype());
		vars.put("type", friendpara.getType());
		vars.put("sort", friendpara.getSort());
		vars.put("city", friendpara.getCity());
		vars.put("sex", friendpara.getSex());
		vars.put("age", friendpara.getAge());
		vars.put("marry", friendpara.getMarry());
		vars.put("area", friendpara.getArea());
		vars.put("constellation", friendpara.getConstellation());
		vars.put("centerlng", friendpara.getCenterlng());
		vars.put("centerlat", friendpara.getCenterlat());

		String getfriendlist = postAPI("getFrdList", vars);

		ApplicationData getdata = jsonParse.parseGetFriendList(getfriendlist);

		if (getdata != null) {
			// The request is stored with setFriendParamter rather than setPassParamter, so callers
			// paging a friend list must read it back through the friend getter.
			getdata.setFriendParamter(friendpara);
			// Same parseInt rule as the other string-paged lists: count and sid must be numeric or
			// this throws after the request is sent.
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(friendpara.getCount()));
			getdata.getPageInfo().setSid(Integer.parseInt(friendpara.getSid()));
		}

		return getdata;
	}

	/**
	 * 获取单个好友详细信息
	 * 
	 * @param frdidpara
	 */
	public ApplicationData doGetFriendData(String frdidpara) {

		Map<String, String> vars = new HashMap<String, String>();

		// Fetches a single friend by id.
		vars.put("frdid", frdidpara);

		String getfrienddata = postAPI("getFrd", vars);

		ApplicationData getdata = jsonParse.parseGetFriendData(getfrienddata);

		return getdata;
	}

	/**
	 * 删除好友列表
	 * 
	 * @param frdidlist
	 */
	public boolean doDelFriendData(String frdidlist) {
		Map<String, String> vars = new HashMap<String, String>();
		// The list string is sent unchanged, and the method returns only the success flag.
		vars.put("frdidlist", frdidlist);

		String delFriendData = postAPI("deleteFrdList", vars);

		return systemparse.isSucceedStatus(delFriendData);
	}

	/**
	 * 编辑好友关系
	 */
	public boolean doEditFriendRelation(String frdid, String relationtype,
			String msgcontent) {
		Map<String, String> vars = new HashMap<String, String>();
		// relationtype and msgcontent are passed through unchanged. The meaning of relationtype
		// values is decided by the receiving side.
		vars.put("frdid", frdid);
		vars.put("relationtype", relationtype);
		vars.put("msgcontent", msgcontent);

		String delFriendData = postAPI("editFrdRelation", vars);

		return systemparse.isSucceedStatus(delFriendData);
	}

	/**
	 * 获取好友的好友列表
	 */
	public ApplicationData doGetFriendFriendList(String frdid, FriendParamter friendpara) {
		Map<String, String> vars = new HashMap<String, String>();

		// Sends the friend's id with paging from FriendParamter. Unlike doGetFriendList, nothing
		// is copied onto the result afterwards, so it carries no request bean or paging.
		vars.put("frdid", frdid);
		vars.put("count", friendpara.getCount());
		vars.put("sid", friendpara.getSid());

		String getfriendfriendlist = postAPI("getFrdFrdList", vars);

		ApplicationData getdata = jsonParse.parseGetFriendFriendList(getfriendfriendlist);

		return getdata;
	}

	/**
	 * 获取周边消息列表
	 */
	public ApplicationData getMsgList(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		// Paging plus message type and sort order are sent; after parsing, count and sid are
		// copied back with the parseInt rule.
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		vars.put("msgtype", paramter.getMsgtype());
		vars.put("sort", paramter.getSort());
		
		String content = postAPI("getMsgList", vars);

		ApplicationData getdata = jsonParse.parseMsgListData(content);
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo()
					.setSid(Integer.parseInt(paramter.getSid()));

		}

		return getdata;
	}

	/**
	 * 获取单条消息
	 * 
	 * @param msgid
	 */
	public ApplicationData getMsg(String msgid) {

		Map<String, String> vars = new HashMap<String, String>();
		// Fetches one message by its id.
		vars.put("msgid", msgid);

		String content = postAPI("getMsg", vars);

		ApplicationData getdata = jsonParse.parseMsg(content);

		return getdata;
	}

	/**
	 * 消息转发给好友
	 */
	public AroundMsgData fwdAroundMsg(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		// Forwards an existing message by id. tofrdtype selects the recipients, and the reply is
		// parsed into AroundMsgData.
		vars.put("msgid", paramter.getMsgid());
		vars.put("tofrdtype", paramter.getTofrdtype());

		String content = postAPI("fwdMsg", vars);

		AroundMsgData getdata = jsonParse.parseFwdAroundMsg(content);

		return getdata;
	}

	/**
	 * 删除消息
	 * 
	 * @param msgidlist
	 */
	public boolean deleteMsglist(String msgidlist) {
		Map<String, String> vars = new HashMap<String, String>();
		// Deletion reports success only as a boolean.
		vars.put("msgidlist", msgidlist);

		String content = postAPI("deleteMsgList", vars);

		return systemparse.isSucceedStatus(content);
	}

	/**
	 * 发送好友消息
	 */
	public boolean editMsg(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// Text, recipient and an optional picture are sent. The picture is sent as name, type and
		// base64 content strings.
		vars.put("msgcontent", paramter.getMsgcontent());
		vars.put("msgtitle", paramter.getMsgtitle());
		vars.put("tofrdid", paramter.getTofrdid());
		vars.put("picname", paramter.getPicname());
		vars.put("pictype", paramter.getPictype());
		vars.put("picbase64", paramter.getPicbase64());

		String content = postAPI("editMsg", vars);

		return systemparse.isSucceedStatus(content);
	}

	/**
	 * 周边消息回复
	 */
	public boolean replyMsg(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// A reply is sent with the same three picture fields as editMsg and is tied to the
		// original message by msgid.
		vars.put("msgid", paramter.getMsgid());
		vars.put("replycontent", paramter.getReplycontent());
		vars.put("replytitle", paramter.getReplytitle());
		vars.put("picname", paramter.getPicname());
		vars.put("pictype", paramter.getPictype());
		vars.put("picbase64", paramter.getPicbase64());

		String content = postAPI("replyMsg", vars);

		return systemparse.isSucceedStatus(content);
	}

	/**
	 * 发送周边消息
	 */
	public AroundMsgData sendAroundMsg(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		// Unlike editMsg, this returns parsed AroundMsgData instead of a boolean, so the caller
		// receives what the parser extracts from the reply.
		vars.put("msgtype", paramter.getMsgtype());
		vars.put("msgcontent", paramter.getMsgcontent());
		vars.put("msgtitle", paramter.getMsgtitle());
		vars.put("tofrdtype", paramter.getTofrdtype());
		vars.put("pictype", paramter.getPictype());
		vars.put("picname", paramter.getPicname());
		vars.put("picbase64", paramter.getPicbase64());

		String content = postAPI("sendAroundMsg", vars);

		AroundMsgData getdata = jsonParse.parseAroundMsg(content);

		return getdata;
	}

	/**
	 * 创建自定义poi
	 * 
	 * @return 服务器返回的status，解析失败时为null
	 */
	public String createPoi(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("catid", paramter.getCatid());
		vars.put("picname", paramter.getPictype());
		
		// The POI's name, phone and address are sent under poiname, tel and addr.
		vars.put("poiname", paramter.getPoiname());
		vars.put("tel", paramter.getPoiphone());
		vars.put("addr", paramter.getPoiaddr());

		// The bean's centre coordinates are used as the position of the new POI.
		vars.put("poilat", paramter.getCenterlat());
		vars.put("poilng", paramter.getCenterlng());
		
		vars.put("picbase64", paramter.getPicbase64());

		String content = postAPI("editUgcPoi", vars);

		// Starts at null and stays null if parseStatus returns null. If parseStatus or getString
		// throws, for example on a missing status key, the exception is caught and printed, so
		// callers see null rather than an exception.
		String status = null;
		try {
			JSONObject jsonObject = jsonParse.parseStatus(content);
			if (jsonObject != null) {
				status = jsonObject.getString("status");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}
	
	/**
	 * 周边消息同步
	 */
	public ApplicationData syncMsg() {

		// No fields are sent; the action needs no arguments from this side.
		Map<String, String> vars = new HashMap<String, String>();

		String content = postAPI("syncMessage", vars);

		ApplicationData getdata = jsonParse.parseSyncMsg(content);

		return getdata;
	}
	
	/**
	 * 清除所有消息,周边消息和好友消息
	 */
	public String clearMsg() {
		Map<String, String> vars = new HashMap<String, String>();
		String contentUrl = postAPI("deleteAllMsg", vars);
		
		// Returns whatever string parseClearAllMsg extracts, without converting it to a boolean.
		return jsonParse.parseClearAllMsg(contentUrl);
	}
	
	
	/**
	 * 好友和群组消息同步
	 */
	public ApplicationData syncMsgNew(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		
		// This is the only method here that accepts a null bean. With no bean or no time, an empty
		// map is sent. Otherwise the time and the bean's msgid are sent as the latest points
		// already held, so both go together.
		if(paramter!=null && paramter.getTime()!=null){
			vars.put("latesttimelong", paramter.getTime());
			vars.put("latestgroupmsg", paramter.getMsgid());
		}
		
		String content = postAPI("syncMsg", vars);

		ApplicationData getdata = jsonParse.parseSyncMsgNew(content);

		return getdata;
	}

	/**
	 * 获取小区列表
	 */
	public ApplicationData getDistrictList(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		// Paging and search filters for housing estates.
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		vars.put("radius", paramter.getRadiu());
		vars.put("keyword", paramter.getKeyword());
		vars.put("type", paramter.getType());
		vars.put("sort", paramter.getSort());
		// The city is sent under the key cityname here, not city as in getPoiList. The same getter
		// feeds a differently named field.
		vars.put("cityname", paramter.getCity());
		vars.put("region", paramter.getRegion());
		vars.put("avgprice", paramter.getAvgprice());
		vars.put("centerlat", paramter.getCenterlat());
		vars.put("centerlng", paramter.getCenterlng());
		String content = postAPI("getDistrictList", vars);

		ApplicationData getdata = jsonParse.parseDistrictList(content);
		// Paging is copied back with the usual parseInt rule on count and sid.
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo().setSid(Integer.parseInt(paramter.getSid()));
		}

		return getdata;
	}
	
	/**
	 * 获取小区详细信息
	 */
	public ApplicationData getDistrict(String districtId) {

		Map<String, String> vars = new HashMap<String, String>();
		// The estate detail and its pictures are separate actions that both take only districtid.
		vars.put("districtid", districtId);
		
		String content = postAPI("getDistrict", vars);
		ApplicationData getdata = jsonParse.parseDistrict(content);

		return getdata;
	}

	/**
	 * 获取小区图片信息
	 */
	public ApplicationData getDistrictPicUrls(String districtId) {

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("districtid", districtId);
		
		String content = postAPI("getDistrictPicUrls", vars);
		ApplicationData getdata = jsonParse.parseDistrictPicUrls(content);

		return getdata;
	}
	
	
	/**
	 * 获取房屋列表
	 */
	public ApplicationData getHouseList(PassParamter paramter) {

		Map<String, String> vars = new HashMap<String, String>();
		// Sends the full set of house filters; each getter's value is sent as is, null included.
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		vars.put("radius", paramter.getRadiu());
		vars.put("keyword", paramter.getKeyword());
		vars.put("cityname", paramter.getCity());
		vars.put("region", paramter.getRegion());
		vars.put("type", paramter.getType());
		vars.put("housetype", paramter.getHousetype());
		vars.put("sort", paramter.getSort());
		vars.put("room", paramter.getRoom());
		vars.put("totalprice", paramter.getTotalprice());
		vars.put("avgprice", paramter.getAvgprice());
		vars.put("rentprice", paramter.getRentprice());
		vars.put("area", paramter.getArea());
		// districtid narrows the house list to one estate when the bean carries one.
		vars.put("districtid", paramter.getDistrictid());
		vars.put("centerlat", paramter.getCenterlat());
		vars.put("centerlng", paramter.getCenterlng());
		String content = postAPI("getHouseList", vars);

		ApplicationData getdata = jsonParse.parseHouseList(content);
		// Paging is copied back as in the other string-paged lists.
		if (getdata != null) {

			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo().setSid(Integer.parseInt(paramter.getSid()));
		}

		return getdata;
	}
	
	/**
	 * 获取房屋详细信息
	 */
	public ApplicationData getHouse(String houseType, String houseId) {

		Map<String, String> vars = new HashMap<String, String>();
		// A house is identified by both its type and its id, and both are needed.
		vars.put("housetype", houseType);
		vars.put("houseid", houseId);
		
		String content = postAPI("getHouse", vars);
		ApplicationData getdata = jsonParse.parseHouse(content);

		return getdata;
	}
	
	/**
	 * 获取房屋图片列表
	 */
	public ApplicationData getHousePicList(String housetype, String houseId) {

		Map<String, String> vars = new HashMap<String, String>();

		// Same two keys as getHouse, passed in the order housetype, houseId.
		vars.put("houseid", houseId);
		vars.put("housetype", housetype);
		
		String content = postAPI("getHousePicList", vars);

		ApplicationData getdata = jsonParse.parseHousePicList(content);

		return getdata;
	}
	
	
	/**
	 * 分享到MSN
	 */
	public ApplicationData shareMsn(String email, String emailpwd, String sharecontent) {

		Map<String, String> vars = new HashMap<String, String>();
		// The account password is sent as a plain form field alongside the share text.
		vars.put("email", email);
		vars.put("password", emailpwd);
		vars.put("sharecontent", sharecontent);

		String content = postAPI("shareMsn", vars);
		ApplicationData status = jsonParse.parseShareMSN(content);

		return status;
	}
	
	/**
	 * 分享到新浪微博
	 */
	public ApplicationData shareSina(String email, String emailpwd, String contentid, String type) {

		Map<String, String> vars = new HashMap<String, String>();
		// Shares by content id and type rather than free text, unlike shareMsn.
		vars.put("email", email);
		vars.put("password", emailpwd);
		vars.put("contentid", contentid);
		vars.put("type", type);

		String content = postAPI("shareSinawb", vars);
		ApplicationData status = jsonParse.parseShareSINA(content);

		return status;
	}
	/**
	 * 获取账号
	 */
	public ApplicationData getAccounts() {

		// No fields are sent.
		Map<String, String> vars = new HashMap<String, String>();

		String content = postAPI("getAccounts", vars);
		ApplicationData getdata = jsonParse.parseGetAccounts(content);

		return getdata;
	}
	
	
	/**
	 * 发送礼物
	 */
	public String sendGift(String frdid, String type) {

		Map<String, String> vars = new HashMap<String, String>();
		// The returned string is whatever parseSendGift extracts from the response.
		vars.put("frdid", frdid);
		vars.put("type", type);
		
		String content = postAPI("sendGift", vars);
		String status = jsonParse.parseSendGift(content);

		return status;
	}
	
	
	/**
	 * 写评论，评论内容为空时不提交
	 */
	public AroundMsgData reviewPoi(String poiid, String poiname, String catid, String reviewrank,String reviewcontent) {

		Map<String, String> vars = new HashMap<String, String>();
		// poiid, poiname, catid and reviewrank are always sent.
		vars.put("poiid", poiid);
		vars.put("poiname", poiname);
		vars.put("catid", catid);
		vars.put("reviewrank", reviewrank);
		// The review text key is left out when the text is null or empty, so a rating-only review
		// sends no reviewcontent key.
		if(reviewcontent!=null && (!"".equals(reviewcontent))){
			vars.put("reviewcontent", reviewcontent);
		}
		String content = postAPI("reviewPoi", vars);
		AroundMsgData reviewpoidata = jsonParse.parseReviewPoi(content);

		return reviewpoidata;
	}
	
	/**
	 * 关注用户
	 */
	public String subsUser(String frdid, String type) {

		Map<String, String> vars = new HashMap<String, String>();
		// subsUser and unSubsUser send identical fields and differ only in action name and parser.
		vars.put("frdid", frdid);
		vars.put("type", type);
		
		String content = postAPI("subsUser", vars);
		String status = jsonParse.parseSubsUser(content);

		return status;
	}
	
	/**
	 * 取消关注用户
	 */
	public String unSubsUser(String frdid, String type) {

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("frdid", frdid);
		vars.put("type", type);
		
		String content = postAPI("unsubsUser", vars);
		String status = jsonParse.parseUnSubsUser(content);

		return status;
	}
	
	/**
	 * 关注POI
	 */
	public String watchPoi(String poiid, String poistatus, String catid) {

		Map<String, String> vars = new HashMap<String, String>();
		// poistatus is passed through unchanged and parsed into a status string.
		vars.put("poiid", poiid);
		vars.put("poistatus", poistatus);
		vars.put("catid", catid);
		
		String content = postAPI("watchPoi", vars);
		String status = jsonParse.parseWatchPoi(content);

		return status;
	}
	
	
	/**
	 * 获取城市
	 */
	public ApplicationData doGetCity() {
		// No fields are sent.
		Map<String, String> vars = new HashMap<String, String>();

		String content = postAPI("getCity", vars);

		return jsonParse.parseGetCity(content);
	}
	
	/**
	 * 到这去
	 */
	public ApplicationData goPoi(PassMarkParamter para) {
		Map<String, String> vars = new HashMap<String, String>();
		// The bean's markid and markname are sent as the POI id and name, together with its
		// category and coordinates.
		vars.put("poiid", para.getMarkid());
		vars.put("poiname", para.getMarkname());
		vars.put("catid", para.getCatid());
		vars.put("poilng", para.getLng());
		vars.put("poilat", para.getLat());
		
		String content = postAPI("goPoi", vars);

		return jsonParse.parseGoPoi(content);
	}
	
	/**
	 * 获取到这去列表
	 */
	public ApplicationData doGetUserGoList(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// Only the friend id is sent, yet count and sid are parsed below. The bean must still hold
		// numeric strings for both.
		vars.put("frdid", paramter.getFriendid());

		String content = postAPI("getUserGoList", vars);

		ApplicationData getdata = jsonParse.parseGetUserGoList(content);

		if (getdata != null) {
			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo().setSid(Integer.parseInt(paramter.getSid()));
		}

		return getdata;
	}




	/**
	 * 获取客户端下载地址
	 */
	public ApplicationData dogetLinfoDownloadUrl() {
		// No fields are sent; the parser extracts the result from the reply.
		Map<String, String> vars = new HashMap<String, String>();

		String content = postAPI("getLinfoDownloadUrl", vars);

		return jsonParse.parseGetLinfoDownloadUrl(content);
	}

	
	/**
	 * 获取群组列表
	 */
	public ApplicationData doGetUserGroupList(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();

		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		vars.put("keyword", paramter.getKeyword());
		vars.put("type", paramter.getType());
		// The group id is sent under the key frdid for this action, while the other group methods
		// use groupid.
		vars.put("frdid", paramter.getGroupid());

		String content = postAPI("getGroupList", vars);

		ApplicationData getdata = jsonParse.parseGetUserGroupList(content);

		// Paging is copied back with the parseInt rule on count and sid.
		if (getdata != null) {
			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo().setSid(
					Integer.parseInt(paramter.getSid()));

		}

		return getdata;
	}
	
	/**
	 * 获取群组
	 */
	public ApplicationData doGetGroup(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// Fetches one group by its id.
		vars.put("groupid", paramter.getGroupid());

		String content = postAPI("getGroup", vars);

		ApplicationData getdata = jsonParse.parseGetGroup(content);

		return getdata;
	}
	
	/**
	 *	 修改群组
	 */
	public ApplicationData doEditGroup(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// Sends the group's new name and sign with its id.
		vars.put("groupid", paramter.getGroupid());
		vars.put("groupname", paramter.getGroupname());
		vars.put("groupsign", paramter.getGroupsign());

		String content = postAPI("editGroup", vars);

		ApplicationData getdata = jsonParse.parseEditGroup(content);

		return getdata;
	}
	
	/**
	 *	 获取群组联系人列表
	 */
	public ApplicationData doGetGroupMemberList(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// type is sent with paging to filter the member list; paging is copied back after parsing.
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		vars.put("type", paramter.getType());
		
		vars.put("groupid", paramter.getGroupid());

		String content = postAPI("getGroupMemberList", vars);

		ApplicationData getdata = jsonParse.parseGetGroupMemberList(content);

		if (getdata != null) {
			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo().setSid(
					Integer.parseInt(paramter.getSid()));

		}
		
		return getdata;
	}
	
	
	/**
	 *	 编辑群组关系
	 */
	public ApplicationData doEditGroupRelation(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		// type is passed through unchanged to say which relation change to apply.
		vars.put("groupid", paramter.getGroupid());
		vars.put("type", paramter.getType());

		String content = postAPI("editGroupRelation", vars);

		ApplicationData getdata = jsonParse.parseEditGroupRelation(content);

		return getdata;
	}
	
	/**
	 *	 管理群组联系人
	 */
	public ApplicationData doManageGroupMember(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("groupid", paramter.getGroupid());
		// The friend id list for the group is read from getFriendid and sent under frdidlist.
		vars.put("frdidlist", paramter.getFriendid());
		vars.put("type", paramter.getType());
		

		String content = postAPI("manageGroupMember", vars);

		ApplicationData getdata = jsonParse.parseManageGroupMember(content);

		return getdata;
	}
	
	/**
	 *	 发表群组讨论
	 */
	public ApplicationData doEditGroupMsg(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("groupid", paramter.getGroupid());
		// The message text comes from getMsgcontent and is sent under the content key.
		vars.put("content", paramter.getMsgcontent());
		
		String content = postAPI("editGroupMsg", vars);

		ApplicationData getdata = jsonParse.parseEditGroupMsg(content);

		return getdata;
	}
	
	/**
	 *	 获取群组讨论列表
	 */
	public ApplicationData doGetGroupMsgList(PassParamter paramter) {
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("count", paramter.getCount());
		vars.put("sid", paramter.getSid());
		
		// The bean's type value is sent under the key isdetail, so callers set type to control
		// that flag.
		vars.put("isdetail", paramter.getType());
		vars.put("groupid", paramter.getGroupid());
		

		String content = postAPI("getGroupMsgList", vars);

		ApplicationData getdata = jsonParse.parseGetGroupMsgList(content);

		// Paging is copied back as in the other string-paged lists.
		if (getdata != null) {
			getdata.setPassParamter(paramter);
			getdata.getPageInfo().setPageRecordCount(
					Integer.parseInt(paramter.getCount()));
			getdata.getPageInfo().setSid(
					Integer.parseInt(paramter.getSid()));

		}

		return getdata;
	}
	
	/**
	 * 编辑好友备注名
	 */
	public String editFrdNote(String frdid, String nickname) {

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("frdid", frdid);
		vars.put("nickname", nickname);
		
		String content = postAPI("editFrdNote", vars);
		// Uses the same parser as sendGift, so the returned status string has the same form as
		// sendGift's.
		String status = jsonParse.parseSendGift(content);

		return status;
	}

	/**
	 *	同步本地通讯录 
	 */
	public ApplicationData getContactList(String phone) {

		Map<String, String> vars = new HashMap<String, String>();
		// The phone argument is sent as the whole mobiles value, so any list of numbers must
		// already be joined by the caller.
		vars.put("mobiles", phone);
		
		String content = postAPI("syncContacts", vars);
		ApplicationData getdata = jsonParse.parseGetContactList(content);
		
		return getdata;
	
	}
	
	/**
	 *	同步SNS通讯录 
	 */
	public ApplicationData getSnsFriList(String type, String email, String password) {

		Map<String, String> vars = new HashMap<String, String>();
		// type chooses the network, and the account credentials are sent as plain form fields.
		vars.put("type", type);
		vars.put("email", email);
		vars.put("password", password);
		
		String content = postAPI("syncSnsContacts", vars);
		ApplicationData getdata = jsonParse.parseGetSnsFriList(content);
		
		return getdata;
	
	}
	
	
	
	/**
	 *	邀请同步后的SNS通讯录好友 
	 */
	public String inviteSNSContacts(String type,String email,String password,String friends,String text) {

		Map<String, String> vars = new HashMap<String, String>();
		// Uses the same credentials as getSnsFriList, plus the chosen friends string and
		// invitation text. The string result comes from parseInviteSNSContacts.
		vars.put("type", type);
		vars.put("email", email);
		vars.put("password", password);
		vars.put("friends", friends);
		vars.put("text", text);
		
		String content = postAPI("inviteSnsContacts", vars);
		String status = jsonParse.parseInviteSNSContacts(content);
		
		return status;
	
	}
}
