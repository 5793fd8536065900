/*
 * Runs numbered server and local-database requests off the UI thread and hands each result back to
 * the screen that asked for it. A caller passes a task id and an argument list to doMethod, which
 * records the caller as the current context, registers and refreshes the shared PositionInfo,
 * optionally opens the progress dialog, and queues the work on the general pool. runTask fills the
 * per-task result list in ResultData and updates shared DataUtil state, then a message is posted
 * to the static handler, which invokes the callback and decides whether to close the dialog.
 * Images take a separate path: getHttpImage serves them from the ResultData image cache or
 * downloads them on a smaller pool.
 */
package com.orange.linfo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.orange.linfo.ProgressBarDialog;
import com.orange.linfo.ThreadCallback;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.EditBookmarkData;
import com.orange.linfo.bean.EditShowBookmarkData;
import com.orange.linfo.bean.FriendParamter;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.GetUserInfoData;
import com.orange.linfo.bean.PassMarkParamter;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.bean.ReviewPOIParamter;
import com.orange.linfo.bean.StartClientData;
import com.orange.linfo.bean.UserParamter;
import com.orange.linfo.http.ApplicationAPI;
import com.orange.linfo.http.PositionInfo;
import com.orange.linfo.http.SystemAPI;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LinfoMainThread {
	/**
	 * Context of the most recent doMethod call. runTask reads it on a worker thread for the
	 * location lookup, so a task sees whichever context was stored last, not necessarily the one
	 * that queued it.
	 */
	public static Context mContext;
	/**
	 * Task ids shared by doMethod, runTask and the handler. A caller reads its results from
	 * ResultData.getResult with the same id after onCallbackFromThread delivers it.
	 */
	public final static int LOGON = 1;
	public final static int GETPOILIST = 2;
	public final static int GETPOI = 3;
	public final static int GETCOMMENTLIST = 4;
	public final static int GETSHOW = 5;
	public final static int GETSHOWLIST = 6;
	public final static int GETUSERINFO = 7;
	public final static int SENDCOUPON = 8;
	public final static int GETCOUPONLIST = 9;
	public final static int ADDGUESTMESSAGE = 10;
	public final static int EDITBOOKMARK = 11;
	public final static int EDITSHOWBM = 12;
	public final static int GETLOC = 13;
	public final static int EDITUSERINFO = 14;
	public final static int DOWNLOADIMAGE = 15;
	public final static int GETMSGLIST = 16;
	public final static int GETMSG = 17;
	public final static int DELMSGLIST = 18;
	public final static int EDITMSG = 19;
	public final static int REPLYMSG = 20;
	public final static int SENDAROUNDMSG = 21;

	/**
	 * Three-digit ids are separate tasks that share a prefix with a two-digit one. For example,
	 * 181 reads the local message database while 18 calls the server, and 351 only adds a location
	 * step before 35's list request.
	 */
	public final static int DELMSGLISTNEW = 181;
	public final static int DELMSGLISTNEWBYGROUP = 182;
	public final static int DELMSGLISTBYGROUP = 183;
	public final static int CREATEPOI = 184;
	public final static int GETMSGNEW = 171;
	public final static int GETMSGLISTNEW = 161;
	public final static int GETMSGLISTNEWBYGROUP = 162;
	public final static int GETSYSTEMMSGLISTNEW = 163;
	public final static int GETLINFOFRIMSGNEW = 164;
	public final static int GETBOOKMARKLIST = 22;
	public final static int GETSHOWBOOKMARKLIST = 23;
	public final static int GETBOOKMARKDETAILDATA = 24;
	public final static int GETSHOWBOOKMARKDETAILDATA = 25;
	public final static int DELBOOKMARKDATA = 26;
	public final static int DELSHOWBOOKMARKDATA = 27;
	public final static int SYNCMSG = 28;
	public final static int GETFRIENDLIST = 29;
	public final static int GETFRIENDDATA = 30;
	public final static int DELFRIENDDATA = 31;
	public final static int EDITFRIENDRELATION = 32;
	public final static int GETFRIENDFRIENDLIST = 33;
	public final static int CLEARMSG = 34;
	public final static int CLEARMSGNEW = 341;
	public final static int CLEARMSGNEWBYGROUP = 342;
	public final static int GETDISTRICTLIST = 35;
	public final static int GETDISTRICTLISTA = 351;
	public final static int GETDISTRICT = 36;
	public final static int GETDISTRICTPICURLS = 37;
	public final static int GETHOUSELIST = 38;
	public final static int GETHOUSE = 39;
	public final static int GETHOUSEPICLIST = 40;
	public final static int GETPOILISTA = 201;
	public final static int GETFRIENDLISTA = 291;
	public final static int GETHOUSELISTA = 381;
	public final static int SHAREMSN = 41;
	public final static int GETACCOUNTS = 42;
	public final static int SENDGIFT = 46;
	public final static int REVIEWPOI = 47;
	public final static int SUBSUSER = 48;
	public final static int UNSUBSUSER = 49;
	public final static int WATCHPOI = 50;
	public final static int GETCITY = 51;
	public final static int GOPOI = 52;
	public final static int GETUSERGOLIST = 53;
	public final static int GETCONTACTLIST = 54;
	public final static int GETLINFODOWNLOADURL = 55;
	public final static int GETSHOWLISTNEW = 56;
	public final static int GETSHOWCATEGORY = 57;
	public final static int GETUSERGROUPLIST = 58;
	public final static int GETGROUP = 59;
	public final static int EDITGROUP = 60;
	public final static int GETSHOWLISTA = 61;
	public final static int EDITGROUPRELATION = 62;
	public final static int MANAGEGROUPMEMBER = 63;
	public final static int EDITGROUPMSG = 64;
	public final static int GETGROUPMSGLIST = 65;
	public final static int GETGROUPMEMBERLIST = 66;
	public final static int GETUSERINDEX = 67;
	public final static int EDITFRDNOTE = 68;
	public final static int SHARESINAWB = 69;
	public final static int GETSNSFRILIST = 70;
	public final static int INVITESNSCONTACTS = 71;
	public final static int FWDAROUNDMSG = 72;
	public final static int GETMYLOC = 123;

	public final static int GETLAUNCHLIST = 165;
	public final static int GETLAUNCHCMTLIST = 166;
	public final static int EDITLAUNCHCMT = 167;

	/**
	 * runTask has no case for this id, so it reaches default and the list is left empty apart from
	 * a possible timeout marker.
	 */
	public final static int EXIT = 1000;
	/**
	 * Singleton reference cached by doMethod. getLocalDataFromFile returns false while it is still
	 * null, that is, before any doMethod call.
	 */
	private static PositionInfo positionInfo;

	/**
	 * One-shot override of the progress dialog: -1 means follow the caller's flag, 1 forces the
	 * dialog, any other value suppresses it. doMethod resets it to -1 at its end, so a value set
	 * before a call affects only that call.
	 */
	public static int globalShowProgressBarStatus = -1;

	/**
	 * Keeps the progress dialog open after GETLOC. It is set when GETLOC completes and cleared
	 * only when GETFRIENDLISTA, GETDISTRICTLISTA or GETPOILISTA complete, so other tasks finishing
	 * in between leave the dialog showing.
	 */
	public static boolean flag_dialog = false;

	// 系统API
	private static SystemAPI systemApi = new SystemAPI();
	// 应用API
	private static ApplicationAPI applicationApi = new ApplicationAPI();
	/**
	 * threadid 对应 uicontext 的map
	 */
	private static HashMap<Integer, Context> contextMap = new HashMap<Integer, Context>();

	/**
	 * Prefix of the SharedPreferences file name. The device IMSI is appended, so each SIM has its
	 * own saved location.
	 */
	private static String LINFOLOCALDATA = "Linfo_localdata_";

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * initialises this class, and callbacks run there. Task messages (what 0) and image messages
	 * (what 1) are handled alike, because msg.what is never inspected.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle msgparas = msg.getData();
			// 调用方法的类
			ThreadCallback taskCallback = (ThreadCallback) msgparas.get("cb");
			// Image messages carry no isShowProgressBar key, so getBoolean yields false and image
			// downloads never touch the dialog.
			int taskid = msgparas.getInt("taskid");
			boolean isShowProgressBar = msgparas
					.getBoolean("isShowProgressBar");

			// A null callback is dropped silently, which happens for image downloads requested
			// without a callback.
			if (taskCallback != null) {
				Log.v("detailTask", "onPostExecute..........");
				// The callback runs before any dialog handling, so it can still see the dialog
				// open.
				taskCallback.onCallbackFromThread(taskid);
				Log.v("detailTask", "onPostExecute..........taskid="+ taskid);
				// Only calls that doMethod marked as having shown the dialog may clear the flag
				// and close it.
				if (isShowProgressBar) {
					DataUtil.setProgressBarDialogShowFlag(false);
					// Trace: GETLOC completes, flag_dialog becomes true and the dialog stays;
					// GETPOI completes next and the dialog still stays; GETPOILISTA completes, the
					// flag drops to false and the dialog closes.
					if (taskid == LinfoMainThread.GETLOC) {
						flag_dialog = true;
					}
					if (taskid == LinfoMainThread.GETFRIENDLISTA
							|| taskid == LinfoMainThread.GETDISTRICTLISTA
							|| taskid == LinfoMainThread.GETPOILISTA) {
						flag_dialog = false;
					}
					// Resetting flag_dialog inside this branch has no effect, because it is
					// already false here.
					if (!flag_dialog) {
						ProgressBarDialog.closePage();
						flag_dialog = false;
					}

				}

			} // end if (taskCallback != null) {

		}
	};

	/**
	 * 具体的调用方法
	 * 
	 * @param cb
	 * @param methodid
	 * @param parameters
	 */

	public static void doMethod(final ThreadCallback cb, final int methodid,
			final ArrayList parameters) {
		// Defaults to asking for the progress dialog.
		doMethod(cb, methodid, parameters, true);
	}

	public static void doMethod(final ThreadCallback cb, final int methodid,
			final ArrayList parameters, boolean isShowProgressBar) {
	
		boolean bShowPB = false;

		// The normal path needs a non-null argument list and a positive id. Otherwise the else
		// branch still queues the task, but opens no dialog.
		if (parameters != null && methodid > 0) {

			// The callback must also be a Context, because it is used for system services and as
			// the dialog's owner.
			Context uictx = (Context) cb;


			mContext = (Context) cb;

			// Keyed by task id, so a later call with the same id replaces the stored context.
			contextMap.put(methodid, uictx);

			// The telephony and location managers are registered with PositionInfo only on the
			// first call. Later calls just take the singleton.
			if (!PositionInfo.getInstance().isTmRegistered()) {// 只启动一次
				positionInfo = PositionInfo.getInstance();

				positionInfo.registerTelManger(
						(TelephonyManager) uictx
								.getSystemService(Context.TELEPHONY_SERVICE),
						(LocationManager) uictx
								.getSystemService(Context.LOCATION_SERVICE));
			} else {
				positionInfo = PositionInfo.getInstance();
			}

			Log.v("doMethod...", "globalShowProgressBarStatus="
					+ LinfoMainThread.globalShowProgressBarStatus
					+ ",isShowProgressBar=" + isShowProgressBar + ",cb=" + cb);

			// 用户设置了显示，工程里没更改过设置，才显示，因为有些不需要
			if ((LinfoMainThread.globalShowProgressBarStatus == -1
					&& isShowProgressBar && cb != null)
					|| (LinfoMainThread.globalShowProgressBarStatus == 1)) {
				// Trace with status -1: isShowProgressBar true opens the dialog, false does not.
				// With status 1 it opens even when the caller passed false; with status 0 it stays
				// closed even when the caller passed true.
				ProgressBarDialog.show(uictx);
				bShowPB = true; // 说明LinfoProgressBar打开了
			}

			// Refreshed before the task is queued, so location-based tasks read fresh cell and GPS
			// values through getLocalDataFromFile.
			positionInfo.refreshPoistionInfo();

			// bShowPB, not the caller's flag, is passed on, so the handler closes only a dialog
			// that this call actually opened.
			startWork(cb, methodid, parameters, bShowPB);

		} else {
			// No dialog is opened here, but the caller's flag is passed through unchanged. If it
			// is true, the handler will still clear the progress flag and may close a dialog
			// opened by another call.
			Context uictx = (Context) cb;

			mContext = (Context) cb;

			if (!PositionInfo.getInstance().isTmRegistered()) {// 只启动一次
				positionInfo = PositionInfo.getInstance();

				positionInfo.registerTelManger(
						(TelephonyManager) uictx
								.getSystemService(Context.TELEPHONY_SERVICE),
						(LocationManager) uictx
								.getSystemService(Context.LOCATION_SERVICE));
			} else {
				positionInfo = PositionInfo.getInstance();
			}

			positionInfo.refreshPoistionInfo();

			startWork(cb, methodid, parameters, isShowProgressBar);

		}

		// Runs after both branches, so the override never carries over to the next call.
		LinfoMainThread.globalShowProgressBarStatus = -1;

	}

	/**
	 * 
	 * @param cb
	 *            回调的类实例
	 * @param taskid
	 *            执行的任务号
	 * @param parameters
	 *            执行方法所需要的参数
	 */
	private static void startWork(final ThreadCallback cb, final int taskid,
			final ArrayList parameters, final boolean isShowProgressBar) {
		// Both steps run on one pool thread: runTask fills the result list first, then the message
		// is posted, so results are complete when the callback runs.
		try {
			Runnable task = new Runnable() {
				public void run() {
					// doTask 任务函数
					runTask(taskid, parameters);

					Bundle msgparas = new Bundle();
					// The callback object itself travels in the Bundle, so it has to be
					// Serializable for putSerializable.
					msgparas.putSerializable("cb", cb);
					msgparas.putInt("taskid", taskid);
					msgparas.putBoolean("isShowProgressBar", isShowProgressBar);
					Message msg = new Message();
					msg.what = 0;
					msg.setData(msgparas);
					handler.sendMessage(msg);
				}
			};
			// An exception while queuing is only printed. In that case no message is posted, and
			// an opened dialog is not closed by this call.
			threadPool.execute(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the general task pool is affected; image downloads on threadPool_image continue.
	 */
	public static void stopAllTask() {
		threadPool.stop();
	}

	/**
	 * Calls restart on the general pool only; what restart does to queued or running tasks depends
	 * on ThreadPool.
	 */
	public static void stopCurrentTask() {
		threadPool.restart();
	}


	/**
	 * 获取图片
	 * @param cb
	 * @param picurl
	 * @return
	 */
	public static Bitmap getHttpImage( final ThreadCallback cb,
			final String picurl) {

		// Cache lookup by URL. On a hit the callback runs at once, on the calling thread, before
		// the bitmap is returned.
		Bitmap bm = ResultData.imageMaps.get(picurl);
		if (bm != null) {
			// The callback is optional on a hit, so a caller can use this as a plain cache read.
			if(cb != null) {
			cb.onCallbackFromThread(DOWNLOADIMAGE);
		}
		} else {
			// On a miss the download is queued and null is returned. The caller gets a
			// DOWNLOADIMAGE callback later and must call again to read the bitmap from the cache.
			try {
				Runnable task = new Runnable() {
					public void run() {
					
						Log.v("get Http Image",picurl);
						
						Bitmap bm = systemApi.downloadImage(picurl);
						// The downloaded bitmap is stored under its URL before the message is
						// sent, so a repeat call from the callback hits the cache.
						ResultData.putImage(picurl, bm);

						Bundle msgparas = new Bundle();
						msgparas.putSerializable("cb", cb);
						msgparas.putInt("taskid", DOWNLOADIMAGE);
						Message msg = new Message();
						msg.what = 1;
						msg.setData(msgparas);

						handler.sendMessage(msg);
					}
				};
				threadPool_image.execute(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// bm is still null here after a miss; the assignment only makes the asynchronous case
			// explicit.
			bm = null;
		}
		return bm;
	}

	private static void runTask(final int taskid, final ArrayList parms) {
		// 获取结果列表

		ArrayList result = ResultData.getResult(taskid);
		// Each task id owns one reusable list in ResultData, emptied at the start of every run.
		// Calls with the same id therefore overwrite each other's results.
		result.clear();

		switch (taskid) {

		case LOGON:
			// 执行帐号注册，登录
			
			Log.i("test", "parms.get(4) : " + parms.get(4));
			// Five arguments, each turned into text by String.valueOf. A null element becomes the
			// string "null", not null.
			StartClientData startclientdata = systemApi.doStartClient(String
					.valueOf(parms.get(0)),
					String.valueOf(parms.get(1)), String.valueOf(parms.get(2)),
					String.valueOf(parms.get(3)), String.valueOf(parms.get(4)));
			if (startclientdata != null) {
				result.add(startclientdata);

				// 热点关键字
				String t = startclientdata.getHotkeywords();
				// Hot keywords replace the shared value only when the reply has a real value;
				// null, empty and the text "null" keep the previous keywords.
				if (t != null && !"".equals(t) && !"null".equals(t)) {
					DataUtil.hotkeywords = t;
				}
			}
			break;

		case GETPOILIST:

			// The search centre comes from DataUtil.mapData, overwriting any centre the caller put
			// in the parameter object.
			PassParamter pp = (PassParamter) parms.get(0);
			pp.setCenterlat(DataUtil.mapData.getCenterLat());
			pp.setCenterlng(DataUtil.mapData.getCenterLon());

			ApplicationData poilistdata = applicationApi.getPoiList(pp);
			if (poilistdata != null) {
				result.add(poilistdata);
				// The shared search result is cleared before being replaced, so screens reading
				// DataUtil see only this list.
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(poilistdata);
			}
			break;

		case GETPOI:
			ApplicationData poidata = applicationApi.getPoiDetail(String
					.valueOf(parms.get(0)), String.valueOf(parms.get(1)));

			if (poidata != null) {
				// Only the inner data is returned, while the full reply is kept in DataUtil for
				// the coupon screen.
				result.add(poidata.getApplicationdata());
				DataUtil.setCouponPoiData(poidata);
			}
			break;
		case GETCOMMENTLIST:

			ApplicationData commentlistdata = applicationApi.getPoiComment(
					String.valueOf(parms.get(0)), String.valueOf(parms.get(1)),
					String.valueOf(parms.get(2)), String.valueOf(parms.get(3)));
			if (commentlistdata != null) {
				// Two entries: the comment data at index 0 and the total at index 1.
				result.add(commentlistdata.getApplicationdata());
				result.add(commentlistdata.getTotal());
			}
			break;

		case GETSHOW:
			ApplicationData showdata = applicationApi.getShowDetail(String
					.valueOf(parms.get(0)));
			if (showdata != null) {
				result.add(showdata.getApplicationdata());
			}
			break;

		case GETSHOWLIST:
			PassParamter pp1 = (PassParamter) parms.get(0);
			pp1.setCenterlat(DataUtil.mapData.getCenterLat());
			pp1.setCenterlng(DataUtil.mapData.getCenterLon());

			ApplicationData showlistdata = applicationApi.getShowList(pp1);
			if (showlistdata != null) {
				result.add(showlistdata);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(showlistdata);
			}
			break;

		case GETUSERINFO:

			GetUserInfoData getuserinfodata = systemApi
					.doGetUserInfo(String.valueOf(parms.get(0)));
			if (getuserinfodata != null) {
				result.add(getuserinfodata);
			}
			break;

		case SENDCOUPON:

			// The boolean is always added, so index 0 holds the outcome whether it succeeded or
			// not.
			boolean isSendCoupon = systemApi.doSendCoupon(String.valueOf(parms
					.get(0)), String.valueOf(parms.get(1)));
			result.add(isSendCoupon);

			break;
		case GETCOUPONLIST:

			ApplicationData getcouponlistdata = applicationApi
					.doGetCouponList((PassParamter) parms.get(0));
			if (getcouponlistdata != null) {
				result.add(getcouponlistdata);
			}
			break;

		case ADDGUESTMESSAGE:

			boolean isAddGuestMessage = systemApi
					.doAddGuestMessage(String.valueOf(parms.get(0)));
			result.add(isAddGuestMessage);

			break;

		case EDITBOOKMARK:

			EditBookmarkData editbookmark = applicationApi
					.doEditBookmark((PassMarkParamter) parms.get(0));
			if (editbookmark != null) {
				result.add(editbookmark);
			}
			break;

		case EDITSHOWBM:

			EditShowBookmarkData editshowbookmark = applicationApi
					.doEditShowBookmark((PassMarkParamter) parms.get(0));
			if (editshowbookmark != null) {
				result.add(editshowbookmark);
			}
			break;

		case GETLOC:

			GetLocData getlocdata = systemApi.doGetLoc(String.valueOf(parms
					.get(0)), String.valueOf(parms.get(1)), String
					.valueOf(parms.get(2)));

			if (getlocdata != null) {
				result.add(getlocdata);
			}

			break;

		case EDITUSERINFO:

			boolean isEditUserInfo = systemApi
					.doEditUserInfo((UserParamter) parms.get(0));
			result.add(isEditUserInfo);

			break;

		case GETMSGLIST:
			ApplicationData msglistdata = null;
			PassParamter msgpp = (PassParamter) parms.get(0);

			// The server list also replaces the message-specific shared result, not the general
			// search result.
			msglistdata = applicationApi.getMsgList(msgpp);

			if (msglistdata != null) {
				result.add(msglistdata);
				DataUtil.clear_msg();
				DataUtil.setApplicationDataSearchResutl_msg(msglistdata);
			}

			break;

		case GETMSGLISTNEW:
			ApplicationData msglistdataNew = null;
			PassParamter msgpppNew = (PassParamter) parms.get(0);

			/**
			 * 获取数据库里面的消息
			 */
			if (HeartBeatUtilNew.getMsgDB() != null) {
				// Read from the local message database, not the server. If the database is absent,
				// the list stays empty.
				msglistdataNew = HeartBeatUtilNew.getMsgDB()
						.getGroupViewMsgListFromDB();
				// The total is the number of rows returned, so paging reports one page containing
				// everything. Example: 7 rows give total 7 whatever count was asked.
				long total = 0;
				if (msglistdataNew != null
						&& msglistdataNew.getApplicationdata() != null
						&& msglistdataNew.getApplicationdata().size() > 0) {
					total = msglistdataNew.getApplicationdata().size();
				}

				if (msglistdataNew != null) {
					msglistdataNew.setTotal(String.valueOf(total));
					// count and sid must be numeric strings; Integer.parseInt throws otherwise and
					// the task ends without a result.
					msglistdataNew.getPageInfo().setPageRecordCount(
							Integer.parseInt(msgpppNew.getCount()));
					msglistdataNew.getPageInfo().setSid(
							Integer.parseInt(msgpppNew.getSid()));
					msglistdataNew.getPageInfo().setTotal((int) total);
				}
			}

			if (msglistdataNew != null) {
				result.add(msglistdataNew);
				DataUtil.clear_msg();
				DataUtil.setApplicationDataSearchResutl_msg(msglistdataNew);
			}

			break;
		case GETMSGLISTNEWBYGROUP:
			/**
			 * 获取数据库里面的消息
			 */

			ApplicationData groupmsglistdataNew = null;
			PassParamter msgGroupPP = (PassParamter) parms.get(0);

			// sid is 1-based and converted to a 0-based offset. Example: sid "21" with count "10"
			// reads rows 20 to 29 of that friend's conversation.
			long count = Integer.parseInt(msgGroupPP.getCount());
			long startIndex = Integer.parseInt(msgGroupPP.getSid()) - 1;
			if (HeartBeatUtilNew.getMsgDB() != null) {
				groupmsglistdataNew = HeartBeatUtilNew.getMsgDB()
						.getMsgScrollListByGroupFromDB(startIndex, count,
								msgGroupPP.getFriendid());
				// The total is the database count for the friend, not the page size, so paging can
				// continue past this page.
				long total_group = HeartBeatUtilNew.getMsgDB()
						.getGroupTotalCount(msgGroupPP.getFriendid());
				if (groupmsglistdataNew != null) {
					groupmsglistdataNew.setTotal(String.valueOf(total_group));
					// subTotal carries the friend's unread count from the same database.
					groupmsglistdataNew.setsubTotal(String
							.valueOf(HeartBeatUtilNew.getMsgDB()
									.getGroupUnreadCount(msgGroupPP.getFriendid())));

					groupmsglistdataNew.getPageInfo().setPageRecordCount(
							Integer.parseInt(msgGroupPP.getCount()));
					groupmsglistdataNew.getPageInfo().setSid(
							Integer.parseInt(msgGroupPP.getSid()));
					groupmsglistdataNew.getPageInfo().setTotal((int) total_group);
				}

			}

			if (groupmsglistdataNew != null) {
				result.add(groupmsglistdataNew);
				DataUtil.clear_msg();
				DataUtil.setApplicationDataSearchResutl_msg(groupmsglistdataNew);
			}
			break;
		case GETSYSTEMMSGLISTNEW:
			/**
			 * 获取数据库里面的消息
			 */
			ApplicationData systemmsglistdataNew = null;
			PassParamter systemmsgpp = (PassParamter) parms.get(0);
			if (HeartBeatUtilNew.getMsgDB() != null) {
				// Same scheme as GETMSGLISTNEW, but limited to system messages. The parameter
				// object only feeds the page info.
				systemmsglistdataNew = HeartBeatUtilNew.getMsgDB()
						.getAllSystemMsgFromDB();
				long total = 0;
				if (systemmsglistdataNew != null
						&& systemmsglistdataNew.getApplicationdata() != null
						&& systemmsglistdataNew.getApplicationdata().size() > 0) {
					total = systemmsglistdataNew.getApplicationdata().size();
				}

				if (systemmsglistdataNew != null) {
					systemmsglistdataNew.setTotal(String.valueOf(total));
					systemmsglistdataNew.getPageInfo().setPageRecordCount(
							Integer.parseInt(systemmsgpp.getCount()));
					systemmsglistdataNew.getPageInfo().setSid(
							Integer.parseInt(systemmsgpp.getSid()));
					systemmsglistdataNew.getPageInfo().setTotal((int) total);
				}
			}

			if (systemmsglistdataNew != null) {
				result.add(systemmsglistdataNew);
				DataUtil.clear_msg();
				DataUtil.setApplicationDataSearchResutl_msg(systemmsglistdataNew);
			}

			break;
		case GETLINFOFRIMSGNEW:
			ApplicationData linfofrimsglistdataNew = null;
			PassParamter linfofrimsgpp = (PassParamter) parms.get(0);
			if (HeartBeatUtilNew.getMsgDB() != null) {
				// Same scheme again, for the messages returned by getAllLinfoFriMsgFromDB.
				linfofrimsglistdataNew = HeartBeatUtilNew.getMsgDB()
						.getAllLinfoFriMsgFromDB();
				long total = 0;
				if (linfofrimsglistdataNew != null
						&& linfofrimsglistdataNew.getApplicationdata() != null
						&& linfofrimsglistdataNew.getApplicationdata().size() > 0) {
					total = linfofrimsglistdataNew.getApplicationdata().size();
				}

				if (linfofrimsglistdataNew != null) {
					linfofrimsglistdataNew.setTotal(String.valueOf(total));
					linfofrimsglistdataNew.getPageInfo().setPageRecordCount(
							Integer.parseInt(linfofrimsgpp.getCount()));
					linfofrimsglistdataNew.getPageInfo().setSid(
							Integer.parseInt(linfofrimsgpp.getSid()));
					linfofrimsglistdataNew.getPageInfo().setTotal((int) total);
				}
			}

			if (linfofrimsglistdataNew != null) {
				result.add(linfofrimsglistdataNew);
				DataUtil.clear_msg();
				DataUtil.setApplicationDataSearchResutl_msg(linfofrimsglistdataNew);
			}

			break;
		case GETMSG:

			ApplicationData msgdata = applicationApi.getMsg(String
					.valueOf(parms.get(0)));

			if (msgdata != null) {
				result.add(msgdata);
			}

			break;
		case GETMSGNEW:

			ApplicationData msgnewdata = null;
			if (HeartBeatUtilNew.getMsgDB() != null) {
				// Looked up locally by the id in argument 0. No result is added when the database
				// is absent or nothing matches.
				msgnewdata = HeartBeatUtilNew.getMsgDB()
						.getMsgFromDBByMsgId(String.valueOf(parms.get(0)));
			}
			if (msgnewdata != null) {
				result.add(msgnewdata);
			}

			break;

		case DELMSGLIST:

			boolean deleteResult = applicationApi.deleteMsglist(String
					.valueOf(parms.get(0)));
			result.add(deleteResult);

			break;

		case DELMSGLISTNEW:
			// The boolean is added only when the database exists, so an empty list here means
			// there was no database.
			if (HeartBeatUtilNew.getMsgDB() != null) {
				boolean deletemsg = HeartBeatUtilNew.getMsgDB().deleteMsg(
						String.valueOf(parms.get(0)));
				result.add(deletemsg);
			}

			break;

		case DELMSGLISTNEWBYGROUP:
			if (HeartBeatUtilNew.getMsgDB() != null) {
				// The whole parameter list goes to the DB: message ids here, friend ids for DELMSGLISTBYGROUP.
				boolean deletegroupmsg = HeartBeatUtilNew.getMsgDB()
						.deleteGroupMsgByMsgid(parms);
				result.add(deletegroupmsg);
			}

			break;
		case DELMSGLISTBYGROUP:
			if (HeartBeatUtilNew.getMsgDB() != null) {
				boolean deletemsglist = HeartBeatUtilNew.getMsgDB()
						.deleteGroupMsgByFrdid(parms);
				result.add(deletemsglist);
			}

			break;

		case EDITMSG:

			PassParamter editParamter = (PassParamter) parms.get(0);

			// The outcome is always added, even when it is false.
			boolean editResult = applicationApi.editMsg(editParamter);
			result.add(editResult);

			break;
		case REPLYMSG:

			PassParamter replyParamter = (PassParamter) parms.get(0);

			boolean replyResult = applicationApi.replyMsg(replyParamter);
			result.add(replyResult);

			break;
		case SENDAROUNDMSG:

			PassParamter sendRoundParamter = (PassParamter) parms.get(0);

			AroundMsgData sendRoundData = applicationApi
					.sendAroundMsg(sendRoundParamter);

			if (sendRoundData != null) {
				result.add(sendRoundData);
			}

			break;
		case GETBOOKMARKLIST:
			ApplicationData getbmlist = applicationApi
					.doGetBookmarkList((PassParamter) parms.get(0));

			if (getbmlist != null) {
				result.add(getbmlist);
			}

			break;
		case GETSHOWBOOKMARKLIST:

			ApplicationData getshowbmlist = applicationApi
					.doGetShowBookmarkList((PassParamter) parms.get(0));

			if (getshowbmlist != null) {
				result.add(getshowbmlist);
			}

			break;
		case GETBOOKMARKDETAILDATA:

			ApplicationData getbmdetail = applicationApi
					.doGetBookmarkDetailData(String.valueOf(parms.get(0)),
							String.valueOf(parms.get(1)));

			if (getbmdetail != null) {
				result.add(getbmdetail.getApplicationdata());
			}
			break;

		case GETSHOWBOOKMARKDETAILDATA:

			ApplicationData getshowbmdetail = applicationApi
					.doGetShowBookmarkDetailData(String.valueOf(parms.get(0)));

			if (getshowbmdetail != null) {
				result.add(getshowbmdetail.getApplicationdata());
			}
			break;

		case DELBOOKMARKDATA:

			boolean isDelBmData = applicationApi.doDelBookmarkData(String
					.valueOf(parms.get(0)));
			result.add(isDelBmData);

			break;
		case DELSHOWBOOKMARKDATA:

			boolean isDelShowBmData = applicationApi
					.doDelShowBookmarkData(String.valueOf(parms.get(0)));
			result.add(isDelShowBmData);

			break;
		case SYNCMSG:

			ApplicationData syncMsgData = applicationApi.syncMsg();

			if (syncMsgData != null) {
				result.add(syncMsgData);
			}

			break;
		case GETFRIENDLIST:
			((FriendParamter) parms.get(0)).setCenterlat(DataUtil.mapData
					.getCenterLat());
			((FriendParamter) parms.get(0)).setCenterlng(DataUtil.mapData
					.getCenterLon());

			// The centre was written into the same parameter object just above, so the request
			// uses the current map centre.
			ApplicationData getfriendlist = applicationApi
					.doGetFriendList((FriendParamter) parms.get(0));
			if (getfriendlist != null) {
				result.add(getfriendlist);
				DataUtil.clear();
				getfriendlist.getApplicationdata();
				DataUtil.setApplicationDataSearchResutl(getfriendlist);
			}

			break;
		case GETFRIENDDATA:

			ApplicationData getfrienddata = applicationApi
					.doGetFriendData(String.valueOf(parms.get(0)));

			if (getfrienddata != null) {
				result.add(getfrienddata);
				DataUtil.clear_frddetail();
				DataUtil.setApplicationDataSearchResutl_frddetail(getfrienddata);
			}

			break;
		case DELFRIENDDATA:

			boolean isDelFriendData = applicationApi.doDelFriendData(String
					.valueOf(parms.get(0)));
			result.add(isDelFriendData);

			break;
		case EDITFRIENDRELATION:

			boolean isEditFriendRelation = applicationApi
					.doEditFriendRelation(String.valueOf(parms.get(0)), String
							.valueOf(parms.get(1)), String.valueOf(parms.get(2)));
			result.add(isEditFriendRelation);

			break;
		case GETFRIENDFRIENDLIST:

			// Argument order is reversed relative to the call: index 1 is the id string and index
			// 0 the FriendParamter.
			ApplicationData getfriendfriendlist = applicationApi
					.doGetFriendFriendList(String.valueOf(parms.get(1)),
							(FriendParamter) parms.get(0));
			if (getfriendfriendlist != null) {
				result.add(getfriendfriendlist);
			}

			break;
		case CLEARMSG:

			// The server status string is added as is, including null.
			String clearmsgStatus = applicationApi.clearMsg();
			result.add(clearmsgStatus);

			break;
		case CLEARMSGNEW:
			// Local variant: "2000" is added when deleteAllMsg returns true and "2001" when it
			// returns false. A null entry is still added when the database is absent.
			String clearmsg = null;
			if (HeartBeatUtilNew.getMsgDB() != null) {
				boolean deleteAll = HeartBeatUtilNew.getMsgDB()
						.deleteAllMsg();
				if (deleteAll) {
					clearmsg = "2000";
				} else {
					clearmsg = "2001";
				}

			}

			result.add(clearmsg);

			break;
		case CLEARMSGNEWBYGROUP:
			String cleargroupmsg = null;
			// Same codes as CLEARMSGNEW, for a single friend's messages given by argument 0.
			String frdid = String.valueOf(parms.get(0));
			if (HeartBeatUtilNew.getMsgDB() != null) {
				boolean deleteGroupMsg = HeartBeatUtilNew.getMsgDB()
						.deleteAllMsgByGroup(frdid);
				if (deleteGroupMsg) {
					cleargroupmsg = "2000";
				} else {
					cleargroupmsg = "2001";
				}

			}

			result.add(cleargroupmsg);

			break;
		// First fixes the map centre, then falls through into GETDISTRICTLIST. Saved local data is
		// tried first; a network location request is made only when that fails.
		case GETDISTRICTLISTA:
			if (!getLocalDataFromFile(mContext)) {
				// 如果没有 自动请求定位
				GetLocData getlocdata2 = systemApi.doGetLoc("1", null, null);
				// Without any location the case breaks out before the list request, so the result
				// list stays empty and the location-ready flag is false.
				if (getlocdata2 == null) {
					DataUtil.setGetLocDataReady(false);
					break;
				}

				else {
					DataUtil.setGetLocDataReady(true);
					DataUtil.gld = getlocdata2;
				}
			}// 请求网络完毕后 或者 从本地读取成功

			// 优先使用 交通数据
			if (DataUtil.gld_transport != null
					&& DataUtil.gld_transport.getLat() != null) {

				DataUtil.setGetLocDataReady(true);
				DataUtil.mapData.setCenterLat(DataUtil.gld_transport.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld_transport.getLng());

			} else if (DataUtil.gld != null) {

				// If neither location is available, mapData keeps its previous centre.
				DataUtil.mapData.setCenterLat(DataUtil.gld.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld.getLng());

			}

		// Reached either directly or by falling through from GETDISTRICTLISTA; in both cases the
		// request uses whatever centre mapData holds at this point.
		case GETDISTRICTLIST:
			PassParamter districtpp = (PassParamter) parms.get(0);
			districtpp.setCenterlat(DataUtil.mapData.getCenterLat());
			districtpp.setCenterlng(DataUtil.mapData.getCenterLon());

			ApplicationData districtlist = applicationApi
					.getDistrictList(districtpp);
			if (districtlist != null) {
				result.add(districtlist);

				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(districtlist);

			}

			break;

		case GETDISTRICT:

			ApplicationData districtdata = applicationApi
					.getDistrict(String.valueOf(parms.get(0)));

			if (districtdata != null) {
				result.add(districtdata);
			}

			break;
		case GETDISTRICTPICURLS:

			ApplicationData districturls = applicationApi
					.getDistrictPicUrls(String.valueOf(parms.get(0)));

			if (districturls != null) {
				result.add(districturls);
			}

			break;

		// Same location preparation as GETDISTRICTLISTA, then falls through into GETHOUSELIST.
		case GETHOUSELISTA:

			if (!getLocalDataFromFile(mContext)) {
				GetLocData getlocdata2 = systemApi.doGetLoc("1", null, null);
				if (getlocdata2 == null) {
					DataUtil.setGetLocDataReady(false);
					break;
				}

				else {
					DataUtil.setGetLocDataReady(true);
					DataUtil.gld = getlocdata2;
				}

			}

			if (DataUtil.gld_transport != null
					&& DataUtil.gld_transport.getLat() != null) {

				DataUtil.setGetLocDataReady(true);
				DataUtil.mapData.setCenterLat(DataUtil.gld_transport.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld_transport.getLng());

			} else if (DataUtil.gld != null) {

				DataUtil.mapData.setCenterLat(DataUtil.gld.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld.getLng());

			}

		// Shared list request for GETHOUSELIST and the fall-through from GETHOUSELISTA.
		case GETHOUSELIST:

			PassParamter housepp = (PassParamter) parms.get(0);
			housepp.setCenterlat(DataUtil.mapData.getCenterLat());
			housepp.setCenterlng(DataUtil.mapData.getCenterLon());

			ApplicationData houselist = applicationApi.getHouseList(housepp);
			if (houselist != null) {
				result.add(houselist);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(houselist);
			}
			break;

		case GETHOUSE:

			ApplicationData house = applicationApi.getHouse(String
					.valueOf(parms.get(0)), String.valueOf(parms.get(1)));
			if (house != null) {
				result.add(house);
			}
			break;

		case GETHOUSEPICLIST:

			ApplicationData houseurls = applicationApi.getHousePicList(String
					.valueOf(parms.get(0)), String.valueOf(parms.get(1)));

			if (houseurls != null) {
				result.add(houseurls);

				// Picture URLs go into their own shared slot, leaving the general search result
				// untouched.
				DataUtil.clear_dhpic();
				DataUtil.setApl_dhpic(houseurls);
			}

			break;
		case SHAREMSN:
			ApplicationData sharemsndata = applicationApi.shareMsn(String
					.valueOf(parms.get(0)), String.valueOf(parms.get(1)),
					String.valueOf(parms.get(2)));
			if (sharemsndata != null) {
				result.add(sharemsndata);
			}
			break;
		case GETACCOUNTS:
			ApplicationData getaccounts = applicationApi.getAccounts();
			if (getaccounts != null) {
				result.add(getaccounts);
			}
			break;
		case SENDGIFT:
			String status1 = applicationApi.sendGift(String.valueOf(parms
					.get(0)), String.valueOf(parms.get(1)));
			// The status is added only when it is a real value. An empty list tells the caller
			// that null, "" or "null" came back; SUBSUSER, UNSUBSUSER, WATCHPOI and EDITFRDNOTE
			// use the same rule.
			if (status1 != null && !"".equals(status1) && !"null".equals(status1)) {
				result.add(status1);
			}
			break;
		case REVIEWPOI:
			ReviewPOIParamter rpParamter = (ReviewPOIParamter) parms.get(0);
			// The review fields are unpacked from a single ReviewPOIParamter in argument 0.
			AroundMsgData reviewpoidata = applicationApi.reviewPoi(
					rpParamter.getPoiId(), rpParamter.getPoiName(),
					rpParamter.getPoiCatID(), rpParamter.getReviewrank(),
					rpParamter.getReviewcontent());
			if (reviewpoidata != null) {
				result.add(reviewpoidata);
			}
			break;
		case SUBSUSER:
			String status3 = applicationApi.subsUser(String.valueOf(parms
					.get(0)), String.valueOf(parms.get(1)));
			if (status3 != null && !"".equals(status3) && !"null".equals(status3)) {
				result.add(status3);
			}
			break;
		case UNSUBSUSER:
			String status4 = applicationApi.unSubsUser(String.valueOf(parms
					.get(0)), String.valueOf(parms.get(1)));
			if (status4 != null && !"".equals(status4) && !"null".equals(status4)) {
				result.add(status4);
			}
			break;
		case WATCHPOI:
			String status5 = applicationApi.watchPoi(String.valueOf(parms
					.get(0)), String.valueOf(parms.get(1)),
					String.valueOf(parms.get(2)));
			if (status5 != null && !"".equals(status5) && !"null".equals(status5)) {
				result.add(status5);
			}
			break;
		case GETCITY:
			ApplicationData getcity = applicationApi.doGetCity();
			if (getcity != null) {
				result.add(getcity);
			}
			break;
		// Same location preparation as GETDISTRICTLISTA, followed inline by the GETPOILIST request
		// instead of a fall-through.
		case GETPOILISTA:

			if (!getLocalDataFromFile(mContext)) {
				GetLocData getlocdata2 = systemApi.doGetLoc("1", null, null);
				if (getlocdata2 == null) {
					DataUtil.setGetLocDataReady(false);
					break;
				}

				else {
					DataUtil.setGetLocDataReady(true);
					DataUtil.gld = getlocdata2;
				}

			}

			if (DataUtil.gld_transport != null
					&& DataUtil.gld_transport.getLat() != null) {

				DataUtil.setGetLocDataReady(true);
				DataUtil.mapData.setCenterLat(DataUtil.gld_transport.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld_transport.getLng());

			} else if (DataUtil.gld != null) {

				DataUtil.mapData.setCenterLat(DataUtil.gld.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld.getLng());

			}

			PassParamter pp_poi = (PassParamter) parms.get(0);
			pp_poi.setCenterlat(DataUtil.mapData.getCenterLat());
			pp_poi.setCenterlng(DataUtil.mapData.getCenterLon());

			ApplicationData poilistdata_poi = applicationApi
					.getPoiList(pp_poi);
			if (poilistdata_poi != null) {
				result.add(poilistdata_poi);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(poilistdata_poi);
			}

			break;

		case GETFRIENDLISTA:
			// Location preparation as above, then the friend list is requested around the
			// resulting centre.
			if (!getLocalDataFromFile(mContext)) {
				GetLocData getlocdata2 = systemApi.doGetLoc("1", null, null);
				if (getlocdata2 == null) {
					DataUtil.setGetLocDataReady(false);
					break;
				}

				else {
					DataUtil.setGetLocDataReady(true);
					DataUtil.gld = getlocdata2;
				}

			}

			if (DataUtil.gld_transport != null
					&& DataUtil.gld_transport.getLat() != null) {

				DataUtil.setGetLocDataReady(true);
				DataUtil.mapData.setCenterLat(DataUtil.gld_transport.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld_transport.getLng());

			} else if (DataUtil.gld != null) {

				DataUtil.mapData.setCenterLat(DataUtil.gld.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld.getLng());

			}

			FriendParamter friendpp = (FriendParamter) parms.get(0);
			friendpp.setCenterlat(DataUtil.mapData.getCenterLat());
			friendpp.setCenterlng(DataUtil.mapData.getCenterLon());

			ApplicationData getfriendlistA = applicationApi
					.doGetFriendList(friendpp);
			if (getfriendlistA != null) {
				result.add(getfriendlistA);
				DataUtil.clear();
				getfriendlistA.getApplicationdata();
				DataUtil.setApplicationDataSearchResutl(getfriendlistA);
			}

			break;

		case GOPOI:
			PassMarkParamter gopoi = (PassMarkParamter) parms.get(0);
			// The reply replaces the general search result.
			ApplicationData getgopoi = applicationApi.goPoi(gopoi);
			if (getgopoi != null) {
				result.add(getgopoi);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getgopoi);
			}
			break;

		case GETUSERGOLIST:
			PassParamter mPara = (PassParamter) parms.get(0);
			ApplicationData getUserGoList = applicationApi.doGetUserGoList(mPara);
			if (getUserGoList != null){
				result.add(getUserGoList);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getUserGoList);
			}
			break;
		case GETCONTACTLIST:
			ApplicationData getContactList = applicationApi.getContactList(String.valueOf(parms.get(0)));
			if (getContactList != null) {
				result.add(getContactList);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getContactList);
			}
			break;
		case GETLINFODOWNLOADURL:
			ApplicationData getdownloadurl = applicationApi.dogetLinfoDownloadUrl();
			if (getdownloadurl!= null) {
				result.add(getdownloadurl);
			}
			break;
		case GETSHOWLISTNEW:
			PassParamter para = (PassParamter)parms.get(0);
			ApplicationData showlist = applicationApi.getShowListNew(para);
			if (showlist != null) {
				result.add(showlist);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(showlist);
			}
			break;
		case GETSHOWCATEGORY:
			PassParamter para_showcate = (PassParamter)parms.get(0);
			ApplicationData showcategory = applicationApi
				.getShowCategory(para_showcate);
			if (showcategory != null) {
				result.add(showcategory);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(showcategory);
			}
			break;
		case GETUSERGROUPLIST:
			PassParamter usergrouplistpp = (PassParamter)parms.get(0);
			ApplicationData getUserGroupList = applicationApi.doGetUserGroupList(usergrouplistpp);
			if (getUserGroupList != null){
				result.add(getUserGroupList);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getUserGroupList);
			}
			break;
		case GETGROUP:
			PassParamter grouppp = (PassParamter)parms.get(0);
			ApplicationData getGroup = applicationApi.doGetGroup(grouppp);
			if (getGroup != null){
				result.add(getGroup);
			}
			break;
		case EDITGROUP:
			PassParamter editgrouppp = (PassParamter)parms.get(0);
			ApplicationData editGroup = applicationApi.doEditGroup(editgrouppp);
			if (editGroup != null){
				result.add(editGroup);
			}
			break;
		// Location preparation as above, then the show list is requested around the resulting
		// centre.
		case GETSHOWLISTA:
			if(!getLocalDataFromFile(mContext)){
				GetLocData getlocdata2 =systemApi.doGetLoc("1", null, null);
				if(getlocdata2 == null){
					DataUtil.setGetLocDataReady(false);
					break;
				}

				else{
					DataUtil.setGetLocDataReady(true);
					DataUtil.gld = getlocdata2;
				}

			}

			if(DataUtil.gld_transport != null && DataUtil.gld_transport.getLat() != null){

				DataUtil.setGetLocDataReady(true);
				DataUtil.mapData.setCenterLat(DataUtil.gld_transport.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld_transport.getLng());

			}else if(DataUtil.gld != null){

				DataUtil.mapData.setCenterLat(DataUtil.gld.getLat());
				DataUtil.mapData.setCenterLon(DataUtil.gld.getLng());

			}

			PassParamter pp_show = (PassParamter) parms.get(0);
			pp_show.setCenterlat(DataUtil.mapData.getCenterLat());
			pp_show.setCenterlng(DataUtil.mapData.getCenterLon());

			ApplicationData showlistdata_show = applicationApi.getShowList(pp_show);
			if (showlistdata_show != null) {
				result.add(showlistdata_show);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(showlistdata_show);
			}
			break;
		case EDITGROUPRELATION:
			PassParamter editgrouprelationpp = (PassParamter)parms.get(0);
			ApplicationData editGroupRelation = applicationApi.doEditGroupRelation(editgrouprelationpp);
			if (editGroupRelation != null){
				result.add(editGroupRelation);
			}
			break;
		case MANAGEGROUPMEMBER:
			PassParamter managegroupmemberpp = (PassParamter)parms.get(0);
			ApplicationData managegroupmember = applicationApi.doManageGroupMember(managegroupmemberpp);
			if (managegroupmember != null){
				result.add(managegroupmember);
			}
			break;
		case EDITGROUPMSG:
			PassParamter editgroupmsgpp = (PassParamter)parms.get(0);
			ApplicationData editGroupMsg = applicationApi.doEditGroupMsg(editgroupmsgpp);
			if (editGroupMsg != null){
				result.add(editGroupMsg);
			}
			break;
		case GETGROUPMSGLIST:
			PassParamter groupmsglistpp = (PassParamter)parms.get(0);
			ApplicationData getGroupMsgList = applicationApi.doGetGroupMsgList(groupmsglistpp);
			if (getGroupMsgList != null){
				result.add(getGroupMsgList);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getGroupMsgList);
			}
			break;
		case GETGROUPMEMBERLIST:
			PassParamter groupmemberlistpp = (PassParamter)parms.get(0);
			ApplicationData getGroupMemberList = applicationApi.doGetGroupMemberList(groupmemberlistpp);
			if (getGroupMemberList != null){
				result.add(getGroupMemberList);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getGroupMemberList);
			}
			break;
		case GETUSERINDEX:
			PassParamter para_getuserindex = (PassParamter)parms.get(0);
			ApplicationData getuserindexdata = systemApi.doGetUserIndex(para_getuserindex);
			if (getuserindexdata != null){
				result.add(getuserindexdata);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getuserindexdata);
			}
			break;
		
		case EDITFRDNOTE:
			String status_editFrdNote=applicationApi.editFrdNote(String.valueOf(parms.get(0)),
					 String.valueOf(parms.get(1)));
			if(status_editFrdNote!= null && !"".equals(status_editFrdNote) && !"null".equals(status_editFrdNote)){
	        result.add(status_editFrdNote);
			}
	        break;
		case CREATEPOI:
			PassParamter createPoiParamter = (PassParamter)parms.get(0);
			// Unlike the other status tasks, the status is added unconditionally, so index 0 may
			// hold null.
			String status = applicationApi.createPoi(createPoiParamter);
			result.add(status);
			break;
		case SHARESINAWB:
			ApplicationData sharesinawbdata = applicationApi.shareSina(String
					.valueOf(parms.get(0)), String.valueOf(parms.get(1)),
					String.valueOf(parms.get(2)), String.valueOf(parms.get(3)));

			if (sharesinawbdata != null) {
				result.add(sharesinawbdata);
			}

			break;
		case GETSNSFRILIST:
			ApplicationData getSnsFriList = applicationApi.getSnsFriList(String
					.valueOf(parms.get(0)), String.valueOf(parms.get(1)),
					String.valueOf(parms.get(2)));
			if (getSnsFriList != null) {
				result.add(getSnsFriList);
				DataUtil.clear();
				DataUtil.setApplicationDataSearchResutl(getSnsFriList);
			}
			break;
		case INVITESNSCONTACTS:
			String status_invitesnscontacts = applicationApi
					.inviteSNSContacts(String.valueOf(parms.get(0)), String
							.valueOf(parms.get(1)), String.valueOf(parms.get(2)),
							String.valueOf(parms.get(3)), String.valueOf(parms
									.get(4)));
			// Added only when StringUtil.isNotNull accepts the status.
			if (StringUtil.isNotNull(status_invitesnscontacts)) {
				result.add(status_invitesnscontacts);
			}
			break;
		case FWDAROUNDMSG:
			AroundMsgData fwdAroundMsgData = applicationApi
					.fwdAroundMsg((PassParamter) parms.get(0));
			if (fwdAroundMsgData != null) {
				result.add(fwdAroundMsgData);
			}
			break;
		case GETMYLOC:
			/**
			 * 地图界面的定位请求
			 */
			GetLocData getlocdata2 = systemApi.doGetLoc("1", null, null);
			if (getlocdata2 == null) {
				DataUtil.setGetLocDataReady(false);
				break;
			}

			else {
				DataUtil.setGetLocDataReady(true);
				DataUtil.gld = getlocdata2;

				// mapData is updated directly from the reply, even when a transport location
				// exists; the A-variant tasks handle that case differently.
				DataUtil.mapData.setCenterLat(getlocdata2.getLat());
				DataUtil.mapData.setCenterLon(getlocdata2.getLng());
			}

			break;
		case GETLAUNCHLIST:
			ApplicationData getLaunchListData = applicationApi
					.getLaunchList((PassParamter) parms.get(0));
			if (getLaunchListData != null) {
				result.add(getLaunchListData);
			}
			break;
		case GETLAUNCHCMTLIST:
			ApplicationData getLaunchCmtList = applicationApi
					.getLaunchCmtList((PassParamter) parms.get(0));
			if (getLaunchCmtList != null) {
				result.add(getLaunchCmtList);
			}
			break;
		case EDITLAUNCHCMT:
			ApplicationData editLaunchCmt = applicationApi
					.editLaunchCmt((PassParamter) parms.get(0));
			if (editLaunchCmt != null) {
				result.add(editLaunchCmt);
			}

			break;
		// Unknown ids, EXIT among them, leave the list empty.
		default:
			break;
		}

		// 网络超时标记
		Boolean localTimeOutFlag = DataUtil.localTimeout.get();
		// Appended after any task result, including after an early break, so callers check for the
		// "NetworkTimeout" string at the end of the list.
		if (localTimeOutFlag != null) {
			if (localTimeOutFlag.booleanValue())
				result.add("NetworkTimeout");
		}

	}

	/**
	 * Returns true when no network location request is needed and false when runTask must call
	 * doGetLoc. When it accepts saved data and no transport location exists, it rebuilds
	 * DataUtil.gld from the stored centre and address.
	 */
	private static boolean getLocalDataFromFile(Context context) {

		// Before any doMethod call, positionInfo is null, so the caller always falls back to a
		// network request.
		if (context == null || positionInfo == null) {
			return false;
		}

		String lat_local = null;
		String lng_local = null;
		String lac_local = null;
		String cellid_local = null;

		// Exceptions while reading position values are ignored, leaving the matching strings null
		// for the checks below.
		try {
			cellid_local = positionInfo.getCellid();
			lac_local = positionInfo.getLac();
			if (positionInfo.getCurrentLocation() != null) {
				lng_local = String.valueOf(positionInfo.getCurrentLocation()
						.getLongitude());
				lat_local = String.valueOf(positionInfo.getCurrentLocation()
						.getLatitude());
			}
		} catch (Exception e) {
		}

		// Trace: no complete GPS fix and no cell id, or no area code. Either way the current
		// position cannot be compared with saved data, so it reports ready and returns true,
		// keeping whatever gld already holds.
		if ((!(StringUtil.isNotNull(lng_local) && StringUtil
				.isNotNull(lat_local)) && !StringUtil.isNotNull(cellid_local))
				|| !StringUtil.isNotNull(lac_local)) {
			DataUtil.setGetLocDataReady(true);// 准备完毕
			return true;
		}

		try {
			// Preferences are per IMSI, so saved data from another SIM is never used.
			SharedPreferences preferences = context.getSharedPreferences(
					(LINFOLOCALDATA + positionInfo.getImsi()),
					Context.MODE_PRIVATE);

			String lat = preferences.getString("lat_last", null);
			String lng = preferences.getString("lng_last", null);
			String lac = preferences.getString("lac_last", null);
			String cellid = preferences.getString("cellid_last", null);

			String centerlat = preferences.getString("lat_center", null);
			String centerlng = preferences.getString("lng_center", null);
			String addr = preferences.getString("addr", null);

			// Nothing saved yet, so a network request is needed.
			if (lat == null && lng == null && lac == null && cellid == null) {
				return false;
			}

			// Without a stored centre, there is nothing to rebuild gld from.
			if (centerlat == null || "".equals(centerlat) || centerlng == null
					|| "".equals(centerlng)) {
				return false;
			}

			String gpslat = null;// 校验
			String gpslng = null;// 校验

			// Current GPS values are rendered with String.valueOf(double), so they match only if
			// they were stored in exactly that format.
			if (positionInfo.getCurrentLocation() != null) {
				gpslat = String.valueOf(positionInfo.getCurrentLocation()
						.getLatitude());
				gpslng = String.valueOf(positionInfo.getCurrentLocation()
						.getLongitude());
			}

			// Any mismatch in lat, lng, cell id or area code means the device has moved. Example:
			// same area code but a different cell id with no transport location returns false. The
			// same mismatch with a transport latitude present passes on.
			if (!(isEquals(lat, gpslat) && isEquals(lng, gpslng)
					&& isEquals(cellid, positionInfo.getCellid()) && isEquals(
					lac, positionInfo.getLac()))) {

				if (DataUtil.gld_transport == null
						|| DataUtil.gld_transport.getLat() == null) {
					return false;
				}
			}

			// The rebuilt gld is needed only when transport data will not take precedence in
			// runTask.
			if (DataUtil.gld_transport == null
					|| DataUtil.gld_transport.getLat() == null) {
				DataUtil.gld = new GetLocData();
				DataUtil.gld.setLat(centerlat);
				DataUtil.gld.setLng(centerlng);
				DataUtil.gld.setAddr(addr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Reached when saved data matched, or when a transport location makes the match
		// irrelevant.
		DataUtil.setGetLocDataReady(true);// 准备完毕
		return true;
	}

	/**
	 * Null-safe equality: two nulls match, one null never matches, and otherwise String.equals
	 * decides.
	 */
	private static boolean isEquals(String first, String second) {
		if (first == null && second == null) {
			return true;
		} else if (first == null && second != null) {
			return false;
		} else if (first != null && second == null) {
			return false;
		} else if (first != null && second != null) {
			if (first.equals(second)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Separate pools keep image downloads from waiting behind general tasks. stopAllTask and
	 * stopCurrentTask act on threadPool only.
	 */
	final static ThreadPool threadPool = new ThreadPool(20);
	final static ThreadPool threadPool_image = new ThreadPool(5);
}
