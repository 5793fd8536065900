/*
 * Shows the detail of one merchant, given its id and category through the launching intent, and
 * lets the user act on it. onCreate binds the views and sends a GETPOI request to the background
 * worker. The worker reports back through onCallbackFromThread, which stores the detail and hands
 * it to setSearchUI to fill the views. That callback also reports the results of the bookmark,
 * image download and check-in (GOPOI) calls. The action list under the detail has four or five
 * rows depending on whether a coupon exists, and onListItemClick shifts positions so both layouts
 * share one switch. Clickable spans on the phone number and on reviewer names open a call
 * confirmation or a friend profile.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.Distance;
import com.orange.linfo.bean.GetCouponListData;
import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.POIDetailData;
import com.orange.linfo.bean.PassMarkParamter;
import com.orange.linfo.bean.Review;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

/**
 * Detail screen for one merchant (POI). It requests the detail with call GETPOI and fills the views
 * in setSearchUI when the result arrives. As a tab of POISearch (catid "01" and "10") the result is
 * kept on the parent POISearch activity; opened on its own it is kept in poiDetailedData.
 */
public class POISearchDetail extends LinfoDetailListActivity implements ThreadCallback {
	private String[] menus_one;
	private String[] menus_two;
	// 搜索
	public static final int SEARCH_SUCCESS = 0;
	public static final int SEARCH_FAIL = 1;
	public static final int CONNECT_FAIL = 2;

	private String poiid; // 查询的商户ID
	private String catid; // 商户分类ID
	private String title;// 查询的商户名
	/**
	 * Id of a pending message. After a standalone detail load it is deleted from the
	 * HeartBeatUtilNew message store, unless the screen was opened with from set.
	 */
	private String msgid;
	private TextView show_name;// 商户名
	private TextView show_addr;// 商户地址
	private TextView show_tel;// 商户电话
	private TextView show_date;// 结束日期
	private TextView show_price;// 抵价券
	private TextView show_avgprice;// 平均消费
	private boolean bflag = false;
	Intent in = new Intent();
	private boolean from = false; // 是否从HeartBeat返回
	boolean dataFromCoupon = false;
	private ImageView quanView;
	private ImageView quan4View;
	private RatingBar ratingBar;
	/**
	 * Half of the server score, so a server value of "7" gives 3.5 stars.
	 */
	private float avgscore; // 星级
	private String sid = "";
	// 定位参数
	private double lat;
	private double lng;
	/**
	 * Straight-line distance from the user's stored position, in metres, or in kilometres after
	 * the one-decimal cut in setSearchUI.
	 */
	private double distance;
	/**
	 * User position read from DataUtil.gld; used only when both of its coordinates are non-empty.
	 */
	private double centerlng;
	private double centerlat;
	private TextView show_distance;
	private Button image_gopoi;
	private TextView likenum;
	private TextView unlikenum;
	/**
	 * Detail that the UI, the list clicks, sharing and goPoi work from. It is reassigned from the
	 * parent or from poiDetailedData before each use in setSearchUI and goPoi, and stays null
	 * until one of them runs.
	 */
	POIDetailData poiDetail = null;// 查询返回的数据对象的声明
	POIDetailData poiDetailedData = null;// 查询返回的数据对象的声明
	GetCouponListData getcouponlistdata;

	private static final int DIALOG_SEARCH = 0;
    private static final int DIALOG_SEARCH_FAIL = 1;
    private static final int DIALOG_RESPONE_FAIL = 2;
    private static final int TOST_SUCCESS = 3;
    private static final int TOST_FAIL = 4;
    private static final int PRIVILEGE_SUCCESS = 3;
    private static final int PRIVILEGE_FAIL = 4;
	
	/**
	 * Merchant picture, set either directly in setSearchUI or later by the DOWNLOADIMAGE callback.
	 */
	private ImageView imageView;
	
	// 集合形式的显示数据
	private int[] haveBeenListItemId = new int[] { R.id.poidt_whohavebeen_item1, R.id.poidt_whohavebeen_item2, R.id.poidt_whohavebeen_item3, R.id.poidt_whohavebeen_item4, R.id.poidt_whohavebeen_item5 };

	private int[] haveBeenListItemName = new int[] { R.id.poidt_whohavebeen_item1_name, R.id.poidt_whohavebeen_item2_name, R.id.poidt_whohavebeen_item3_name, R.id.poidt_whohavebeen_item4_name, R.id.poidt_whohavebeen_item5_name };

