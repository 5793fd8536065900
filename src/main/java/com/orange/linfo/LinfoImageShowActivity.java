/*
 * Shows a captured image full-screen in portrait and lets the user close it or mark the attachment
 * as deleted. onCreate decodes the image at a fixed constant path, but only if that file exists
 * and is not empty, then wires the two buttons. Delete sets static flags on three other activities
 * before finishing. Turning to landscape or pressing back also closes the page.
 */
package com.orange.linfo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.orange.linfo.bean.LinfoConstants;

import java.io.File;

/**
 * 入库页面 相机预览picture显示页面
 */
public class LinfoImageShowActivity extends Activity {
	
	private ImageView img;
	private Button mClose,mDelete;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 横竖屏处理
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.imageshow);
		
		img = (ImageView) findViewById(R.id.imageshow_image);
		File mCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
		// A missing or empty file skips decoding and leaves the ImageView with its layout default.
		if(mCaptureFile != null && mCaptureFile.exists() && mCaptureFile.length() > 0) {
			Bitmap bm = BitmapFactory.decodeFile(LinfoConstants.CAPTUREDIMGPATH);
    		img.setImageBitmap(bm);
		}
		
		mClose = (Button) findViewById(R.id.imageshow_close);
		mClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mDelete = (Button) findViewById(R.id.imageshow_delete);
		mDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three static flags are set before finishing; nothing else is handed back to
				// the caller.
				SendAroundActivity.isDeleted = true;
				MsgSendActivity.isAttachmentDeleted = true;
				AddNewPoiActivity.isAttachmentDeleted = true;
				finish();
			}
		});
		
	}
	
	
	// 切换到横屏时关闭页面
	public void onConfigurationChanged(Configuration newConfig) {
		int k = newConfig.orientation;
		// The page finishes before super runs, so landscape never shows this image.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	finish();
        }
		super.onConfigurationChanged(newConfig);
	}

	
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 处理返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false reports every key as unhandled; other keys never reach super.
		return false;
	}
}
