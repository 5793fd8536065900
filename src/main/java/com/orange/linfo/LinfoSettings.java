/*
 * Shows two alert checkboxes, for group messages and sound, and a link that opens the
 * personal-info screen. The boxes are loaded from a private file when the screen opens and written
 * back only when Back is pressed. The static read and write methods are synchronized on the class
 * and share the cached currentIMSI, which makes the file name per subscriber. The file holds two
 * flags joined by "▲", each "1" (OPENSETTING) or "0" (CLOSESETTING), for example "1▲0".
 */
package com.orange.linfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.linfo.bean.LinfoSettingsData;
import com.orange.linfo.core.HeartBeatUtilNew;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LinfoSettings extends LinfoActivity{
	

	
	private Resources res = null;

	public final static String CLOSESETTING = "0";//不提示
	public final static String OPENSETTING = "1";//提示
	
	TextView settings_personal;
	TextView settings_msg_title;
	TextView settings_msg_sound;
	
	CheckBox check_msg_group;
	CheckBox check_msg_sound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setTitle(R.string.settings_title);
		settings_personal = (TextView) findViewById(R.id.settings_personal);
		settings_msg_title = (TextView) findViewById(R.id.settings_msg_title);
		settings_msg_sound = (TextView) findViewById(R.id.settings_msg_sound);
		check_msg_group = (CheckBox) findViewById(R.id.check_msg_group);
		check_msg_sound = (CheckBox) findViewById(R.id.check_msg_sound);
		// A missing or malformed file gives null, which leaves both boxes unchecked.
		LinfoSettingsData settings = readSettingsFile(this);
		if(settings != null){
			if(OPENSETTING.equals(settings.getGroupalert())){
				check_msg_group.setChecked(true);
			}
			else{
				check_msg_group.setChecked(false);
			}
		}
		else{
			check_msg_group.setChecked(false);
		}
		
		if(settings != null){
			if(OPENSETTING.equals(settings.getSoundlalert())){
				check_msg_sound.setChecked(true);
			}
			else{
				check_msg_sound.setChecked(false);
			}
		}
		else{
			check_msg_sound.setChecked(false);
		}
		
		settings_personal.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LinfoSettings.this, LinfoSettingPersonalinfo.class);
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the Back key persists the boxes; leaving the screen any other way keeps the
			// file unchanged.
			if (check_msg_group != null && check_msg_sound != null) {
				LinfoSettings.writeSettingsFile(this, check_msg_group.isChecked(), check_msg_sound.isChecked());
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reads the whole file one character at a time and splits it at the first separator. Example:
	 * "1▲0" gives group "1" and sound "0". No separator, or any exception such as a missing file,
	 * returns null.
	 */
	public synchronized static LinfoSettingsData readSettingsFile(Context context){
		LinfoSettingsData linfoSettingsData = new LinfoSettingsData();
		// The IMSI is fetched once and cached. A null IMSI still builds the name, because string
		// concatenation turns null into "null".
		if (currentIMSI == null || "".equals(currentIMSI)){
			getIMSI(context);
		}
		FileInputStream stream;
		try {
			stream = context.openFileInput(SETTINGSFILE+currentIMSI);
			InputStreamReader isr = new InputStreamReader(stream, "utf-8");
			StringBuffer sb = new StringBuffer();
			while (true){
				int c = isr.read();
				if (c == -1){
					break;
				} else {
					sb.append((char) c);
				}
			}
			stream.close();
			isr.close();
			String data = sb.toString();
			int position  = data.indexOf(LOCFILEMSGSEPARATE);
			String groupAlert = null;
			String soundAlert = null;
			if(position >= 0){
				groupAlert = data.substring(0, position);
				// Skipping one character is enough because the separator is a single char.
				soundAlert = data.substring(position+1);
				linfoSettingsData.setGroupalert(groupAlert);
				linfoSettingsData.setSoundlalert(soundAlert);
			}
			else{
				return null;
			}
			return linfoSettingsData;
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Overwrites the whole file in private mode with the two flags; any error is silently ignored.
	 */
	public synchronized static void writeSettingsFile(Context context, boolean groupalert, boolean soundalert) {
		if (currentIMSI == null || "".equals(currentIMSI)){
			getIMSI(context);
		}
		FileOutputStream stream;
		try {
			stream = context.openFileOutput(SETTINGSFILE+currentIMSI, Context.MODE_PRIVATE);
			OutputStreamWriter outStream = new OutputStreamWriter(stream,
					"utf-8");
			StringBuffer sb = new StringBuffer();
			if(groupalert){
				sb.append(OPENSETTING);
			}
			else{
				sb.append(CLOSESETTING);
			}
			sb.append(LOCFILEMSGSEPARATE);
			if(soundalert){
				sb.append(OPENSETTING);
			}
			else{
				sb.append(CLOSESETTING);
			}
			outStream.write(sb.toString());
			outStream.flush();
			stream.close();
			outStream.close();
		} catch (Exception e) {
		}
	}
	
	private final static String SETTINGSFILE = "Linfo_Settings_";
	private final static String LOCFILEMSGSEPARATE = "▲";
	/**
	 * Per-subscriber suffix for SETTINGSFILE, filled by getIMSI on first use.
	 */
	private static String currentIMSI = null;

	private static void getIMSI(Context context) {
		currentIMSI = HeartBeatUtilNew.getIMSI();
	}
}
