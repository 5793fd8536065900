/*
 * Shows a message box prefilled from the "text" extra, with the picture buttons and icon hidden,
 * and shares the text through ShareToOhterAccount. onCreate loads the stored account with
 * readMSNFile and then shows the account dialog. The send button shares directly when
 * ShareToOhterAccount.MSNAccount is set and otherwise shows that dialog again.
 * onCallbackFromThread handles call SHAREMSN: statuses 2000 or 2001 close the screen, and status
 * 1105 shows an error and reopens the account dialog with the current text.
 */
package com.orange.linfo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class ShareToMSNActivity extends LinfoActivity implements ThreadCallback{
	// 帐号错误标记
	private static final String statusRight2000 = "2000";
	private static final String statusRight2001 = "2001";
	private static final String statusError = "1105";
	
	private EditText message_content;
	private Button camera;
	private Button localalbum;
	private Button attachment;
	private Button button_send;
	private Button button_cancel;
	private ImageView message_icon;
	private String text = null;
	private Context context = null;
	private Resources res;
	
	/**
	 * A timeout returns first. Only call id SHAREMSN is handled.
	 */
	@Override
	public void onCallbackFromThread(int callid) {
		boolean isNetworkTimeout = false;
		isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout == true) {
			// do timeout here
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			return;
		}

		ArrayList result = null;
		result = ResultData.getResult(callid);

		switch (callid) {
		case LinfoMainThread.SHAREMSN:
			// An empty result, or a null or empty status, shows the failure message. A status that
			// matches none of the three listed codes shows nothing.
			if (result == null || result.size() <= 0 )
			{
				Toast.makeText(this,res.getString(R.string.sharetosns_sharemsnfailed), Toast.LENGTH_SHORT).show();
				break;
			}
			
			ApplicationData status_data = (ApplicationData)result.get(0);
			String status = status_data.getStatus();
			if (status == null || "".equals(status))
			{
				Toast.makeText(this,res.getString(R.string.sharetosns_sharemsnfailed), Toast.LENGTH_SHORT).show();
				break;
			}
	
			if (statusRight2000.equals(status) || statusRight2001.equals(status)) {
				Toast.makeText(this, res.getString(R.string.sharetosns_sharemsnsuc), Toast.LENGTH_SHORT).show();
				this.finish();
			}else if (statusError.equals(status))
            {
                Toast.makeText(this, res.getString(R.string.msncommiterror), Toast.LENGTH_SHORT).show();
                // Reopens the account dialog with the text currently in the box, so the share can
                // be retried.
                ShareToOhterAccount.showSetMSNCountDialog(context,message_content.getText().toString());
            }
		break;
				
		default:
			break;
		}

	}
	
	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_send);
		
		context = this;
		res = getResources();
		String title = getIntent().getStringExtra("title");
		if (title == null || "".equals(title))
		    title = "";
		// The title is the "title" extra, with null becoming empty, followed by the sharetomsn
		// string.
		setTitle(new StringBuilder(title).append(res.getString(R.string.sharetomsn)).toString());
		init();
		// init must run before these calls, because the dialog reads message_content.
		ShareToOhterAccount.readMSNFile(context);
		ShareToOhterAccount.showSetMSNCountDialog(context, message_content.getText().toString());
	}

	public void init() {
		//Button
		camera = (Button) findViewById(R.id.message_camera);
		localalbum = (Button) findViewById(R.id.message_localalbum);
		attachment = (Button) findViewById(R.id.message_attachment);
		camera.setVisibility(View.GONE);
		localalbum.setVisibility(View.GONE);
		attachment.setVisibility(View.GONE);
		
		text = getIntent().getStringExtra("text");
		//message_icon
		message_icon = (ImageView) findViewById(R.id.message_icon);
		message_icon.setVisibility(View.GONE);
		//EditText
		message_content = (EditText) findViewById(R.id.message_content);
		if (text != null && !"".equals(text))
			message_content.setText(text);

		//Button
		button_send = (Button) findViewById(R.id.button_send);
		button_cancel = (Button) findViewById(R.id.button_cancel);

		// ***************************添加响应*************************************
		//采用存储MSN账号的方式
		button_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					String str = message_content.getText().toString();
					// Only empty text is refused; whitespace-only text is still shared. When no
					// account is stored, the account dialog is shown instead of sharing.
					if (str == null || "".equals(str)){
						Toast.makeText(ShareToMSNActivity.this, R.string.sharetomsncontextnull, Toast.LENGTH_SHORT).show();
						return;
					}
				//检查总控用户账号是否合法
				if (StringUtil.isNotNull(ShareToOhterAccount.MSNAccount))
				    ShareToOhterAccount.doShareToMsn(context, str);
				else
					ShareToOhterAccount.showSetMSNCountDialog(context, message_content.getText().toString());
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
