/*
 * Shows one item received by intent, either a review (when the title equals the rs_title string)
 * or a published message, above a two-row list that starts MSN or Sina sharing. onCreate reads the
 * extras and turns missing ones into empty strings, then init fills the views and hides the unused
 * ones. A row click builds the share text or share type and opens a dialog through
 * ShareToOhterAccount. The result comes back through onCallbackFromThread by call ID, which maps
 * status codes to toasts and, on 1105, reopens the same dialog from fields stored on this
 * instance, so those fields must be set before the callback runs.
 */
package com.orange.linfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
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
import com.orange.linfo.bean.GetResponseInfo;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShareToSNSActivity extends LinfoDetailListActivity implements ThreadCallback {
	/**
	 * Status codes compared with apd.getStatus(): 2000 and 2001 both count as success, 1105
	 * reopens the account dialog, and 3001 shows the server's response text.
	 */
	private static final String statusError = "1105";
	private static final String commonError = "3001";
	private static final String statusRight2000 = "2000";
	private static final String statusRight2001 = "2001";

	private ImageView image = null;
	private ImageView attachment = null;
	private TextView title = null;
	private TextView timebefore = null;
	private TextView content = null;
	private ImageView goodorbad = null;
	private TextView review_title = null;
	private TextView review_content = null;
	private String contentText = null;	
	private String titleText = null;
	private String time = null;
	private String contentid = null;
	/**
	 * Set only by shareToSina ("1" for a review, "0" otherwise) and read back by the Sina callback
	 * when the status is 1105.
	 */
	private String sharetype = null;
	private String rscontent = null;
	private String rgvalue = null; //0,good;1,bad;2,wanttogo
	/**
	 * Set only in init when rgvalue is "0", "1" or "2"; otherwise it stays null.
	 */
	private String rgText = null;
	
	private Resources res = null;
	/**
	 * Same object as this, kept for the static ShareToOhterAccount dialog helpers.
	 */
	private Context context = null;
	/**
	 * Looked up lazily on the first scrollToTop call.
	 */
	ScrollView detailView=null;
	@Override
	public void onCallbackFromThread(int callID) {	
		// The timeout toast does not stop processing, so the switch below can show a second toast
		// for the same call.
		boolean needToast = ResultData.isNetworkTimeout(callID);
		if(needToast) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
		}
		// Results are stored in ResultData per call ID, so only the entry for this callID is read.
		ArrayList<ApplicationData> appList = ResultData.getResult(callID);
		ApplicationData apd = null;
		GetResponseInfo gri = null;
		switch (callID) {
		// Call ID SHAREMSN is the MSN share. Any status other than the four constants shows nothing.
		case LinfoMainThread.SHAREMSN: // MSN share result
			if (appList == null || appList.isEmpty()) {
				Toast.makeText(this, res.getString(R.string.sharetosns_sharemsnfailed), Toast.LENGTH_SHORT).show();
			} else {
				apd = appList.get(0);
				// Only the first item of the first result is read; gri is used only in the 3001
				// branch.
				gri = (GetResponseInfo)apd.getApplicationdata().get(0);
				
				// Rebuilt the same way as shareToMSN, so that after a 1105
				// status the MSN dialog reopens with text to resend.
				String content = null;
				// Unlike shareToMSN, there is no empty-content check here, and with a null
				// titleText content stays null.
				if(titleText != null && res.getString(R.string.rs_title).equals(titleText)) {
					if(StringUtil.isNotNull(rscontent)) {
						content = new StringBuilder(res.getString(R.string.rs_fromlinfo)).append(contentText).append(": ").append(rgText).append("—").append(rscontent).toString();
					}else {
						content = new StringBuilder(res.getString(R.string.rs_fromlinfo)).append(contentText).append(": ").append(rgText).toString();
					}
				}else if(titleText != null) {
					content = new StringBuilder(res.getString(R.string.publish_fromlinfo)).append(titleText).append(": ").append(contentText).toString();
				}
				// A null or empty status counts as failure and shows the same toast as an empty
				// result list.
				if (apd.getStatus() == null || "".equals(apd.getStatus())) {					
					Toast.makeText(this, res.getString(R.string.sharetosns_sharemsnfailed), Toast.LENGTH_SHORT).show();					
				} else if (statusRight2000.equals(apd.getStatus())|| 
						statusRight2001.equals(apd.getStatus())) {					
					Toast.makeText(this, res.getString(R.string.sharetosns_sharemsnsuc), Toast.LENGTH_SHORT).show();					
				} else if (statusError.equals(apd.getStatus())) {					
					Toast.makeText(this, res.getString(R.string.msncommiterror), Toast.LENGTH_SHORT).show();
					ShareToOhterAccount.showSetMSNCountDialog(context, content);					
				} else if (commonError.equals(apd.getStatus())){
					if (gri != null && StringUtil.isNotNull(gri.getResponse())) {								
						Toast.makeText(this, gri.getResponse(), Toast.LENGTH_SHORT).show();						
					}				
				}
			}
			break;
		// Call ID SHARESINAWB is the Sina share. It mirrors the MSN case, but on 1105 it reopens the Sina
		// dialog with the stored contentid and sharetype.
		case LinfoMainThread.SHARESINAWB: // Sina share result
			if (appList == null || appList.isEmpty()) {
				Toast.makeText(this, res.getString(R.string.sharetosns_sharesinafailed), Toast.LENGTH_SHORT).show();
			} else {
				apd = appList.get(0);
				gri = (GetResponseInfo)apd.getApplicationdata().get(0);
				if (apd.getStatus() == null || "".equals(apd.getStatus())) {
					Toast.makeText(this, res.getString(R.string.sharetosns_sharesinafailed), Toast.LENGTH_SHORT).show();
				} else if (statusRight2000.equals(apd.getStatus()) || 
						statusRight2001.equals(apd.getStatus())) {
					Toast.makeText(this, res.getString(R.string.sharetosns_sharesinasuc),Toast.LENGTH_SHORT).show();		
				} else if (statusError.equalsIgnoreCase(apd.getStatus())) {
					Toast.makeText(this, res.getString(R.string.msncommiterror), Toast.LENGTH_SHORT).show();
					ShareToOhterAccount.showSetSinaCountDialog(context, contentid, sharetype);
				} else if (commonError.equals(apd.getStatus())){
					if (gri != null && StringUtil.isNotNull(gri.getResponse())) {
						Toast.makeText(this, gri.getResponse(), Toast.LENGTH_SHORT).show();						
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetosns);
		context = this;
		res = getResources();
		setTitle(new StringBuilder(res.getString(R.string.app_name)).append("-").append(res.getString(R.string.sharetosns_title)).toString());
		titleText = this.getIntent().getStringExtra("title");
		contentText = this.getIntent().getStringExtra("content");
		time = this.getIntent().getStringExtra("time");
		contentid = this.getIntent().getStringExtra("contentid");
		rgvalue = this.getIntent().getStringExtra("rgvalue");
		rscontent = this.getIntent().getStringExtra("rscontent");
		// The literal text "null" is treated as missing too, so a contentid of "null" becomes "".
		// titleText, time and rgvalue are not normalized, which is why later code still checks
		// them for null.
		if(contentid == null || "".equals(contentid) || "null".equals(contentid)){
			contentid = "";
		}
		if(contentText == null || "".equals(contentText) || "null".equals(contentText)){
			contentText = "";
		}
		if(rscontent == null || "".equals(rscontent) || "null".equals(rscontent)){
			rscontent = "";
		}
		init();
	}
	
	public void init(){
		// The row order must match onListItemClick: position 0 is MSN, position 1 is Sina.
		String[] menus = {res.getString(R.string.sharetosns_msn), res.getString(R.string.sharetosns_sina)};
		image = (ImageView) findViewById(R.id.sharetosns_image);
		attachment = (ImageView) findViewById(R.id.sharetosns_attachment);
		title = (TextView) findViewById(R.id.sharetosns_title);
		timebefore = (TextView) findViewById(R.id.sharetosns_timebefore);
		content = (TextView)findViewById(R.id.sharetosns_content);
		goodorbad = (ImageView) findViewById(R.id.sharetosns_goodorbad);
		review_title = (TextView) findViewById(R.id.sharetosns_reviewtitle);
		review_content = (TextView) findViewById(R.id.sharetosns_reviewcontent);
		
		// Every optional view starts hidden, and each item type then shows only what it has.
		timebefore.setVisibility(View.GONE);
		goodorbad.setVisibility(View.GONE);
		review_title.setVisibility(View.GONE);
		review_content.setVisibility(View.GONE);
		attachment.setVisibility(View.GONE);
		
		if(StringUtil.isNotNull(titleText)){
			title.setText(titleText);
		}
		if(StringUtil.isNotNull(contentText)){
			content.setText(contentText);
		}else{
			content.setVisibility(View.GONE);
		}
		
		// A review is recognized only by its title equalling the rs_title resource string; with a
		// null titleText neither branch runs.
		if(titleText != null && res.getString(R.string.rs_title).equals(titleText)){
			image.setImageResource(R.drawable.message_comment_read);
			goodorbad.setVisibility(View.VISIBLE);
			review_title.setVisibility(View.VISIBLE);
			review_content.setVisibility(View.VISIBLE);
			Bitmap bm = null;
			// rgvalue "0", "1" and "2" select good, bad and want-to-go; any other value hides the
			// icon and the rating title.
			if("0".equals(rgvalue)){
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.good);						
				goodorbad.setImageBitmap(bm);
				rgText = res.getString(R.string.rs_good);
				review_title.setText(rgText);
			}else if("1".equals(rgvalue)){
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.bad);						
				goodorbad.setImageBitmap(bm);
				rgText = res.getString(R.string.rs_bad);
				review_title.setText(rgText);
			}else if("2".equals(rgvalue)){
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.wanttogo);						
				goodorbad.setImageBitmap(bm);
				rgText = res.getString(R.string.rs_wanttogo);
				review_title.setText(rgText);
			}else{
				goodorbad.setVisibility(View.GONE);
				review_title.setVisibility(View.GONE);
			}
			if(StringUtil.isNotNull(rscontent)){
				review_content.setText(rscontent);
			}else{
				review_content.setVisibility(View.GONE);
			}
		}else if(titleText != null){
			image.setImageResource(R.drawable.reviewmessage_unread);
			if(time != null){
				timebefore.setVisibility(View.VISIBLE);
				timebefore.setText(time);
			}
			// The attachment is read from a fixed capture path and shown only when that file
			// exists and is not empty.
			final File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
			if (myCaptureFile != null && myCaptureFile.exists() && myCaptureFile.length() > 0) {
				try {	
					// If decoding fails, decodeFile returns null and bm.getWidth() throws; the
					// catch below then leaves the attachment hidden, because setVisibility comes
					// after this call.
					Bitmap bmp = convertBigPathtoSmallBitmap(LinfoConstants.CAPTUREDIMGPATH);		
					attachment.setVisibility(View.VISIBLE);
					attachment.setImageBitmap(bmp);
				} catch (Exception e) {					
					e.printStackTrace();
				} 				
			} 	
		}
		
		setListAdapter(new EfficientAdapter(this, menus));
		getListView().setTextFilterEnabled(true);
		scrollToTop();
	}

	/**
	 * Scales the decoded file to 82% in both directions with filtering, e.g. a 1000x800 image
	 * becomes 820x656.
	 */
	private Bitmap convertBigPathtoSmallBitmap(String imagePath)
			throws IOException {
		Bitmap bm = BitmapFactory.decodeFile(imagePath);
		Matrix matrix = new Matrix();
		matrix.postScale(0.82f, 0.82f);
		Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
				.getHeight(), matrix, true);
		return resizeBmp;
	}
	private void scrollToTop(){
		if(detailView==null){
			detailView =(ScrollView)findViewById(R.id.sharetosns_scrollmsgsend);
		}
		// Posting queues the scroll behind pending layout work, so fullScroll acts on the measured
		// content.
		detailView.post(new Runnable() {
		    public void run() {
		    	detailView.fullScroll(ScrollView.FOCUS_UP);
		    }
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions other than 0 and 1 are ignored, and the superclass handler runs in every case.
		switch (position) {
			case 0:
				shareToMSN();
				break;
			case 1:
				shareToSina();
				break;
		}		
		super.onListItemClick(l, v, position, id);
	}
	
	private void shareToMSN() {
		// With a null titleText no branch runs and the dialog receives null content.
		String content = null;
		if(titleText != null && res.getString(R.string.rs_title).equals(titleText)){
			if(StringUtil.isNotNull(rscontent)) {
				content = new StringBuilder(res.getString(R.string.rs_fromlinfo)).append(contentText).append(": ").append(rgText).append("—").append(rscontent).toString();
			}else {
				content = new StringBuilder(res.getString(R.string.rs_fromlinfo)).append(contentText).append(": ").append(rgText).toString();
			}						
		}else if(titleText != null){						
			// A message with empty content is refused with a toast, returning before the MSN file
			// is read or the dialog is opened.
			if(StringUtil.isNotNull(contentText)){
				content = new StringBuilder(res.getString(R.string.publish_fromlinfo)).append(titleText).append(": ").append(contentText).toString();
			}else{
				Toast.makeText(this, res.getString(R.string.sharetosns_cannotsharemsn), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		ShareToOhterAccount.readMSNFile(context);
		ShareToOhterAccount.showSetMSNCountDialog(context, content);
	}

	private void shareToSina() {
		// The type is stored in a field rather than passed along, so the Sina callback can reopen
		// the dialog with the same value after status 1105.
		if(titleText != null && res.getString(R.string.rs_title).equals(titleText)){
			sharetype = "1";
		}else{
			sharetype = "0";
		}
		ShareToOhterAccount.readSINAFile(context);
		ShareToOhterAccount.showSetSinaCountDialog(context, contentid, sharetype);		
	}
	/**
	 * Supplies one row per menu string, reusing recycled rows through ViewHolder.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[] menus;

		public EfficientAdapter(Context context, String[] menus) {
			mInflater = LayoutInflater.from(context);
			this.menus = menus;
		}
		
		@Override
		public int getCount() {
			return menus.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the menu string.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no recycled view; the holder caches the
			// TextView so later calls skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.location_menu_list, null);
				holder = new ViewHolder();
				holder.locationMenuName=(TextView)convertView.findViewById(R.id.location_menu_name);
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
}
