/*
 * Help screen that shows the app version read from a private file named "Linfo_LocalDataTxt" plus
 * the current IMSI. The file's text is split at '@' signs into IMSI, nickname and version. When
 * the text has no '@' or the read throws, the version falls back to
 * LinfoConstants.CURRENT_VERSION.
 */
package com.orange.linfo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.LocalFileData;
import com.orange.linfo.core.HeartBeatUtilNew;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public class HelpActivity extends LinfoActivity
{
	TextView shortcut_title;
	TextView shortcut_detail;
	TextView howtodo_detail;
	TextView howtodo_title;
	private Resources res = null;
	private String currentIMSI = "";
	LocalFileData localfiledata = new LocalFileData();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help);

		setTitle(R.string.help);

		getIMSI();
		String ver="";
		// ReadFile returns the localfiledata field itself, so the null check below always passes.
		localfiledata = ReadFile(this, "Linfo_LocalDataTxt" + currentIMSI);
		
		if (localfiledata != null)
			ver = localfiledata.getVer();
		// The literal string contains "www", so this condition is always true and the version
		// always gets a "V" prefix.
		if(-1!="http://www.service.example/linfo/api/".indexOf("www")) ver="V"+ver;
		res = this.getResources();
		String linfoversion = res.getString(R.string.linfover_title)+ver;
		shortcut_title = (TextView) this.findViewById(R.id.linfover_title);
		shortcut_detail = (TextView) this.findViewById(R.id.linfover_detail);
		howtodo_detail = (TextView) this.findViewById(R.id.content_detail);
	
		shortcut_title.setText(linfoversion);
		shortcut_detail.setText(R.string.linfover_detail);
		howtodo_detail.setText(R.string.content_detail);

	}

	private LocalFileData ReadFile(Context context, String tabname)
	{
		String result = "";
		FileInputStream inStream = null;
		InputStreamReader isr = null;
		try
		{
			inStream = context.openFileInput(tabname);
			isr = new InputStreamReader(inStream, "utf-8");
			int ch;
			StringBuffer sb = new StringBuffer();
			while ((ch = isr.read()) != -1)
			{
				sb.append((char) ch);
			}
			inStream.close();
			isr.close();
			result = sb.toString();
			String IMSI = "";
			String Nickname = "";
			String Ver = "";
			int flag = result.indexOf("@");
			if (flag != -1)
			{
				IMSI = result.substring(0, flag);
				result = result.substring(flag + 1);
				// If only one '@' is present, e.g. "123@abc", then indexOf returns -1 and
				// substring throws, so the catch supplies the version.
				if (result != null && result.length() > 0)
				{
					Nickname = result.substring(0, result.indexOf("@"));
				}
				Ver = result.substring(result.indexOf("@") + 1);
			}
			else
			// 本机存储数据版本较低的情况
			{
				// Text without any '@' is treated as the older stored format, and the current
				// version is used.
				Ver = LinfoConstants.CURRENT_VERSION;
			}

			localfiledata.setIMSI(IMSI);
			localfiledata.setVer(Ver);
			localfiledata.setNickname(Nickname);

		}
		catch (Exception e)
		{
			// A missing file or a parse error sets only the version; IMSI and nickname keep
			// whatever the field already held.
			localfiledata.setVer(LinfoConstants.CURRENT_VERSION);
		};
		return localfiledata;
	}
	private void getIMSI()
	{
		currentIMSI = HeartBeatUtilNew.getIMSI();
	}
}