	private int[] haveBeenListItemTime = new int[] { R.id.poidt_whohavebeen_item1_timebefore, R.id.poidt_whohavebeen_item2_timebefore, R.id.poidt_whohavebeen_item3_timebefore, R.id.poidt_whohavebeen_item4_timebefore, R.id.poidt_whohavebeen_item5_timebefore };

	private int[] haveBeenListItemLoveHate = new int[] { R.id.poidt_whohavebeen_item1_loveorhate, R.id.poidt_whohavebeen_item2_loveorhate, R.id.poidt_whohavebeen_item3_loveorhate, R.id.poidt_whohavebeen_item4_loveorhate, R.id.poidt_whohavebeen_item5_loveorhate };

	private int[] haveBeenListItemContext = new int[] { R.id.poidt_whohavebeen_item1_context, R.id.poidt_whohavebeen_item2_context, R.id.poidt_whohavebeen_item3_context, R.id.poidt_whohavebeen_item4_context, R.id.poidt_whohavebeen_item5_context };

	private LinearLayout havebeen;
	/**
	 * Picked by the parsed review rank: 0 good, 1 bad, 2 want-to-go. Any other rank throws here,
	 * which ends setSearchUI early; the GETPOI callback catches and prints that exception.
	 */
	private int[] loveHateListImageid = new int[] { R.drawable.good, R.drawable.bad, R.drawable.wanttogo };

