/*
 * Shows one published message (author, time, content, optional picture and location) above a paged
 * list of its comments, and lets the user comment on it, forward it or share it. init reads msgid
 * and two flags from the intent, then requests the first comment page. Comment and forwarding
 * requests go through LinfoMainThread.doMethod, and each reply comes back into
 * onCallbackFromThread under its call id. The GETLAUNCHCMTLIST reply fills the shared data list
 * and launchCmtListData, and setUi then draws the message from them. The adapter and the list-item
 * click both read data, while sid and pageNum together track which page is shown.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.GetLaunchCmtListData;
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

public class PublishDetailActivity extends LinfoDetailListActivity implements
		OnClickListener, ThreadCallback {
	/**
	 * Base address of the page that showBrowserPage opens. The city, msgid and user id are
	 * appended to it as query parameters.
	 */
	private static String url = "http://wap.news-portal.example/news/content.jsp?type=6";
	/**
	 * Text expected at the very start of a message's content. setUi links the text between the end
	 * of this marker and tourlmarkend.
	 */
	private static String tourlmarkbegin = "在邻讯社发布了:";
	private static String tourlmarkend = ",点击看看吧";
	/**
	 * Sender id that, like lmmid, makes setUi show the content as plain text with no link span.
	 */
	private static String xlid = "2593444";
	private static String lmmid = "17976021";
	/**
	 * Message header from the latest comment-list reply. It is null until the first reply arrives,
	 * and setUi returns early while it is null.
	 */
	private GetLaunchCmtListData launchCmtListData = null;
	private static int _count = 10;

	private Button discuss_send;
	private Button share_to_msn = null; // 发布到MSN
	private Button share_to_sina = null; // 发布到新浪微博
	private EditText discuss_text;
	private Button publish_zhuanfa;
	private TextView comment_count_text;
	private TextView pageinfoText;

	private ImageView publish_attachment;
	private TextView publish_image_link;
	private TextView publish_title_name;
	private TextView publish_time;
	private TextView publish_content;

	/**
	 * Target chosen in the forward dialog. It is only set while doSend runs and is reset to 0
	 * afterwards.
	 */
	private int _whichButton;
	/**
	 * State of the checkbox in the forward dialog. It is reset to false each time the dialog
	 * opens, and doSend reads it to choose between re-sending and forwarding.
	 */
	private boolean _isChecked = false;

	private Button prevpageButton;
	private Button nextpageButton;
	/**
	 * Intent flags read in init. myloc false enables forwarding and hides the share row;
	 * fromuserindexlist only changes the title.
	 */
	private boolean fromuserindexlist = false;
	private boolean myloc;

	/**
	 * 1-based index of the first comment on the current page. The pager buttons move it by 10 and
	 * pageNum by 1 in step, so page 3 has sid 21.
	 */
	private int sid = 1;
	private int pageNum = 1;
	private int count = 10;
	/**
	 * Last picture shown or fetched. doSend attaches it when the message is re-sent.
	 */
	private Bitmap _bitmap;
	private int priorFirst = -1;
	/**
	 * Comment total as text from the last reply. It is parsed with Integer.valueOf wherever it is
	 * used.
	 */
	private String total;

	private String msgtitle; // used for weibo and msn
	private String msgcontent;
	private String msgid;
	private String msgtime;
	/**
	 * picurl, loclat, loclon and locaddr are copied from launchCmtListData by setUi. loclat is
	 * also compared with the literal text "null".
	 */
	private String picurl;
	private String loclat;
	private String loclon;
	private String locaddr;

	private DucessAdpter ducessAdpter;
	/**
	 * Current comment page. Each item is read as MsgData by the adapter and by onListItemClick.
	 */
	private ArrayList<Object> data;

	/**
	 * Handles every reply. On a timeout it shows a toast and closes the screen. Otherwise it
	 * fetches the result list for callid and branches on it. In the send and share branches,
	 * statuses "2000" and "2001" count as success.
	 */
	@Override
	public void onCallbackFromThread(int callid) {

		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(PublishDetailActivity.this, R.string.timeout,
					Toast.LENGTH_LONG).show();

			finish();

		} else {
			ArrayList result = ResultData.getResult(callid);
			ApplicationData getmsgdetaildata = null;
			switch (callid) {
			// Call DOWNLOADIMAGE delivers the picture for picurl. It hides the loading indicator
			// either way and shows the picture, with the location link, only when a bitmap came
			// back.
			case LinfoMainThread.DOWNLOADIMAGE:

				Log.i("test", "picurl :" + picurl);

				if (picurl != null) {
					// The bitmap is looked up by picurl. A null bitmap hides the picture, the
					// location link and the loading indicator.
					Bitmap bm = ResultData.getImage(picurl);

					Log.i("test", "bm : " + bm);

					if (bm != null) {
						publish_attachment.setVisibility(View.VISIBLE);

						Log.i("test", "loclat : " + loclat);

						// An empty latitude, or one equal to the literal "null", leaves the
						// location link hidden while the picture is still shown.
						if (StringUtil.isNotEmpty(loclat)
								&& !"null".equals(loclat)) {
							// Html.fromHtml drops the <u> tags, so the spans run over the rendered
							// address alone, from 0 to its length.
							SpannableString ss = new SpannableString(Html
									.fromHtml("<u>" + locaddr + "</u>"));
							ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
									ss.length(), 0);
							ss.setSpan(new ForegroundColorSpan(Color
									.parseColor("#739d00")), 0, ss
									.length(), 0);

							publish_image_link.setText(ss);
							publish_image_link.setVisibility(View.VISIBLE);
							publish_image_link
									.setMovementMethod(LinkMovementMethod
											.getInstance());
						}

						publish_attachment.setImageBitmap(bm);
						// Cached so that doSend can attach this picture when the message is
						// re-sent.
						_bitmap = bm;

						findViewById(R.id.publish_itemLoading).setVisibility(
								View.GONE);

					} else {
						findViewById(R.id.publish_itemLoading).setVisibility(
								View.GONE);
						publish_attachment.setVisibility(View.GONE);
						publish_image_link.setVisibility(View.GONE);
					}
				}

				break;
			case LinfoMainThread.GETLAUNCHCMTLIST:
				// Only the first element is used; it carries the total, the message header and the
				// comment list.
				if (result != null && result.size() > 0)
					getmsgdetaildata = (ApplicationData) result.get(0);

				if (!result.isEmpty()) {
					if (getmsgdetaildata != null) {

						total = getmsgdetaildata.getTotal();

						// 设置评论数，“评论（数量）”这个数量信息
						if (total != null && Integer.valueOf(total) > 0) {
							comment_count_text.setText(getResources()
									.getString(R.string.text_comment)
									+ "("
									+ total + ")");
						}

						// pageNum is kept by this screen, not returned in the reply, so the
						// previous button depends on how the user paged.
						if (pageNum <= 1)
							prevpageButton.setVisibility(View.INVISIBLE);
						else
							prevpageButton.setVisibility(View.VISIBLE);

						// The page count is (total - 1) / 10 + 1, shown as "page/pages"; a total of 25
						// gives j = 2 and "1/3". The total must be a decimal number, or
						// Integer.valueOf throws.
						int j = (Integer.valueOf(total) - 1) / 10;

						// On the last page pageNum equals j + 1 and the next button is hidden.
						// With a total of 25 this happens on page 3.
						if (pageNum >= j + 1)
							nextpageButton.setVisibility(View.INVISIBLE);
						else
							nextpageButton.setVisibility(View.VISIBLE);

						pageinfoText.setText(String.valueOf(pageNum) + "/"
								+ (j + 1));

						// This field belongs to this screen. setUi reads it, so it must be
						// assigned before setUi runs below.
						launchCmtListData = getmsgdetaildata
								.getLaunchCmtListData();

						Log
								.v(
										"in oncallback",
										"in oncallbackin oncallbackin oncallbackin oncallback msgid:"
												+ launchCmtListData.getMsgid());

						// Replaces the list the adapter reads. notifyDataSetChanged below redraws
						// the rows from it.
						data = getmsgdetaildata.getApplicationdata();

						if (data != null && data.size() > 0) {
							findViewById(R.id.widget2)
									.setVisibility(View.VISIBLE);

							// The pager row is hidden when there is only one page: 10 or fewer
							// comments in all (j < 1).
							if (j < 1 || Integer.valueOf(total) == 10) {
								findViewById(R.id.widget2).setVisibility(
										View.GONE);
							}

							int i = data.size();
							// The list height is set to 50 per row plus 25, so a page of 10
							// comments gives 525.
							LayoutParams params = getListView()
									.getLayoutParams();
							params.height = i * 50 + 25;
							getListView().setLayoutParams(params);

							ducessAdpter.notifyDataSetChanged();

						} else {
							findViewById(R.id.widget2).setVisibility(View.GONE);

							Toast.makeText(PublishDetailActivity.this,
									R.string.text_comment_null,
									Toast.LENGTH_LONG).show();

						}

					}

				} else {
					findViewById(R.id.widget2).setVisibility(View.GONE);

					Toast.makeText(PublishDetailActivity.this,
							R.string.text_comment_null, Toast.LENGTH_LONG)
							.show();
				}
				;
				// setUi runs after every reply of this call, including empty ones, and draws the
				// header from whatever launchCmtListData holds.
				setUi();
				break;
			case LinfoMainThread.EDITLAUNCHCMT:
				// Re-enabled before the status is checked, so the user can send again after a
				// failure.
				discuss_send.setEnabled(true);
				if (result != null && result.size() > 0)
					getmsgdetaildata = (ApplicationData) result.get(0);
				if (getmsgdetaildata != null) {
					String status = getmsgdetaildata.getStatus();
					if (status != null) {
						// On success the input is cleared, the pager is reset to page 1, and the
						// list is reloaded from its first comment.
						if (status.equals("2000")) {

							discuss_text.setText("");
							sid = 1;
							pageNum = 1;
							getGetLaunchCmtList(1);
						} else {
							Toast.makeText(PublishDetailActivity.this,
									getResources().getString(
											R.string.text_comment_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case LinfoMainThread.SENDAROUNDMSG:
				if (result != null && result.size() > 0) {
					AroundMsgData msgdata = (AroundMsgData) result.get(0);
					if (msgdata != null) {
						// Status "3001" shows the server's own response text when there is one.
						// Any other status shows the generic failure toast.
						if ("2000".equals(msgdata.getStatus())
								|| "2001".equals(msgdata.getStatus())) {
							Toast.makeText(PublishDetailActivity.this,
									R.string.send_success, Toast.LENGTH_SHORT)
									.show();
						} else if ("3001".equals(msgdata.getStatus())) {
							if (msgdata.getResponse() != null) {
								Toast.makeText(PublishDetailActivity.this,
										msgdata.getResponse(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(PublishDetailActivity.this,
									R.string.send_fail, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(PublishDetailActivity.this,
								R.string.send_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PublishDetailActivity.this,
							R.string.send_fail, Toast.LENGTH_SHORT).show();
				}

				break;

			case LinfoMainThread.SHARESINAWB: // sina
				if (result != null && !result.isEmpty()) {
					ApplicationData apd = (ApplicationData) result.get(0);
					// The first item of the nested list is read as the server's response. Its text
					// is shown for status "3001".
					GetResponseInfo response = (GetResponseInfo) apd
							.getApplicationdata().get(0);
					if ((apd.getStatus() != null)
							&& !("".equals(apd.getStatus()))) {
						// A non-empty status other than "2000", "2001", "1105" or "3001" shows no
						// toast.
						if ("2000".equals(apd.getStatus())
								|| "2001".equals(apd.getStatus())) {
							Toast
									.makeText(
											PublishDetailActivity.this,
											getResources()
													.getString(
															R.string.sharetosns_sharesinasuc),
											Toast.LENGTH_SHORT).show();
						} else if ("1105".equals(apd.getStatus())) {
							Toast.makeText(PublishDetailActivity.this,
									getResources().getString(
											R.string.msncommiterror),
									Toast.LENGTH_SHORT).show();
						} else if ("3001".equals(apd.getStatus())) {
							if ((response != null)
									&& StringUtil.isNotNull(response
											.getResponse())) {
								Toast.makeText(PublishDetailActivity.this,
										response.getResponse(),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(
								PublishDetailActivity.this,
								getResources().getString(
										R.string.sharetosns_sharesinafailed),
								Toast.LENGTH_SHORT).show();

					}

				} else {
					Toast.makeText(
							PublishDetailActivity.this,
							getResources().getString(
									R.string.sharetosns_sharesinafailed),
							Toast.LENGTH_SHORT).show();
				}
				break;

			// MSN sharing follows the Sina status handling except for the "3001" case. An unlisted
			// non-empty status shows nothing.
			case LinfoMainThread.SHAREMSN:
				if (result != null && result.size() > 0) {
					ApplicationData apd = (ApplicationData) result.get(0);
					if ((apd.getStatus() != null)
							&& !("".equals(apd.getStatus()))) {
						if ("2000".equals(apd.getStatus())
								|| "2001".equals(apd.getStatus())) {
							Toast
									.makeText(
											PublishDetailActivity.this,
											getResources()
													.getString(
															R.string.sharetosns_sharemsnsuc),
											Toast.LENGTH_SHORT).show();
						} else if ("1105".equals(apd.getStatus())) {
							Toast.makeText(PublishDetailActivity.this,
									getResources().getString(
											R.string.msncommiterror),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								PublishDetailActivity.this,
								getResources().getString(
										R.string.sharetosns_sharemsnfailed),
								Toast.LENGTH_SHORT).show();

					}

				} else {
					Toast
							.makeText(
									PublishDetailActivity.this,
									getResources()
											.getString(
													R.string.sharetosns_sharemsnfailed),
									Toast.LENGTH_SHORT).show();
				}
				break;
			// Same status handling as SENDAROUNDMSG, for a message forwarded by msgid.
			case LinfoMainThread.FWDAROUNDMSG:
				if (result != null && result.size() > 0) {
					AroundMsgData msgdata = (AroundMsgData) result.get(0);
					if (msgdata != null) {
						if ("2000".equals(msgdata.getStatus())
								|| "2001".equals(msgdata.getStatus())) {
							Toast.makeText(PublishDetailActivity.this,
									R.string.send_success, Toast.LENGTH_SHORT)
									.show();
						} else if ("3001".equals(msgdata.getStatus())) {
							if (msgdata.getResponse() != null) {
								Toast.makeText(PublishDetailActivity.this,
										msgdata.getResponse(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(PublishDetailActivity.this,
									R.string.send_fail, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(PublishDetailActivity.this,
								R.string.send_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PublishDetailActivity.this,
							R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * init binds the views and starts the first page request. The adapter is attached afterwards,
	 * over a fresh empty data list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_detail);
		setTitle(R.string.title_msgdetail);
		init();
		// The adapter reads this field on every call, so the GETLAUNCHCMTLIST callback can replace
		// the list and then notify it.
		data = new ArrayList<Object>();
		ListView listView = getListView();
		ducessAdpter = new DucessAdpter();
		listView.setAdapter(ducessAdpter);

	}

	/**
	 * Moves sid by 11 and requests the page at the new sid, leaving pageNum unchanged.
	 */
	private void doNextPage() {
		sid = sid + 11;
		getGetLaunchCmtList(0);

	}

	/**
	 * Copies the header fields from launchCmtListData into this screen's fields. It then draws the
	 * author as a bold green link to FriendDetail, the time, and the content with an optional
	 * browser link, and starts loading the picture.
	 */
	private void setUi() {

		if (launchCmtListData != null) {
			msgtitle = launchCmtListData.getMsgtitle();
			msgcontent = launchCmtListData.getMsgcontent();
			msgtime = launchCmtListData.getTimelong();

			picurl = launchCmtListData.getPic();
			loclat = launchCmtListData.getLocLat();
			loclon = launchCmtListData.getLocLon();
			locaddr = launchCmtListData.getLocAddr();

			// 设置发布者
			publish_title_name.setText(launchCmtListData.getFromfrdname());

			String applyowner2 = launchCmtListData.getFromfrdname();

			SpannableString ss2 = new SpannableString(applyowner2);
			ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, applyowner2.length(),
					0);
			ss2.setSpan(new OpenFrdDetail(launchCmtListData.getFromfrdid()), 0,
					applyowner2.length(), 0);
			ss2.setSpan(
					new ForegroundColorSpan(Color.parseColor("#739d00")), 0,
					applyowner2.length(), 0);
			publish_title_name.setText(ss2);
			publish_title_name.setMovementMethod(LinkMovementMethod
					.getInstance());
			publish_title_name.setFocusable(false);
		}

		try {
			if (msgtime != null) {

				// msgtime holds epoch milliseconds as text. A non-numeric value throws and is
				// caught below, which leaves the time blank.
				String time1 = new Date(Long.valueOf(msgtime)).toLocaleString();

				publish_time.setText(time1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (launchCmtListData == null)
			return;

		SpannableString ss = null;

		String msgc = launchCmtListData.getMsgcontent();

		String msgc1 = null;
		try {

			// Empty content and the two listed sender ids leave ss null, so the content is shown
			// as plain text further down.
			if (StringUtil.isEmpty(msgc)) {
			} else if (xlid.equals(launchCmtListData.getFromfrdid())
					|| lmmid.equals(launchCmtListData.getFromfrdid())) {
			} else {
				// The linked part runs from the end of the begin marker to the start of the end
				// marker. The begin marker is 8 characters long, so if the end marker starts at
				// index 14, msgc1 is the 6 characters between and every span covers 8 to 14.
				if (msgc.indexOf(tourlmarkbegin) > -1
						&& msgc.indexOf(tourlmarkend) > -1)
					msgc1 = msgc.substring(
							tourlmarkbegin.length(),
							msgc.indexOf(tourlmarkend));

				Log.v("", "");

				if (!StringUtil.isEmpty(msgc1)) {
					ss = new SpannableString(msgc);
					ss.setSpan(new StyleSpan(Typeface.BOLD),
							tourlmarkbegin.length(), tourlmarkbegin.length()
									+ msgc1.length(), 0);
					// Clicking the linked part opens the browser page built for this screen's
					// msgid.
					ss.setSpan(new showBrowserPage(msgid), tourlmarkbegin
							.length(), tourlmarkbegin.length() + msgc1.length(),
							0);
					ss.setSpan(
							new ForegroundColorSpan(Color.parseColor("#739d00")),
							tourlmarkbegin.length(), tourlmarkbegin.length()
									+ msgc1.length(), 0);
				}
			}

		} catch (Exception e) {
			// If the substring or span bounds throw, the raw content is shown instead.
			msgc1 = null;
			if (launchCmtListData != null
					&& launchCmtListData.getMsgcontent() != null)
				publish_content.setText(launchCmtListData.getMsgcontent());
		}

		// Plain content is shown unless the link span was built. In that case the spanned text is
		// shown and made clickable.
		if (launchCmtListData != null && msgc1 == null
				&& launchCmtListData.getMsgcontent() != null && (ss == null))
			publish_content.setText(launchCmtListData.getMsgcontent());
		else if (ss != null) {
			publish_content.setText(ss);
			publish_content.setMovementMethod(LinkMovementMethod.getInstance());
		} else
			publish_content.setText(launchCmtListData.getMsgcontent());

		// When no bitmap is returned here, the loading indicator stays visible until call
		// DOWNLOADIMAGE supplies the picture or hides it.
		if (picurl != null) {
			// A bitmap returned at once is shown here with the address as plain text, without the
			// styled link built in the DOWNLOADIMAGE case.
			Bitmap bm = LinfoMainThread.getHttpImage(
					PublishDetailActivity.this, picurl);

			_bitmap = bm;
			if (bm != null) {

				if (locaddr != null) {
					publish_image_link.setText(locaddr);
				}

				publish_image_link.setVisibility(View.VISIBLE);
				publish_attachment.setImageBitmap(bm);
			} else {
				publish_image_link.setVisibility(View.GONE);

				findViewById(R.id.publish_itemLoading).setVisibility(
						View.VISIBLE);
			}
		}

	}

	/**
	 * Binds the views and installs the listeners, reads the intent extras, then requests the first
	 * comment page. It must run after setContentView, since every lookup uses findViewById.
	 */
	protected void init() {
		share_to_msn = (Button) findViewById(R.id.share_to_msn);
		share_to_msn.setOnClickListener(this);

		share_to_sina = (Button) findViewById(R.id.share_to_sina);
		share_to_sina.setOnClickListener(this);

		discuss_text = (EditText) findViewById(R.id.discuss_text);
		comment_count_text = (TextView) findViewById(R.id.comment_count_text);

		// Comments are cut to 30 characters as they are typed.
		final int maxLength = 30;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		discuss_text.setFilters(fArray);

		// The field starts unfocusable, so it takes no focus when the screen opens. The touch
		// listener below makes it focusable on the first touch.
		discuss_text.clearFocus();
		discuss_text.setFocusable(false);
		discuss_text.setFocusableInTouchMode(false);
		discuss_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 重新获得焦点

				discuss_text.requestFocus();
				discuss_text.requestFocusFromTouch();
				// 设置可获得焦点
				discuss_text.setFocusable(true);
				discuss_text.setFocusableInTouchMode(true);
				// Returning false leaves the touch to the EditText's own handling after focus is
				// granted.
				return false;

			}
		});

		discuss_send = (Button) findViewById(R.id.discuss_send);
		discuss_send.setOnClickListener(this);

		publish_zhuanfa = (Button) findViewById(R.id.publish_zhuanfa);
		// Hidden by default and shown only when myloc is false.
		publish_zhuanfa.setVisibility(View.GONE);
		publish_zhuanfa.setOnClickListener(this);

		publish_title_name = (TextView) findViewById(R.id.publish_title_name);
		publish_time = (TextView) findViewById(R.id.publish_time);
		publish_content = (TextView) findViewById(R.id.publish_content);
		publish_image_link = (TextView) findViewById(R.id.publish_image_link);
		publish_attachment = (ImageView) findViewById(R.id.publish_attachment);

		publish_image_link.setOnClickListener(this);

		prevpageButton = (Button) findViewById(R.id.prevpage);
		nextpageButton = (Button) findViewById(R.id.nextpage);
		pageinfoText = (TextView) findViewById(R.id.pageinfo);

		prevpageButton.setOnClickListener(this);
		nextpageButton.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			msgid = intent.getStringExtra("msgid");
			myloc = intent.getBooleanExtra("myloc", false);
			fromuserindexlist = intent.getBooleanExtra("fromuserindexlist",
					false);
		}

		// A message from someone else can be forwarded but not shared to the other accounts. The
		// user's own message keeps the share row and loses the forward button.
		if (!myloc) {
			publish_zhuanfa.setVisibility(View.VISIBLE);
			setTitle(R.string.publish_title_fri);
			findViewById(R.id.sina_msn_).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);

			publish_title_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		} else {
			setTitle(R.string.publish_title_my);
		}

		// This title replaces whichever one was set above.
		if (fromuserindexlist) {
			setTitle(R.string.publish_title_index_list);
		}

		// Requested last, so that msgid has already been read from the intent.
		getGetLaunchCmtList(1);
	}

	/**
	 * Source 1 always requests the first page (sid "1"); any other value requests the page at the
	 * current sid. Both ask for 10 comments, and the answer arrives in onCallbackFromThread as
	 * call GETLAUNCHCMTLIST.
	 */
	public void getGetLaunchCmtList(int source) {
		if (source == 1) {
			PassParamter passParamter = new PassParamter();
			passParamter.setMsgid(msgid);

			passParamter.setCount("10");
			passParamter.setSid("1");
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);

			LinfoMainThread.doMethod(PublishDetailActivity.this, LinfoMainThread.GETLAUNCHCMTLIST, al);
		} else {
			PassParamter passParamter = new PassParamter();
			passParamter.setMsgid(msgid);

			passParamter.setCount("10");
			// sid is sent as text. After one click on next, the request asks for 10 comments
			// starting at sid 11.
			passParamter.setSid(String.valueOf(sid));
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);

			LinfoMainThread.doMethod(PublishDetailActivity.this, LinfoMainThread.GETLAUNCHCMTLIST, al);
		}

	}

	/**
	 * Dispatches clicks for the buttons and the link registered in init. The pager cases change
	 * sid and pageNum together before requesting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevpage:
			// Works only from page 2 on. sid 11 becomes 1 and pageNum 2 becomes 1.
			if (sid >= 11) {
				sid = sid - 10;
				pageNum--;
				getGetLaunchCmtList(0);
			}
			break;
		case R.id.nextpage:
			// No upper bound is checked here. The reply handler hides this button on the last
			// page.
			sid = sid + 10;
			pageNum++;
			getGetLaunchCmtList(0);
			break;
		case R.id.publish_zhuanfa: // 来自邻友，可转发邻讯
			View view = LayoutInflater.from(PublishDetailActivity.this)
					.inflate(R.layout.zhuanfa_lishi, null);
			// Reset before the dialog opens, so each forward starts unchecked.
			_isChecked = false;
			transpondMsg(view);
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.zhuanfa_lishi_check);
			// The listener goes on the same inflated view that transpondMsg passed to setView, so
			// it still reaches the shown dialog.
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					_isChecked = isChecked;
				}
			});

			break;

		case R.id.publish_image_link:

			// Opens the map only when a latitude is present. The coordinates are handed over
			// through setGetFriendData, not through intent extras.
			if (StringUtil.isNotEmpty(loclat)) {
				GetFriendData gfd = new GetFriendData();
				gfd.setLat(loclat);
				gfd.setLng(loclon);

				LinfoSimpleMap lsm = new LinfoSimpleMap();
				lsm.setGetFriendData(gfd);
				Intent intent0 = new Intent();
				intent0.setClass(this, LinfoSimpleMap.class);
				startActivity(intent0);

			}
			break;

		case R.id.share_to_msn:
			String msncontent = null;
			// If a title exists but the content is blank, sharing is refused with a toast. With no
			// title, msncontent stays null and the dialog still opens.
			if (msgtitle != null) {
				if (StringUtil.isNotNull(msgcontent)) {
					msncontent = getResources().getString(
							R.string.publish_fromlinfo)
							+ msgtitle + ": " + msgcontent;
				} else {
					Toast
							.makeText(
									this,
									getResources()
											.getString(
													R.string.sharetosns_cannotsharemsn),
									Toast.LENGTH_SHORT).show();
					break;
				}
			}
			ShareToOhterAccount.readMSNFile(this);
			ShareToOhterAccount.showSetMSNCountDialog(this, msncontent);
			break;
		case R.id.share_to_sina:
			String sharetosinatype = "0";
			// Type "1" is sent when the title equals the rs_title string, otherwise "0".
			if (msgtitle != null) {
				if (getResources().getString(R.string.rs_title)
						.equals(msgtitle)) {
					sharetosinatype = "1";
				}
			}
			if (msgid != null) {
				ShareToOhterAccount.readSINAFile(this);
				ShareToOhterAccount.showSetSinaCountDialog(this, msgid,
						sharetosinatype);
			}
			break;
		case R.id.discuss_send:
			String discuss_text1 = discuss_text.getText().toString();
			// Blank input shows a toast and sends nothing. Call EDITLAUNCHCMT reports the outcome.
			if (StringUtil.isNotEmpty(discuss_text1)) {
				PassParamter passParamter = new PassParamter();
				passParamter.setMsgid(msgid);
				passParamter.setCommentContent(discuss_text1);
				ArrayList<PassParamter> al = new ArrayList<PassParamter>();
				al.add(passParamter);
				// Disabled until the EDITLAUNCHCMT reply re-enables it, so repeated taps cannot
				// queue the same comment again.
				discuss_send.setEnabled(false);
				LinfoMainThread.doMethod(PublishDetailActivity.this, LinfoMainThread.EDITLAUNCHCMT, al);
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.sharetosns_cannotsharemsn),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * position indexes data directly, so the rows must stay in data order. A click opens the
	 * commenter's FriendDetail loaded from the network.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MsgData msgData = (MsgData) data.get(position);
		Intent in = new Intent();
		in.putExtra("frdid", msgData.getFromfrdid());
		in.putExtra("dataFromNet", true);
		in.putExtra("from", true);
		in.setClass(this, FriendDetail.class);
		startActivity(in);
	}

	/**
	 * 生成转发信息
	 * 
	 * @param view
	 */
	private void transpondMsg(View view) {
		// The index of the item picked from R.array.to_frdtype is passed to doSend as the forward
		// target type.
		new AlertDialog.Builder(PublishDetailActivity.this)
				.setTitle(getResources().getString(R.string.men_transpond))
				.setItems(R.array.to_frdtype,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								_whichButton = whichButton;
								doSend(_whichButton);
								_whichButton = 0;
							}
						}).setView(view).show();

	}

	/**
	 * 发送转发信息
	 * 
	 * @param position
	 */
	private void doSend(int position) {
		// When the checkbox is ticked, the content is sent again as a new message of type "2"
		// (call SENDAROUNDMSG), with the cached picture attached. Otherwise the original is
		// forwarded by msgid (call FWDAROUNDMSG). Blank content shows the beyondlimit toast, and
		// nothing happens without a msgid.
		PassParamter passParamter = new PassParamter();
		String content = null;

		if (msgcontent != null)
			content = msgcontent;

		if (msgid != null) {

			if (content != null && content.trim().length() > 0) {
				if (_isChecked) {
					passParamter.setMsgcontent(content);
					passParamter.setMsgtype("2");
					passParamter.setTofrdtype(String.valueOf(position));

					if (_bitmap != null) {

						// Picture type is "1" when a location address exists, otherwise "0".
						String pictype = "0";

						if (locaddr != null) {
							pictype = "1"; // 表示图片是LBS
						}

						String picpath = LinfoConstants.CAPTUREDIMGPATH; // 图片路径

						passParamter.setPictype(pictype);

						// The picture is sent as PNG bytes, Base64-encoded into a string.
						byte[] buf = getBytesFromBitmap(_bitmap);
						// 得到图片的字节流经过base64编码后的值
						String avatarBase64 = new String(Base64.encodeBase64(buf));
						// The name is "file." plus the text after the last dot of CAPTUREDIMGPATH;
						// a path ending ".jpg" gives "file.jpg".
						String type = "file."
								+ picpath.substring(picpath.lastIndexOf(".") + 1);

						passParamter.setPicname(type);
						passParamter.setPicbase64(avatarBase64);

					}
					ArrayList<PassParamter> al = new ArrayList<PassParamter>();
					al.add(passParamter);
					LinfoMainThread.doMethod(PublishDetailActivity.this, LinfoMainThread.SENDAROUNDMSG, al);
				} else {
					passParamter.setMsgid(msgid);
					passParamter.setTofrdtype(String.valueOf(position));
					ArrayList<PassParamter> al = new ArrayList<PassParamter>();
					al.add(passParamter);
					LinfoMainThread.doMethod(PublishDetailActivity.this, LinfoMainThread.FWDAROUNDMSG, al);
				}
			} else {
				Toast.makeText(PublishDetailActivity.this,
						R.string.beyondlimit, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Returns PNG bytes of the bitmap, or null for a null bitmap or a failed compress. The quality
	 * value 100 has no effect on PNG.
	 */
	private byte[] getBytesFromBitmap(Bitmap bmp) {

		if (bmp != null) {

			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmp.compress(CompressFormat.PNG, 100, bos);
				bos.flush();
				return bos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 返回日期之间的时间间隔
	 * 
	 * @Title: getTimeInterval
	 * @param detailTime
	 * @return String
	 * @throws ParseException
	 */

	private String getTimeInterval(String detailTime) throws ParseException {

		String interTime = null;

		if (detailTime != null) {

			// Uses the absolute gap, so a future time reads the same as a past one. Over 364 days
			// gives years (divide by 365), over 29 gives months (divide by 30), otherwise whole
			// days. Under a day, seconds pick hours, minutes or seconds. For example, 40 days
			// gives 1 month and 7200 seconds gives 2 hours. A gap under one second returns null.
			Calendar calendar = Calendar.getInstance();

			long curMS = calendar.getTimeInMillis();

			// detailTime must be decimal milliseconds, or parseLong throws NumberFormatException.
			long msgMS = Long.parseLong(detailTime);

			long intervalMS = Math.abs(curMS - msgMS); // 毫秒数

			long interval = millisecondsToDays(intervalMS); // 转换为天数

			long interval_second = millisecondsToSeconds(intervalMS); // 转换为秒

			if (interval > 364) {
				interval = interval / 365;
				interTime = String.valueOf(interval)
						+ getResources().getString(R.string.message_yearago);
			} else if (interval > 29) {
				interval = interval / 30;
				interTime = String.valueOf(interval)
						+ getResources().getString(R.string.message_monthago);
			} else if (interval > 0) {
				interTime = String.valueOf(interval)
						+ getResources().getString(R.string.message_dayago);
			} else if (interval_second > 3599) {
				interval_second = interval_second / 3600;
				interTime = String.valueOf(interval_second)
						+ getResources().getString(R.string.message_hourago);
			} else if (interval_second > 59) {
				interval_second = interval_second / 60;
				interTime = String.valueOf(interval_second)
						+ getResources().getString(R.string.message_minuteago);
			} else if (interval_second > 0) {
				interTime = String.valueOf(interval_second)
						+ getResources().getString(R.string.message_secondago);
			}

		}

		return interTime;
	}

	private long millisecondsToDays(long intervalMs) {
		// A day is 86,400,000 ms, which fits in an int. Integer division truncates, so 47 hours
		// counts as 1 day.
		return intervalMs / (1000 * 86400);
	}

	private long millisecondsToSeconds(long intervalMs) {
		return intervalMs / 1000;
	}

	/**
	 * Adapter over the activity's data field. getItem returns the position, not the MsgData, so
	 * onListItemClick reads data itself.
	 */
	public class DucessAdpter extends BaseAdapter {

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (data == null || data.size() == 0) {
				view = null;
			} else {
				// Each call inflates a fresh row and ignores convertView.
				view = LayoutInflater.from(PublishDetailActivity.this).inflate(
						R.layout.message_listmode, null);
				Button image = (Button) view.findViewById(R.id.Messageicon);
				image.setVisibility(View.GONE);

				TextView CmtCount = (TextView) view
						.findViewById(R.id.MessageContent);
				TextView title = (TextView) view.findViewById(R.id.MessageTitle);
				TextView time = (TextView) view.findViewById(R.id.MessageTime);

				view.findViewById(R.id.Message_attachment_icon).setVisibility(
						View.GONE);

				view.findViewById(R.id.Message_delete_icon).setVisibility(
						View.GONE);

				MsgData msgData = (MsgData) PublishDetailActivity.this.data
						.get(position);
				try {
					// getCmtTime holds epoch milliseconds. A bad value is caught and leaves the
					// time empty.
					String time1 = new Date(Long.valueOf(msgData.getCmtTime()))
							.toLocaleString();

					time.setText(time1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				title.setText(msgData.getFromfrdname());

				CmtCount.setTextSize(18);

				// The content field shows getCmtCount at text size 18.
				CmtCount.setText(msgData.getCmtCount());
			}

			return view;
		}

	}

	/**
	 * Link span with an empty URL whose click opens FriendDetail for frdid. The intent is built
	 * once, in the constructor.
	 */
	private class OpenFrdDetail extends URLSpan {
		Intent in = null;

		OpenFrdDetail(String frdid) {
			super("");
			in = new Intent();
			in.putExtra("frdid", frdid);

			// getUserID must be non-null, since equals is called on it. A match marks the profile
			// as the user's own with myloc true.
			if (DataUtil.getUserID().equals(frdid)) {
				in.putExtra("myloc", true);
			}

			in.setClass(PublishDetailActivity.this, FriendDetail.class);

		}

		@Override
		public void onClick(View widget) {
			startActivity(in);
		}

	}

	/**
	 * Link span that opens BrowserActivity on url plus query parameters. The city is read from
	 * HeartBeatUtilNew.latestMsgData when the span is built, so later changes do not reach an
	 * existing span.
	 */
	private class showBrowserPage extends URLSpan {

		Intent itb = null;

		showBrowserPage(String tourlmsgid) {
			super("");
			itb = new Intent();

			String city = HeartBeatUtilNew.latestMsgData.getLatestCity();
			String tourl = url;
			// With a city and a user id, the suffix is "&city=", the city, "&msgid=", the id, then
			// "&u=" and the user. Without a city only msgid and u are added.
			if (StringUtil.isNotNull(city)) {
				tourl += "&city=" + city + "&msgid=" + tourlmsgid;
				if (StringUtil.isNotNull(DataUtil.getUserID())) {
					tourl += "&u=" + DataUtil.getUserID();
				}
			} else {
				tourl += "&msgid=" + tourlmsgid;
				if (StringUtil.isNotNull(DataUtil.getUserID())) {
					tourl += "&u=" + DataUtil.getUserID();
				}
			}
			// The whole address passes through StringUtil.toUtf8String before it is put into the
			// extra.
			itb.putExtra("url", StringUtil.toUtf8String(tourl));

			itb.setClass(PublishDetailActivity.this, BrowserActivity.class);

		}

		@Override
		public void onClick(View widget) {
			startActivity(itb);
		}
	}

}
