/*
 * Pops up a reminder dialog. On creation it plays the message sound at the ring stream's current
 * relative volume, unless sound alerts are turned off in settings. It then shows the title and
 * message taken from the intent extras. The check button passes the message type to
 * LinfoApplication.inform and closes the screen; the ignore button just closes it.
 */
package com.orange.linfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.orange.linfo.bean.LinfoSettingsData;

/**
 * 弹出微提醒
 */
public class DialogActivity extends Activity {
	
	public static final int FINISH = 0x0;
	public static final int DELAY  = 5*1000;
	private TextView msginfo;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaPlayer mMediaPlayer = MediaPlayer
				.create(this, R.raw.message);
		int i = getVolume();
		// 左右声道音量相同
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The ratio of current to maximum ring volume becomes the player volume. For example, a
		// ring volume of 4 out of 7 gives about 0.57 on both channels; a getVolume failure gives
		// 0, which is silent.
		float v = (float) i / am.getStreamMaxVolume(AudioManager.STREAM_RING);
		mMediaPlayer.setVolume(v, v);
		LinfoSettingsData settingsdata = LinfoSettings.readSettingsFile(this);
		// The sound is skipped only when the soundlalert setting is "0" (LinfoSettings.CLOSESETTING).
		// Missing settings or any other value play it.
		if(settingsdata != null && LinfoSettings.CLOSESETTING.equals(settingsdata.getSoundlalert())){
			Log.v("Message","no waring play");
			// When sound is off the player is released at once. When it plays, it is released on
			// completion, so it is freed on both paths.
			mMediaPlayer.release();
		}else{
			Log.v("Message","waring play");
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();
		}
		String title = this.getIntent().getStringExtra("title");
		String message = this.getIntent().getStringExtra("message");
		String intent_msg_type = this.getIntent().getStringExtra("intent_msg_type");
		showMsg(title,message,intent_msg_type);
	}	
    
    public void informApp(String intent_msg_type){
		((LinfoApplication)getApplication()).inform(intent_msg_type);
	}
    
	public void showMsg(String title, String message,final String intent_msg_type){
    	new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setIcon(R.drawable.ic_popup_reminder)
        .setPositiveButton(this.getResources().getString(R.string.message_check), new DialogInterface.OnClickListener() {
           @Override
		public void onClick(DialogInterface dialog, int whichButton) {
        	   // The application is informed before finish, so it still runs with this activity's
        	   // context.
        	   informApp(intent_msg_type);
        	   finish();
           }
        })
        .setNegativeButton(this.getResources().getString(R.string.message_ignore), new DialogInterface.OnClickListener() {
           @Override
		public void onClick(DialogInterface dialog, int whichButton) {
        	   finish();
           }
        })
        .show();
    }
    private int getVolume() {
		int i = 0;
		try {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			i = am
					.getStreamVolume(AudioManager.STREAM_RING);
		} catch (Exception localException) {

		}
		return i;
	}
}