	/**
	 * Runs when the background call with the given id has finished. Its data comes from
	 * ResultData.getResult(callid), a list whose shape depends on the call.
	 */
	@Override
	public void onCallbackFromThread(int callid) {
		// Any call that times out shows a toast. Only a timed-out detail call (GETPOI) closes the
		// screen, because there is nothing to display without it.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			if (callid == LinfoMainThread.GETPOI) {
				finish();
			}
		} else {
			ArrayList result = ResultData.getResult(callid);
			switch (callid) {
			case LinfoMainThread.GETPOI:
				// 确保poisearch界面清空
				if (("01".equals(catid) || "10".equals(catid)) && getParent() != null) {
					((POISearch) getParent()).poiDetailData = null;
				}
				// Success needs a non-empty outer list whose first element is itself a non-empty
				// list; the first entry of that inner list is the detail.
				boolean status = false;
				if (result.size() > 0) {
					ArrayList getpoidetaildata = (ArrayList) result.get(0);
					if (getpoidetaildata.size() > 0) {
						status = true;
						// Any parent is taken to be POISearch. The detail is stored where
						// setSearchUI and goPoi will look for it.
						if (getParent() != null) {
							((POISearch) getParent()).poiDetailData = (POIDetailData) getpoidetaildata.get(0);
						} else {
							poiDetailedData = (POIDetailData) getpoidetaildata.get(0);
							// 清除心跳
							if (msgid != null && !from)
								HeartBeatUtilNew.getMsgDB().deleteMsg(msgid);
						}

					}
				}
				// setSearchUI throws on unparsable numbers such as the score or coordinates; the
				// exception is only printed, and the views keep whatever was already set.
				if (status) {
					try {
						setSearchUI();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, R.string.poiDetailNotFound, Toast.LENGTH_SHORT).show();
				}
				break;
			case LinfoMainThread.EDITBOOKMARK:
				// A non-null first element counts as a created bookmark; an empty list or a null
				// element counts as failure.
				if (result.size() > 0) {
					Object res = result.get(0);
					if (res != null) {
						Toast.makeText(this, R.string.collection_created, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.collection_failed, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.collection_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			case LinfoMainThread.DOWNLOADIMAGE:
				// cur_picurl is set only by setSearchUI, and only when a usable picture URL exists
				// for catid "01". If it is null, this screen has no picture to place.
				if (cur_picurl == null)
					return;
				Bitmap bm = ResultData.getImage(cur_picurl);
				if (bm != null) {
					imageView.setImageBitmap(bm);
					imageView.setVisibility(View.VISIBLE);
					findViewById(R.id.itemLoading).setVisibility(View.GONE);
				} else {
					// On failure both the loading indicator and the picture are hidden, so no
					// empty frame is left.
					Toast.makeText(this, getResources().getString(R.string.picture_downloadfailed), Toast.LENGTH_SHORT).show();
					findViewById(R.id.itemLoading).setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				}

				break;
			case LinfoMainThread.GOPOI:
				// The result wraps its data in ApplicationData; the first element is the server
				// response, which is shown as a toast when it is non-empty.
				if (!result.isEmpty()) {
					ApplicationData listdata = (ApplicationData) result.get(0);
					if (listdata != null && listdata.getApplicationdata() != null) {
						GetResponseInfo goPoiData = (GetResponseInfo) listdata.getApplicationdata().get(0);
						if(goPoiData != null && StringUtil.isNotNull(goPoiData.getResponse())) {
							Toast.makeText(this, goPoiData.getResponse(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}

		}
	}

	/**
	 * 获取POI详细信息
	 */
	private void doGetDetail() {
		// Call GETPOI takes its arguments in this order: catid, then poiid.
		ArrayList<String> al = new ArrayList<String>();
		al.add(catid);
		al.add(poiid);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETPOI, al);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		poiid = getIntent().getStringExtra("poiid");
		catid = getIntent().getStringExtra("catid");
		title = getIntent().getStringExtra("title");
		msgid = getIntent().getStringExtra("msgid");
		bflag = getIntent().getBooleanExtra("bflag", false);
		from = getIntent().getBooleanExtra("from", false);
		sid = getIntent().getStringExtra("sid");
		// A missing sid is normalised to an empty string.
		if (sid == null || "".equals(sid))
			sid = "";

		dataFromCoupon = getIntent().getBooleanExtra("dataFromCoupon", false);
		// The request is sent before the views below are bound. setSearchUI uses those fields, so
		// it relies on the result arriving after onCreate returns.
		doGetDetail();// 查询
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_poi_detail2);
		show_name = (TextView) findViewById(R.id.search_show_name);
		show_addr = (TextView) findViewById(R.id.search_show_addr);
		show_tel = (TextView) findViewById(R.id.search_show_tel);
		show_date = (TextView) findViewById(R.id.search_show_date);
		show_price = (TextView) findViewById(R.id.search_show_money);
		show_avgprice = (TextView) findViewById(R.id.search_show_price);
		show_distance = (TextView) findViewById(R.id.show_distance);
		imageView = (ImageView) findViewById(R.id.search_pic);
		quanView = (ImageView) findViewById(R.id.quan3);
		quan4View = (ImageView) findViewById(R.id.quan4);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);

		image_gopoi = (Button) findViewById(R.id.poidt_gopoi);
		String localLan = getResources().getConfiguration().locale.getLanguage().toLowerCase();
		if (localLan != null && "zh".equals(localLan)) {
			image_gopoi.setText("    " + getResources().getString(R.string.poi_gopoi));
		}else {
			image_gopoi.setText("            " + getResources().getString(R.string.poi_gopoi));
		}
		// The button only sends a GOPOI request; the reply appears as a toast in
		// onCallbackFromThread.
		image_gopoi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goPoi();
			}
		});

		likenum = (TextView) findViewById(R.id.poidt_likenum);
		unlikenum = (TextView) findViewById(R.id.poidt_unlikenum);

		
	}

	@Override
	protected void onResume() {
		// Each return to the screen starts at the top of the scroll view.
		scrollToTop();
		super.onResume();
	}
	
	private void goPoi() {
		// Read the detail from the same place the callback stored it: the tab parent, if there is one.
		if (getParent() != null)
			poiDetail = ((POISearch) getParent()).poiDetailData;// 详细查询获取的数据
		else
			poiDetail = poiDetailedData;
		// Nothing is sent until a detail with a non-empty name is loaded, so taps made before the
		// GETPOI result arrives are ignored.
		if (poiDetail != null && StringUtil.isNotNull(poiDetail.getPoiName())) {
			String poiname = poiDetail.getPoiName();
			ArrayList al=new ArrayList();
			PassMarkParamter para = new PassMarkParamter();
			para.setMarkid(poiid);// 商户ID
			para.setMarkname(poiname); // 商户名
			para.setCatid(catid);
			para.setLat(poiDetail.getLat());// 纬度
			para.setLng(poiDetail.getLng());// 经度
			al.add(para);
			LinfoMainThread.doMethod(this, LinfoMainThread.GOPOI, al);
		}
	}
	
	/**
	 * Fills every detail view from the stored detail, picks the four- or five-row action list and
	 * lays out up to five reviews. Throws when the score or coordinates cannot be parsed as
	 * numbers.
	 */
	public void setSearchUI() throws Exception {
		Resources res = getResources();
		String[] menus_one = new String[] { res.getString(R.string.button_freesend), res.getString(R.string.button_review), res.getString(R.string.button_location), res.getString(R.string.button_shall), res.getString(R.string.button_collaction) };
		String[] menus_two = new String[] { res.getString(R.string.button_review), res.getString(R.string.button_location), res.getString(R.string.button_shall), res.getString(R.string.button_collaction) };

		if (getParent() != null)
			poiDetail = ((POISearch) getParent()).poiDetailData;
		else
			poiDetail = poiDetailedData;

		String poiname = poiDetail.getPoiName();// 获得查询信息详细内容
		poiDetail.getAddr();

		String picurl = poiDetail.getPic();

		String rating = poiDetail.getAvgscore();
		// Example: a score of "7" gives 3.5; "0" gives 0, which hides the rating bar.
		avgscore = Float.parseFloat(rating) / 2;
		if(avgscore == 0)
		{
			ratingBar.setVisibility(View.GONE);
		}
		else
		{
			ratingBar.setStepSize(0.5f);
			// The star count follows the score, so 3.5 rounds to 4 stars with 3.5 of them filled.
			int number = Math.round(avgscore);
			ratingBar.setNumStars(number); 
			ratingBar.setRating(avgscore);
		}
		//设置赞踩次数
		if(StringUtil.isNotNull(poiDetail.getLikenum())){
			likenum.setText(poiDetail.getLikenum());
		}else {
			likenum.setVisibility(View.GONE);
			findViewById(R.id.poidt_likeimg).setVisibility(View.GONE);
		}
		if(StringUtil.isNotNull(poiDetail.getUnlikenum())){
			unlikenum.setText(poiDetail.getUnlikenum());
		}else {
			unlikenum.setVisibility(View.GONE);
			findViewById(R.id.poidt_unlikeimg).setVisibility(View.GONE);
		}
		
		show_name.setText(poiname);
		// 添加距离
		lng = Double.parseDouble(poiDetail.getLng());
		lat = Double.parseDouble(poiDetail.getLat());
		// With no stored user position the distance view keeps its layout default; a position
		// missing either coordinate hides it.
		if(DataUtil.gld == null) {
			
		}	else if(DataUtil.gld.getLng() == null || "".equals(DataUtil.gld.getLng()) || DataUtil.gld.getLat() == null || "".equals(DataUtil.gld.getLat())) {
			show_distance.setVisibility(View.GONE);
		}else{
			centerlng = Double.parseDouble(DataUtil.gld.getLng());
			centerlat = Double.parseDouble(DataUtil.gld.getLat());
			// Arguments go in the order merchant lng, lat, then user lng, lat; the result is
			// treated as metres.
			distance = Distance.getDistance(lng, lat, centerlng, centerlat);
			if (distance > 1000) {

				// 保留一位小数的公里数
				distance = (int) (distance / 100) / 10.0;
				show_distance.setText(String.valueOf(distance) + "km");
			} else {
				// Short distances are cut to whole metres, so 850.7 is shown as "850m".
				show_distance.setText(String.valueOf((int) distance) + "m");
			}
		}
		
		// Pictures are shown only for catid "01". If the image is not returned right away, a
		// loading indicator is shown, and case DOWNLOADIMAGE swaps it for the image when it
		// arrives.
		if (picurl != null && !"".equals(picurl) && !"null".equals(picurl) && catid.equals("01")) {
			cur_picurl = picurl;
			Bitmap bm = LinfoMainThread.getHttpImage(this, picurl);
			if (bm != null) {
				imageView.setImageBitmap(bm);
			} else {
				imageView.setVisibility(View.GONE);
				findViewById(R.id.itemLoading).setVisibility(View.VISIBLE);
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
		show_addr.setText(poiDetail.getAddr());
		poiDetail.getAvgscore();
		in.putExtra("POIId", poiDetail.getPoiId());
		String avgPrice = poiDetail.getPrice();// 商户平均价
		// A price that is null, empty, the text "null" or "0" hides both the average price and its
		// icon.
		if (avgPrice == null || avgPrice.equals("") || avgPrice.equals("null") || avgPrice.equals("0")) {
			quan4View.setVisibility(View.GONE);
			show_avgprice.setVisibility(View.GONE);
		}
		else {
			show_avgprice.setText(res.getString(R.string.avgmoney) + poiDetail.getPrice() + res.getString(R.string.money));// 设置平均价
		}
		// The text "null" from the server means there is no phone number and a placeholder is
		// shown instead. Otherwise the number is bold, green and clickable through CallTelNumber.
		if (poiDetail.getTel().equals("null")) {
			show_tel.setText(res.getString(R.string.notel));
		} else {
			SpannableString ss = new SpannableString(poiDetail.getTel());
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, poiDetail.getTel().length(), 0);
			ss.setSpan(new CallTelNumber(poiDetail.getTel()), 0, poiDetail.getTel().length(), 0);
			// 改变前景色
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0, poiDetail.getTel().length(), 0);
			show_tel.setText(ss);
			// 追加一下语句，让TextView点击有效
			show_tel.setMovementMethod(LinkMovementMethod.getInstance());
		}
		String tt = poiDetail.getCoupontitle();// 获得抵价券内容
		// Without a coupon, the coupon views are hidden and the four-row menu without the
		// free-send row is used. onListItemClick shifts positions to match this.
		if (tt == null || tt.equals("") || "null".equals(tt)) {
			show_date.setVisibility(View.GONE);
			show_price.setVisibility(View.GONE);
			quanView.setVisibility(View.GONE);
			setListAdapter(new EfficientAdapter(this, menus_two));
			getListView().setTextFilterEnabled(true);
		} else {
			show_date.setText(res.getString(R.string.date) + poiDetail.getCoupontime());
			show_price.setText(poiDetail.getCoupontitle());
			// Gives the list a minimum height of 260 pixels.
			getListView().setMinimumHeight(260);
			setListAdapter(new EfficientAdapter(this, menus_one));
			getListView().setTextFilterEnabled(true);

		}

		//取得评论
		ArrayList al = poiDetail.getReviewList();
		if (al != null && al.size() > 0) {
			// Slots beyond the review count are hidden; for example, two reviews hide slots 2, 3
			// and 4.
			if (al.size() < haveBeenListItemId.length) {
				for (int j = al.size(); j < haveBeenListItemId.length; j++) {
					LinearLayout l = (LinearLayout) findViewById(haveBeenListItemId[j]);
					l.setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < al.size() && i < haveBeenListItemId.length; i++) {
				Review rw = (Review) al.get(i);
				if(StringUtil.isNotNull(rw.getReviewusername()) && i < haveBeenListItemName.length) {
					TextView tname = (TextView) findViewById(haveBeenListItemName[i]);
					String reviewuname = rw.getReviewusername();
					// Names longer than ten characters are cut to eight plus "...", so a
					// 12-character name shows as 11 characters.
					if(reviewuname != null && reviewuname != "" && reviewuname.length()>10){
						reviewuname = reviewuname.substring(0,8)+"...";
					}
					SpannableString ss = new SpannableString(reviewuname);
					ss.setSpan(new StyleSpan(Typeface.BOLD), 0, reviewuname.length(), 0);
					// Tapping the reviewer's name opens their profile through showFRDetail.
					ss.setSpan(new showFRDetail(rw.getReviewuserid()), 0, reviewuname.length(), 0);
					// 改变前景色
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")), 0, reviewuname.length(), 0);
					tname.setText(ss);
					// 追加一下语句，让TextView点击有效
					tname.setMovementMethod(LinkMovementMethod.getInstance());
				}
				if(StringUtil.isNotNull(rw.getReviewtime())) {
					TextView ttime = (TextView) findViewById(haveBeenListItemTime[i]);
					ttime.setText(rw.getReviewtime());
				}else {
					findViewById(haveBeenListItemTime[i]).setVisibility(View.GONE);
				}
				TextView ttext = (TextView) findViewById(haveBeenListItemContext[i]);
				if(StringUtil.isNotNull(rw.getReviewcontent())) {
					ttext.setText(rw.getReviewcontent());
				}else {
					ttext.setVisibility(View.GONE);
				}
				if(StringUtil.isNotNull(rw.getReviewrank())) {
					ImageView image = (ImageView) findViewById(haveBeenListItemLoveHate[i]);
					// The rank is trimmed before parsing; a non-numeric rank throws and stops the
					// rest of the layout.
					int index = Integer.parseInt(rw.getReviewrank().trim());
					Bitmap bm = BitmapFactory.decodeResource(getResources(), loveHateListImageid[index]);
					image.setImageBitmap(bm);
				}
			}
		} else {
			// With no reviews, every slot is hidden, along with the section heading and its
			// divider.
			for (int j = 0; j < haveBeenListItemId.length; j++) {
				LinearLayout l = (LinearLayout) findViewById(haveBeenListItemId[j]);
				l.setVisibility(View.GONE);
			}
			findViewById(R.id.poidt_whohavebeen_item_name).setVisibility(View.GONE);
			findViewById(R.id.line3).setVisibility(View.GONE);
		}
		// The content height has just changed, so the view scrolls back to the top.
		scrollToTop();
	}
	/**
	 * Looked up once and then reused by scrollToTop.
	 */
	ScrollView detailView = null;
	private void scrollToTop() {
		if(detailView == null) {
			detailView = (ScrollView) this.findViewById(R.id.scrolldetail);
		}
		// Posted so the scroll runs after the pending layout pass and reaches the real top of the
		// new content.
		detailView.post(new Runnable() {
			@Override
			public void run() {
				detailView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (getParent() != null) {
			POIDetailData parentDetail = ((POISearch) getParent()).poiDetailData;
		} else {
			POIDetailData detail = poiDetailedData;
		}
		// poiDetail is set only by setSearchUI or goPoi, so list taps do nothing until a detail
		// has been handled there.
		if (poiDetail != null) {
			// The four-row list lacks the free-send row at index 0. Adding one maps review,
			// location, share and bookmark to 1 to 4, the same positions they have in the five-row
			// list.
			if (l.getCount() == 4) {
				position++;
			}
			super.onListItemClick(l, v, position, id);
			switch (position) {
			// Opens the coupon screen with the coupon id and title and the merchant name; this row
			// only exists when a coupon title is present.
			case 0:
				Intent intent = new Intent();
				intent.putExtra("couponid", poiDetail.getCouponid().toString());
				intent.putExtra("couponname", poiDetail.getPoiName().toString());
				intent.putExtra("coupontitle", poiDetail.getCoupontitle().toString());
				intent.setClass(POISearchDetail.this, GetPrivilegeActivity.class);
				startActivity(intent);
				break;
			// Opens the review composer for this merchant and category.
			case 1:
				Intent intent1 = new Intent();
				intent1.putExtra("poiid", poiDetail.getPoiId().toString());
				intent1.putExtra("poiname", poiDetail.getPoiName().toString());
				intent1.putExtra("catid", catid);
				intent1.setClass(POISearchDetail.this, ReviewSendActivity.class);
				startActivity(intent1);
				break;
			case 2:
				Intent intent0 = new Intent();
				GetFriendData gfd = new GetFriendData();
				gfd.setLat(poiDetail.getLat());
				gfd.setLng(poiDetail.getLng());
				LinfoSimpleMap lsm = new LinfoSimpleMap();
				lsm.setGetFriendData(gfd);

				intent0.setClass(POISearchDetail.this, LinfoSimpleMap.class);
				startActivity(intent0);
				break;
			// Opens a dialog for choosing how to share.
			case 3:
				 showSelectOption();
				break;
			// Bookmark the merchant through call EDITBOOKMARK; the result is reported in
			// onCallbackFromThread.
			case 4:
				ArrayList<PassMarkParamter> bookmarkpara = new ArrayList<PassMarkParamter>();
				PassMarkParamter bookmarkpp = new PassMarkParamter();
				bookmarkpp.setMarkname(poiDetail.getPoiName());
				bookmarkpp.setNote("");
				bookmarkpp.setLng(poiDetail.getLng());
				bookmarkpp.setLat(poiDetail.getLat());
				bookmarkpp.setAddr(poiDetail.getAddr());
				bookmarkpp.setDesc(poiDetail.getDesc());
				bookmarkpp.setTel(poiDetail.getTel());
				bookmarkpp.setFid(poiDetail.getPoiId());
				bookmarkpp.setCatid(catid);
				bookmarkpp.setDefaultpic(poiDetail.getPic());
				bookmarkpara.add(bookmarkpp);
				LinfoMainThread.doMethod(this,
						LinfoMainThread.EDITBOOKMARK, bookmarkpara);
				break;
			default:
				break;
			}

		}
	}

	private String shareMessage(String i, String t) {
		return "http://share-host.example/share/sh.da?i=" + i + "&t=" + t;
	}

	/**
	 * Shows the share choices from R.array.share_detail_items. Both handled choices send the
	 * merchant name followed by a share link built from the merchant id with t=1. Any choice other
	 * than 0 or 1 does nothing.
	 */
	public void showSelectOption() {
		Resources res = getResources();
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.sharetitle))
				.setItems(R.array.share_detail_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String messagecontent = poiDetail.getPoiName();
						String shareUrl = "http://share-host.example/share/sh.da?i=" + poiDetail.getPoiId() + "&t=1";
						/* Select Menu Item */
						switch (which ) {
						// Choice 0 opens the SMS composer with the recommendation text in
						// sms_body.
						case 0:
							Intent intent2 = new Intent(Intent.ACTION_VIEW);
							intent2.putExtra("sms_body", res.getString(R.string.recommend_message) + messagecontent + shareUrl);
							intent2.setType("vnd.android-dir/mms-sms");
							startActivity(intent2);
							break;
						// Choice 1 hands a title and text to ShareToMSNActivity.
						case 1:
							Intent in = new Intent();
							in.setClass(POISearchDetail.this, ShareToMSNActivity.class);
							in.putExtra("title", poiDetail.getPoiName());
							in.putExtra("text", res.getString(R.string.sharefromlinfo) + messagecontent + shareUrl);
							startActivity(in);
							break;
						}
						
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back explicitly finishes this screen, and the key is still passed on to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * List adapter over the action labels. Items and ids are simply positions, which
	 * onListItemClick interprets.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[] menus;

		public EfficientAdapter(Context context, String[] menus) {
			mInflater = LayoutInflater.from(context);
			this.menus = menus;
		}

		public int getCount() {
			return menus.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is being recycled; the holder stored in its
			// tag saves repeating the lookup on reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.location_menu_list, null);

				holder = new ViewHolder();

				holder.locationMenuName = (TextView) convertView
						.findViewById(R.id.location_menu_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.locationMenuName.setText(menus[position]);

			return convertView;
		}

		class ViewHolder {
			TextView locationMenuName;
		}
	}
	
	/**
	 * Clickable span over a reviewer name. It carries an empty URL and overrides onClick to open
	 * FriendDetail for that friend id with dataFromNet set; the intent is built once, when the
	 * span is created.
	 */
	private class showFRDetail extends URLSpan {
		Intent in = null;

		showFRDetail(String frdid) {
			super("");
			in = new Intent();
			in.setClass(POISearchDetail.this, FriendDetail.class);
			in.putExtra("frdid", frdid);
			in.putExtra("dataFromNet", true);
		}

		@Override
		public void onClick(View widget) {
			startActivity(in);
		}

	}
	
	// 电话响应
	private class CallTelNumber extends URLSpan {
		/**
		 * Number exactly as shown in the text; onClick builds the dial string from it.
		 */
		private String tel = null;

		CallTelNumber(String telNumber) {
			super("");
			tel = telNumber;

		}

		/**
		 * Asks for confirmation before dialling. Nothing happens when the text equals the no-phone
		 * label.
		 */
		@Override
		public void onClick(View widget) {
			final String callee = tel;
			Resources res = getResources();
			if (!callee.equals(res.getString(R.string.notel))) {
				new AlertDialog.Builder(POISearchDetail.this)
						.setTitle(res.getString(R.string.telTitle)).setMessage(
								res.getString(R.string.telChose)).setNegativeButton(res.getString(R.string.dialog_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialoginterface, int i) {
									}

								}).setPositiveButton(res.getString(R.string.telCall), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialoginterface, int i) {
								String callee_ext = callee;
								// A hyphen is treated as an extension separator: it becomes the
								// dial pause "p", and an encoded "#" is appended. For example,
								// 12345-67 becomes 12345p67%23.
								if(-1 != callee.indexOf("-"))
								{
									callee_ext = callee.replace("-", "p") + Uri.encode("#");
								}
								// ACTION_CALL places the call directly, without going through the
								// dialer screen first.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + callee_ext));
								startActivity(intent);
							}

						}
						).show();
			}

		}
	}

}
