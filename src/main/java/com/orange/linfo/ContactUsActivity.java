/*
 * Shows the app version and help text and sends a user message to the server. onCreate calls
 * getIMSI first, because the local data file name ends with that IMSI. ReadFile then parses the
 * version from that file. The send button issues ADDGUESTMESSAGE, and onCallbackFromThread reports
 * the reply in a toast.
 */
package com.orange.linfo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.LocalFileData;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.http.SystemAPI;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ContactUsActivity extends LinfoActivity implements ThreadCallback{
	TextView howtodo_title, shortcut_detail, shortcut_title, howtodo_detail,
			suggest1, suggest2, suggest3, limit;
	EditText message;
	String messageBody;
	Button sendmessage;
	SystemAPI systemapi = new SystemAPI();
	private Resources res = null;
	/**
	 * Starts empty and is set by getIMSI before the file name is built from it.
	 */
	private String currentIMSI = "";
	/**
	 * ReadFile fills this object and returns it, so the same object is updated on both success and
	 * failure.
	 */
	LocalFileData localfiledata = new LocalFileData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus);
		setTitle(R.string.contactus);
		getIMSI();
		String ver = "";
		// Each IMSI gets its own file, named "Linfo_LocalDataTxt" followed by the IMSI.
		localfiledata = ReadFile(this, "Linfo_LocalDataTxt"+this.currentIMSI);
		if (localfiledata != null) {
			ver = localfiledata.getVer();
		}
		if (-1 != "http://www.service.example/api/".indexOf("www")) {
			ver = "V"+ver;
		}
		//适配版本号
		res = getResources();
		// The version label text followed by the version read from the file.
		String linfoversion = res.getString(R.string.linfover_title) + ver;
		shortcut_title = (TextView) findViewById(R.id.linfover_title);
		shortcut_detail = (TextView) findViewById(R.id.linfover_detail);
		howtodo_detail = (TextView) findViewById(R.id.content_detail);
		shortcut_title.setText(linfoversion);
		shortcut_detail.setText(R.string.linfover_detail);
		howtodo_detail.setText(R.string.content_detail);
		suggest1 = (TextView) findViewById(R.id.suggest1);
		suggest2 = (TextView) findViewById(R.id.suggest2);
		suggest3 = (TextView) findViewById(R.id.suggest3);
		message = (EditText) findViewById(R.id.message);
		limit = (TextView) findViewById(R.id.limit);
		suggest1.setText(R.string.suggest1);
		suggest2.setText(R.string.suggest2);
		suggest3.setText(R.string.suggest3);
		limit.setText(R.string.limit);
		sendmessage = (Button) findViewById(R.id.sendmessage);
		sendmessage.setOnClickListener(new View.OnClickListener() {
			@Override				
			public void onClick(View v) {
				// A non-empty message is sent as call ADDGUESTMESSAGE with a "0" prefix; an empty one is sent
				// unchanged.
				if (message.getText().toString().equals("")) {
					messageBody = message.getText().toString();
				} else {
					messageBody = "0" + message.getText().toString();
				}
				ArrayList<String> al = new ArrayList<String>();
				al.add(messageBody);
				LinfoMainThread.doMethod(ContactUsActivity.this, LinfoMainThread.ADDGUESTMESSAGE, al);
			}
		});
	}

	@Override
	public void onCallbackFromThread(int callid) {
		// A timeout closes the whole screen after the toast, not just the request.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		ArrayList result = null;
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			result = ResultData.getResult(callid);
			// Only the first result element is read. Its text "true" means sent and anything else
			// means failure. An empty result shows no toast.
			if (result.isEmpty() == false) {
				String isSend = result.get(0).toString();
				if ("true".equals(isSend)) {
					Toast.makeText(this, this.getText(R.string.messagesended),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this,
							this.getText(R.string.messagesenderror),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private LocalFileData ReadFile(Context context, String file) {
		try {
			FileInputStream inStream = context.openFileInput(file);
			InputStreamReader isr = new InputStreamReader(inStream, "utf-8");
			StringBuffer sb = new StringBuffer();
			int c;
			// The file is decoded as UTF-8 and read one character at a time into the buffer.
			while ((c = isr.read()) != -1) {
				sb.append((char) c);
			}
			inStream.close();
			isr.close();
			String data = sb.toString();
			String imsi = "";
			String nickname = "";
			String ver = "";
			int position = data.indexOf("@");
			if (position == -1) {
				imsi = "";
				ver = LinfoConstants.CURRENT_VERSION;
				nickname = "";
			} else {
				imsi = data.substring(0, position);
				String t1 = data.substring(position + 1);
				// With "111@" t1 is empty, so nickname and ver both become empty. If t1 has text
				// but no second "@", substring(0, -1) throws and the catch applies the defaults.
				if (t1 != null && t1.length() > 0) {
					nickname = t1.substring(0, t1.indexOf("@"));
				} else {
					nickname = "";
				}
				ver = t1.substring(t1.indexOf("@")+1);
			}
			localfiledata.setIMSI(imsi);
			localfiledata.setVer(ver);
			localfiledata.setNickname(nickname);
		} catch (Exception e) {
			// Any failure, including a missing file, resets all three fields to their defaults.
			Log.w("ContactUsActivity", "Reading local data file failed", e);
			localfiledata.setIMSI("");
			localfiledata.setVer(LinfoConstants.CURRENT_VERSION);
			localfiledata.setNickname("");
		}
		return localfiledata;
	}
	
	private void getIMSI(){
		// Stores the IMSI value from HeartBeatUtilNew, which onCreate needs before building the
		// file name.
		this.currentIMSI = HeartBeatUtilNew.getIMSI();
	}
}
