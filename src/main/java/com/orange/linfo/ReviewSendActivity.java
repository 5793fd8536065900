/*
 * Lets the user rate a point of interest as like, unlike or want-to-go and write up to 150
 * characters of review text, then submits it. onCreate reads the POI id, name and category from
 * the launching intent, and init wires the views with the first rating preselected. Send calls
 * doSend, which builds a ReviewPOIParamter and passes it to LinfoMainThread.doMethod under
 * REVIEWPOI. The reply comes back in onCallbackFromThread, which reports the outcome. On success
 * it opens ShareToSNSActivity with the review and closes this screen. The send button is disabled
 * from submission until the callback runs.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.ReviewPOIParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class ReviewSendActivity extends LinfoActivity implements ThreadCallback{
	private TextView title;

	private EditText rs_content;

	private Button button_send;
	private Button button_cancel;
	
	private Context context;
	
	
	 private RadioButton rb1,rb2,rb3;
	 
	 private static final String statusError="1105";
	 
	 /**
	  * Status values in AroundMsgData that the callback treats as a successful submission.
	  */
	 private static String success2000="2000";
	 private static String success2001="2001";
	
	 /**
	  * Rating codes sent as the review rank; the checked radio button selects one of them.
	  */
	 private static String like="0";
	 private static String unlike="1";
	 private static String wantgo="2";
	 
	 private Resources res=null; 
	 
	 /**
	  * Current rating code, set to like in init and replaced whenever another radio button is
	  * checked.
	  */
	 private String rgValue=null;
	 private String poiid=null;
	 private String poiname=null;
	 private String catid=null;
	 private String rgText=null;
	 /**
	  * Handles the reply to the request started in doSend. The id REVIEWPOI here must match the
	  * one passed to LinfoMainThread.doMethod.
	  */
	 @Override
	public void onCallbackFromThread(int callid) {
		// Re-enabled first so that a timed-out or failed submission can be retried; the success
		// branch disables it again before leaving.
		button_send.setEnabled(true);
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(ReviewSendActivity.this,
					R.string.timeout, Toast.LENGTH_LONG)
					.show();
		}else
		{
			// Only the first element of the result list is read, and it is cast to AroundMsgData.
			ArrayList result = ResultData.getResult(callid);
			switch (callid)
			{
			
			case LinfoMainThread.REVIEWPOI:
				
				if ((result != null) && (result.size() > 0))
				{
					AroundMsgData msgdata=(AroundMsgData)result.get(0);
					if (msgdata != null) {
						if (success2000.equals(msgdata.getStatus())||
								success2001.equals(msgdata.getStatus()))
						{
							Toast.makeText(ReviewSendActivity.this, res.getString(R.string.rs_sendsuccess), Toast.LENGTH_SHORT)
								.show();
							// The share screen receives the POI name, rating code and review text;
							// contentid is added only when the reply carries a non-empty message
							// id.
							Intent i=new Intent();
							i.setClass(ReviewSendActivity.this, ShareToSNSActivity.class);
							i.putExtra("title", res.getString(R.string.rs_title));
							i.putExtra("content", poiname);
							i.putExtra("rgvalue", rgValue);
							i.putExtra("rscontent", rs_content.getText().toString());
							if (StringUtil.isNotNull(msgdata.getMsgid()))
							{
								i.putExtra("contentid", msgdata.getMsgid());
							}
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Disabled again so no second submission can start before finish takes
							// effect.
							button_send.setEnabled(false);
							startActivity(i);
							finish();
						} 
						else  if("3001".equals(msgdata.getStatus()))
						{
							// Status 3001 shows the reply's own response text, and shows nothing
							// when that text is null.
							if (msgdata.getResponse()!=null)
							     Toast.makeText(ReviewSendActivity.this,msgdata.getResponse() , Toast.LENGTH_SHORT).show();
						}
						
						else
						{
							Toast.makeText(ReviewSendActivity.this, R.string.rs_sendfailed, Toast.LENGTH_SHORT)
							.show();
						}
					} else {
						Toast.makeText(ReviewSendActivity.this, R.string.rs_sendfailed, Toast.LENGTH_SHORT)
						.show();
					}
				} 
				else{
						Toast.makeText(ReviewSendActivity.this, R.string.rs_sendfailed, Toast.LENGTH_SHORT)
						.show();
					}
				break;
	
				
			default:
					break;
			  	}
		  }
	
		}
	
	
	/**
	 * Checks poiid, poiname, catid and rgValue in that order, and each must be non-empty. If any
	 * is missing, the method returns without sending or showing anything. The review text is
	 * optional and is set only when non-empty. The list handed to doMethod holds exactly one
	 * parameter object.
	 */
	private void doSend()
	{
		//poi评论提交
		ArrayList al=new ArrayList();
		ReviewPOIParamter rpParamter=new ReviewPOIParamter();
		if (StringUtil.isNotNull(poiid))
		{
			rpParamter.setPoiId(poiid);
			if (StringUtil.isNotNull(poiname))
			{
				rpParamter.setPoiName(poiname);
				if (StringUtil.isNotNull(catid))
				{
					rpParamter.setPoiCatID(catid);
					if (StringUtil.isNotNull(rgValue))
					{
						rpParamter.setReviewrank(rgValue);
						if (StringUtil.isNotNull(rs_content.getText().toString()))
						{
							rpParamter.setReviewcontent(rs_content.getText().toString());
						}
							al.add(rpParamter);
					// Stays disabled until onCallbackFromThread runs, so a quick second tap cannot
					// submit the same review twice.
					button_send.setEnabled(false);
					LinfoMainThread.doMethod(this,LinfoMainThread.REVIEWPOI, al);
                    }
				}
			}
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;
        res=getResources();
        setContentView(R.layout.review_send);
      
        // Any of these extras may be absent, in which case doSend refuses to send.
        poiid=getIntent().getStringExtra("poiid");
        poiname=getIntent().getStringExtra("poiname");
        catid=getIntent().getStringExtra("catid");
        setTitle(getResources().getString(R.string.rs_title));
        init();
        
    }
    
    public void init()
    {
    	title=(TextView) findViewById(R.id.rs_poi_name);
        title.setText(poiname);
        
        rs_content=(EditText)findViewById(R.id.rs_content);
        // The length filter caps typed or pasted text at 150 characters.
        int maxLength=150;
        InputFilter[] fArray=new InputFilter[1];  
        fArray[0]=new InputFilter.LengthFilter(maxLength);  
        rs_content.setFilters(fArray);
        
    	
        rs_content.clearFocus();
        // The box starts non-focusable so it does not take focus when the screen opens; the touch
        // listener below makes it focusable on the first touch.
        rs_content.setFocusable(false);
        rs_content.setFocusableInTouchMode(false);
        rs_content.setOnTouchListener(new View.OnTouchListener(){
        	@Override
			public boolean onTouch(View v, MotionEvent event) {
        		rs_content.requestFocus();
        		rs_content.requestFocusFromTouch();
        		rs_content.setFocusable(true);
        		rs_content.setFocusableInTouchMode(true);
    			// Returning false lets the EditText still handle the touch itself, for example to
    			// place the cursor.
    			return false;
    		}
        	
        });
        
        button_send=(Button)findViewById(R.id.rs_send);
        button_cancel=(Button)findViewById(R.id.rs_cancel);
        
        RadioGroup rg = (RadioGroup)findViewById(R.id.rs_rg);
        rb1 = (RadioButton) findViewById(R.id.myRadioButton1);
        // Checked before the change listener is attached, so rgValue is set directly on the next
        // lines and rgText stays null until the user picks another option.
        rb1.setChecked(true);
        rgValue=like;
		rb2 = (RadioButton) findViewById(R.id.myRadioButton2);
		rb3= (RadioButton) findViewById(R.id.myRadioButton3);
		
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb1.getId()) {
					rgValue=like;
				    rgText=rb1.getText().toString();
				}
				if (checkedId == rb2.getId()) {
					rgValue=unlike;
				    rgText=rb2.getText().toString();
				}
				if (checkedId == rb3.getId()) {
					rgValue=wantgo;
				    rgText=rb3.getText().toString();
				}
					
			}
        	
        });
		
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// rgValue is preset to like in init, so the toast appears only if the value were
				// cleared.
				if ((rgValue!=null)&&(!"".equals(rgValue)))
				doSend();
				else 
				    Toast.makeText(ReviewSendActivity.this, res.getString(R.string.rs_rbselect), Toast.LENGTH_SHORT)
				    .show();
			}
		});
		
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
		}
		});
    	
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with non-blank text asks before discarding the review; with only whitespace or
		// nothing typed the screen closes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//KEYCODE_BACK返回键
			if (rs_content.getText().toString().trim().length()>0)
			    exitOptionsDialog();
			else
				finish();
		}
		return false;
	}
 
	private void exitOptionsDialog() {
		new AlertDialog.Builder(ReviewSendActivity.this).setTitle(
				R.string.menu_cancel).setMessage(R.string.menu_exit_cancelornot)
				.setPositiveButton(R.string.menu_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).setNegativeButton(R.string.menu_cancel,
						new DialogInterface.OnClickListener() {
							// Cancel only dismisses the dialog and keeps the typed review.
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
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

}
