/*
 * Lets the user create a point of interest: the form takes its address and coordinates from the
 * launching intent, and an optional camera photo is scaled, written as JPEG to
 * LinfoConstants.CAPTUREDIMGPATH and marked as attached by clearing the static isAttachmentDeleted
 * flag. onResume and saveToServer both read that flag, so the photo is only sent when a capture
 * was written and the flag is still false. Saving checks the name and address, builds one
 * PassParamter (with the picture shrunk and Base64-encoded when present) and submits it through
 * LinfoMainThread.doMethod. onCallbackFromThread then reads the reply and closes the screen on
 * status "2000".
 */
package com.orange.linfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * Screen for creating a POI: collects name, address, phone and type, can attach one camera photo,
 * and sends everything as call CREATEPOI.
 */
public class AddNewPoiActivity extends Activity implements View.OnClickListener,ThreadCallback {
	
	private Spinner poi_type;
	private EditText poi_name;
	private EditText poi_addr;
	private EditText poi_phone;
	private Button save_poi;
	private Button poi_getpic_camera;
	private Button poi_pic_view;
	/**
	 * Both stay null unless the intent carried a "poi_addr" extra; they are passed to the server
	 * as they are.
	 */
	private String poi_lat;
	private String poi_lng;
	
	/**
	 * True means there is no photo to send; being static, it outlives a single instance of this
	 * screen, and only a successful write in onActivityResult sets it to false here.
	 */
	public static boolean isAttachmentDeleted = true;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.add_new_poi);
		// Resets the static flag so a photo attached on an earlier visit is not sent with this new
		// POI.
		isAttachmentDeleted = true;
		setTitle(R.string.create_poi_linfo);
		init();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs again after returning from the camera or the image viewer, so the view button
		// always follows the current flag.
		if(isAttachmentDeleted){
			poi_pic_view.setVisibility(View.GONE);
		} else {
			poi_pic_view.setVisibility(View.VISIBLE);
		}
	}
	
	private void init(){
		poi_type = (Spinner) findViewById(R.id.poi_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this, R.array.search_type, R.layout.simple_spinner_item); 
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		poi_type.setAdapter(adapter);
		poi_name = (EditText) findViewById(R.id.poi_name);
		poi_addr = (EditText) findViewById(R.id.poi_addr);
		poi_phone = (EditText) findViewById(R.id.poi_phone);
		poi_getpic_camera = (Button) findViewById(R.id.poi_getpic_camera);
		poi_getpic_camera.setOnClickListener(this);
		poi_pic_view = (Button) findViewById(R.id.poi_pic_view);
		poi_pic_view.setOnClickListener(this);
		save_poi = (Button) findViewById(R.id.save_poi);
		save_poi.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Coordinates are only read when an address extra is present.
		if(intent !=null&&intent.getStringExtra("poi_addr")!=null){
			poi_addr.setText(intent.getStringExtra("poi_addr"));
			poi_lat = intent.getStringExtra("poi_lat");
			poi_lng = intent.getStringExtra("poi_lng");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.poi_getpic_camera:
			openCamera();
			break;
		case R.id.poi_pic_view:
			Intent intent = new Intent();
			intent.setClass(this, LinfoImageShowActivity.class);
			startActivity(intent);
			break;
		case R.id.save_poi:
			saveToServer();
			break;
		}
	}
	
	private void openCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only on models whose name starts with "XT" is the camera told to write the full picture
		// to the capture path; other devices return a small bitmap in the "data" extra instead.
		if (Build.MODEL != null && Build.MODEL.startsWith("XT")) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(LinfoConstants.CAPTUREDIMGPATH)));
		}
		// Request code 1 is the value onActivityResult checks for.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the attachment state unchanged.
		if (1 == requestCode && Activity.RESULT_OK == resultCode) {
			Bitmap bmp = null;
			Bitmap bitmap = null;
			// Uses the same model test as openCamera to pick where the picture comes from.
			if(Build.MODEL != null && Build.MODEL.startsWith("XT")){
				bitmap = BitmapFactory.decodeFile(LinfoConstants.CAPTUREDIMGPATH);
			}else{
				if(data !=null){
					Bundle bundle = data.getExtras();
					if(bundle != null){
						bitmap = (Bitmap) bundle.get("data");
					}
				}
			}
			if (bitmap != null) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				float disWidth = getWindowManager().getDefaultDisplay().getWidth();
				float disHeight = getWindowManager().getDefaultDisplay().getHeight();
				// Fits the picture inside the display without enlarging it: a 2048x1536 picture on
				// a 480x800 display gives sW≈0.234 and sH≈0.521, so s=0.234 and the result is
				// about 480x360; when both ratios exceed 1, s stays 1.
				float sW = disWidth / w;
				float sH = disHeight / h;
				float s = 0;
				if(sW>1&&sH>1){
					s = 1f;
				}else if(sW<sH){
					s = sW;
				}else{
					s = sH;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(s, s); // 长和宽放大缩小的比例
				bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
			}
			// Becomes true only when compress reports success; the file at the capture path is
			// overwritten.
			boolean saved = false;
			if (bmp != null) {
				File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					// Nulling the stream after a normal close keeps the finally block from closing
					// it a second time.
					bos = null;
					saved = written;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
						}
					}
				}
			}
			// After a successful write the photo counts as attached and is shown right away in the
			// image viewer.
			if (saved) {
				isAttachmentDeleted = false;
				poi_pic_view.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				intent.setClass(this, LinfoImageShowActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 保存到服务器就保存
	 */
	private void saveToServer(){
		// A name or address that is empty after trimming shows a prompt and sends nothing.
		if(poi_name.getText().toString().trim().length()==0){
			Toast.makeText(this, R.string.write_poi_name, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(poi_addr.getText().toString().trim().length()==0){
			Toast.makeText(this, R.string.write_poi_addr, Toast.LENGTH_SHORT).show();
			return;
		}
		
		int currProvinceItem = poi_type.getSelectedItemPosition();
		StringBuffer para = new StringBuffer();
		// Turns the spinner position (search_type) into a category id as LinfoMap.doDetail does,
		// skipping "04": position 0 gives "01" and position 3 (bank) gives "05".
		if(currProvinceItem<10){
			para.append("0");
			para.append(currProvinceItem < 3 ? currProvinceItem + 1 : currProvinceItem + 2);
		}else{
			para.append(currProvinceItem);
		}
		
		PassParamter pp = new PassParamter();
		// A blank phone field leaves the phone unset instead of sending whitespace.
		if(poi_phone.getText().toString().trim().length()!=0){
			pp.setPoiphone(poi_phone.getText().toString());
		}
		pp.setCatid(para.toString());
		pp.setPoiname(poi_name.getText().toString());
		pp.setPoiaddr(poi_addr.getText().toString());
		pp.setCenterlat(poi_lat);
		pp.setCenterlng(poi_lng);
		
		// The photo is added only while the flag says attached and the file exists and is
		// non-empty; any failure while encoding is printed and the POI is still sent without a
		// picture.
		if(!isAttachmentDeleted){
			File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
			if(myCaptureFile!=null && myCaptureFile.exists()&&myCaptureFile.length()>0){
				String path = LinfoConstants.CAPTUREDIMGPATH;
				try {
					Bitmap bmp = convertBigPathtoSmallBitmap(path);
					if(bmp!=null){
						// The type is "file." plus the text after the last dot of the capture
						// path.
						String type = "file."+path.substring(path.lastIndexOf(".")+1);
						pp.setPictype(type);
						byte[] buf = getBytesFromBitmap(bmp);
						// The JPEG bytes go out as a Base64 text string.
						String avatarBase64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(buf));
						pp.setPicbase64(avatarBase64);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// doMethod takes a list of parameters; this call uses a single entry.
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		al.add(pp);
		// CREATEPOI is the call id that onCallbackFromThread matches when the result arrives.
		LinfoMainThread.doMethod(this,LinfoMainThread.CREATEPOI, al);
	}
	
	/**
	 * 调用系统拍照时，由于图片像素大，先进行适当的压缩
	 * 
	 * @param imagePath
	 * @return Bitmap
	 * @throws IOException 
	 * */
	private Bitmap convertBigPathtoSmallBitmap(String imagePath) throws IOException {
		// If decoding fails, bm is null and bm.getWidth() throws, which the catch in saveToServer
		// absorbs.
		Bitmap bm = BitmapFactory.decodeFile(imagePath);
		Matrix matrix = new Matrix();
		// Each side shrinks to 82%, so 1000x800 becomes 820x656, about two thirds of the pixels.
		matrix.postScale(0.82f,0.82f); //长和宽放大缩小的比例
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	private byte[] getBytesFromBitmap(Bitmap bmp){
		try{
			// A null bitmap yields a null byte array.
			if (bmp != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// JPEG at quality 100, matching the declared "file.jpg" type.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				return bos.toByteArray();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCallbackFromThread(int callid) {
		ArrayList result = ResultData.getResult(callid);
		switch(callid){
		case LinfoMainThread.CREATEPOI:
			if(result==null||result.size()<=0){
				Toast.makeText(this, R.string.create_poi_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// The first element is the status string: "2000" shows success and closes the screen,
			// any other non-null value shows failure, and a null status shows nothing.
			String status = (String) result.get(0);
			if(status!=null){
				if(status.equals("2000")){
					Toast.makeText(this, R.string.create_poi_success, Toast.LENGTH_SHORT).show();
					this.finish();
				} else{
					Toast.makeText(this, R.string.create_poi_fail, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

}
