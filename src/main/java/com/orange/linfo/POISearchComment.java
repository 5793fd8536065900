/*
 * Shows the comments on one item one at a time, with previous and next buttons and a
 * "current/total" counter. Comments are requested from LinfoMainThread in blocks of count "10",
 * starting at the 1-based position in sid. onCallbackFromThread stores the block and the total,
 * then setUI draws. The buttons move pageOffset within the held block and currentIndex over all
 * comments. Stepping past a block edge moves pageGroup, recomputes sid and requests again, with
 * the field flag recording whether the new block should show its last item (going back) or its
 * first.
 */
package com.orange.linfo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.POICommentData;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;

public class POISearchComment  extends LinfoActivity  implements ThreadCallback  {
	private Button nextpage, prevpage;
	private TextView common_friend, common_date, common_text, pageinfo;
	private String poiid, catid;
	/**
	 * 1-based position over all comments, shown as the left side of the counter.
	 */
	private int currentIndex ;
	String count = "10";
	/**
	 * 1-based position within the held block, from 1 to 10.
	 */
	private int pageOffset = 1;
	/**
	 * Zero-based block number; sid is pageGroup * 10 + 1, so block 2 starts at "21".
	 */
	private int pageGroup = 0;
	private String sid = "1";
	
	ApplicationData response;
	
	/*
	 * get result item
	 */
	ArrayList getPoiCommentdata;
	/*
	 * get total number
	 */
	private int total;
	
	/*
	 * get pageNum
	 */
	private int page;
	/**
	 * True when the pending request came from the previous button, so setUI shows item 9 of the
	 * new block instead of item 0.
	 */
	private Boolean flag = false;
	
	public static final int SEARCH_SUCCESS = 0;
	public static final int SEARCH_FAIL = 1;
	private static final int DIALOG_SEARCH = 0;
	private static final int DIALOG_SEARCH_FAIL = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		currentIndex = 1;
		setContentView(R.layout.search_poi_common2);

		common_friend = (TextView) findViewById(R.id.common_friend);
		common_date = (TextView) findViewById(R.id.common_data);
		common_text = (TextView) findViewById(R.id.common_text);
		pageinfo = (TextView) findViewById(R.id.pageinfo);
		prevpage = (Button) findViewById(R.id.prevpage);
		nextpage = (Button) findViewById(R.id.nextpage);

		catid = this.getIntent().getStringExtra("catid");
		poiid = this.getIntent().getStringExtra("poiid");
		
		// First request uses sid "1", the first block.
		doGetCommentList();
		
		prevpage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				nextpage.setEnabled(true);
				if (pageOffset > 1) {
					currentIndex--;
					if (currentIndex == 1)
						prevpage.setEnabled(false);
					// Example: currentIndex 14 gives block index 3, the fourth item of the block
					// starting at 11.
					int i = (currentIndex - 1) % 10;

					if (null == getPoiCommentdata)
						return;

					if (getPoiCommentdata.get(i) == null) {
						return;
					}

					common_friend.setText(((POICommentData) getPoiCommentdata
							.get(i)).getUsername());
					common_date.setText(((POICommentData) getPoiCommentdata
							.get(i)).getCmtdate());
					common_text.setText(((POICommentData) getPoiCommentdata
							.get(i)).getCmtcontent());
					pageinfo.setText(currentIndex + "/" + total);
					pageOffset--;
				} else {
					// step back to the last item of the previous block of 10
					pageOffset = 10;
					pageGroup--;
					sid = String.valueOf(pageGroup * 10 + 1);
					currentIndex--;
					flag = true;
					doGetCommentList();
				}
			}
		});

		nextpage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prevpage.setEnabled(true);
				if (pageOffset < 10) {
					pageOffset++;
					currentIndex++;
					// Reaching the last comment disables next.
					if (currentIndex == total)
						nextpage.setEnabled(false);
					int i = (currentIndex - 1) % 10;
					
					if (null == getPoiCommentdata)
						return;

					if (getPoiCommentdata.get(i) == null) {
						return;
					}

					common_friend.setText(((POICommentData) getPoiCommentdata
							.get(i)).getUsername());
					common_date.setText(((POICommentData) getPoiCommentdata
							.get(i)).getCmtdate());
					common_text.setText(((POICommentData) getPoiCommentdata
							.get(i)).getCmtcontent());
					pageinfo.setText(currentIndex + "/" + total);
				} else {
					// load the next block of 10 comments
					pageOffset = 1;
					pageGroup++;
					sid = String.valueOf(pageGroup*10 + 1);
					currentIndex = Integer.parseInt(sid);
					flag = false;
					doGetCommentList();
				}
			}
		});
	}
	private void getdataError(){
		   prevpage.setEnabled(false);
		   nextpage.setEnabled(false);
	 }
	
	public void onCallbackFromThread(int callid) {
		boolean getDataTimeout = ResultData.isNetworkTimeout(callid);
		if(getDataTimeout)
		{
			// Return the counters to the block that is still held.
			if (null != getPoiCommentdata) {
				// flag true means the failed request was a step back, so moving forward one block
				// undoes it; otherwise the forward step is undone by moving back.
				if (this.flag) {
					pageOffset = 1;
					pageGroup++;
					currentIndex++;
				} else {
					pageOffset = 10;
					pageGroup--;
					currentIndex--;
				}
				sid = String.valueOf(pageGroup * 10 + 1);
				// Next stays usable only while comments remain after the restored position.
				nextpage.setEnabled(currentIndex < total);
			}
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG)
	    	.show();
			return ;
		}
		
		
		ArrayList result = ResultData.getResult(callid);
		// This local only records whether a non-empty block arrived; setUI reads the field of the
		// same name.
		boolean flag = false;
		
		// A reply is used only when it holds the block at index 0 and the total, as a string, at
		// index 1.
		if(result.size()>1)
		{
			getPoiCommentdata = (ArrayList) result.get(0);
			if(null!=getPoiCommentdata && getPoiCommentdata.size()>0){
				flag = true;
			}
		}
		
		if(flag)
		{
			total = Integer.parseInt((String) result.get(1));
			setUI();  
		}
		else
		{
			// A missing or empty block clears the data and disables both buttons.
			getPoiCommentdata = null;
			total = 0;
			getdataError();
			Toast.makeText(this, R.string.poiCommentsNotFound, Toast.LENGTH_SHORT)
	    	.show() ;
		}
		
	}
	private void doGetCommentList(){
		// The order catid, poiid, count, sid is the argument order for call GETCOMMENTLIST.
		ArrayList<String> al = new ArrayList<String>();
		al.add(catid) ;
		al.add(poiid) ;
		al.add(count) ;
		al.add(sid) ;
		// this is passed as the ThreadCallback, and onCallbackFromThread handles the reply.
		LinfoMainThread.doMethod(this, LinfoMainThread.GETCOMMENTLIST, al);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}
	
	public void setUI(){
		// Page count rounded up, e.g. a total of 25 gives 3.
		if (total % 10 == 0) {
			page = total / 10;
		} else {
			page = total / 10 + 1;

		}
		// A single comment hides both buttons.
		if (total == 1) {
			nextpage.setVisibility(View.INVISIBLE);
			prevpage.setVisibility(View.INVISIBLE);
		} else {
			if (currentIndex == 1) {
				prevpage.setEnabled(false);
			} else {
				nextpage.setVisibility(View.VISIBLE);
				prevpage.setVisibility(View.VISIBLE);
			}
		}
		if (currentIndex == total)
			nextpage.setEnabled(false);
		
		if (!flag) {
			common_friend.setText(((POICommentData) getPoiCommentdata
					.get(0)).getUsername());
			common_date.setText(((POICommentData) getPoiCommentdata
					.get(0)).getCmtdate());
			common_text.setText(((POICommentData) getPoiCommentdata
					.get(0)).getCmtcontent());
			pageinfo.setText(currentIndex + "/" + total);
		} else {
			// Going back always lands on the tenth item of the previous block.
			common_friend.setText(((POICommentData) getPoiCommentdata
					.get(9)).getUsername());
			common_date.setText(((POICommentData) getPoiCommentdata
					.get(9)).getCmtdate());
			common_text.setText(((POICommentData) getPoiCommentdata
					.get(9)).getCmtcontent());
			pageinfo.setText(currentIndex + "/" + total);
		}
	
	}
}
