/*
 * Runs a profile-editing screen. onCreate sends a GETUSERINFO request, and onCallbackFromThread
 * routes each finished request by call id. A loaded profile goes into getuserinfodata, and
 * setUserInfo copies it into the form and attaches the save handler. That handler gathers the form
 * into the shared userParamter and sends EDITUSERINFO; on success the saved values are copied into
 * MainActivityNew.updateUserIndexData. A picked photo only sets selectedUploadPath and a preview,
 * and the image is decoded and Base64-encoded again when the user saves.
 */
package com.orange.linfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetUserInfoData;
import com.orange.linfo.bean.UserParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class LinfoSettingPersonalinfo extends LinfoActivity implements
		ThreadCallback {
	/**
	 * Request code for the image picker, checked again in onActivityResult.
	 */
	private int RQ_RESULT = 2031;
	private TextView linfoID;
	private ImageView userPhoto;
	private TextView changePhoto;
	private EditText signEdit;
	private Spinner locationStatus;

	private EditText nickName;
	private RadioButton sexRadioMale;
	private RadioButton sexRadioFemale;
	private EditText age;
	private Spinner sensibility;
	private Spinner constellation;
	private EditText livecity;
	private EditText description;
	/**
	 * Becomes true once a Base64 avatar is attached, and nothing shown resets it, so later
	 * successful saves also flag the avatar as changed.
	 */
	private boolean photochange = false;

	/**
	 * Uri chosen in the picker; setUserInfo clears it so a reloaded profile drops any pending
	 * photo.
	 */
	private Uri selectedUploadPath = null;

	/**
	 * Holds an empty bean until GETUSERINFO delivers the profile, then the server's values.
	 */
	GetUserInfoData getuserinfodata = new GetUserInfoData();
	/**
	 * One instance is reused for every save, so fields the click handler sets only conditionally
	 * (avatar, isopenloc, nickname) keep their earlier values.
	 */
	UserParamter userParamter = new UserParamter();
	private Button saveBtn;
	@Override
	public void onCallbackFromThread(int callid) {
		// A timeout on any of the three calls closes the screen.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			Bitmap bm = null;

			ArrayList result = ResultData.getResult(callid);
			// Call ids match the requests issued here: GETUSERINFO loads the profile, EDITUSERINFO saves it and DOWNLOADIMAGE
			// fetches the avatar image.
			switch (callid) {
			case LinfoMainThread.GETUSERINFO: {
				boolean status = false;
				if (result.size() > 0) {
					getuserinfodata = (GetUserInfoData) result.get(0);
					status = true;
				}
				if (!status) {
					Toast.makeText(this, R.string.poiDetailNotFound,
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						setUserInfo();
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}

			}
				break;
			case LinfoMainThread.EDITUSERINFO: {
				if (result.isEmpty()) {
					Toast.makeText(this, R.string.savedfail, Toast.LENGTH_LONG)
							.show();
				} else {
					// The EDITUSERINFO result is a Boolean success flag in the first slot.
					boolean state = (Boolean) result.get(0);
					if (state) {
						Toast.makeText(this, R.string.savedsetting,
								Toast.LENGTH_LONG).show();
						DataUtil.setIsopenloc(userParamter.getIsopenloc());
						// "set_null" is the marker for a cleared field, so the main screen's copy
						// gets the default message instead of that marker.
						String savedSign = "set_null".equals(userParamter.getSign()) ? getString(R.string.defult_frdlist_msg) : userParamter.getSign();
						if(!savedSign.equals(MainActivityNew.updateUserIndexData.getSign())){
							MainActivityNew.updateUserIndexData.setSign(savedSign);
						}
						if(!userParamter.getNickname().equals(MainActivityNew.updateUserIndexData.getUsername())){
							MainActivityNew.updateUserIndexData.setUsername(userParamter.getNickname());
						}
						String savedDescription = "set_null".equals(userParamter.getDescription()) ? getString(R.string.defult_frdlist_msg) : userParamter.getDescription();
						if(!savedDescription.equals(MainActivityNew.updateUserIndexData.getDescription())){
							MainActivityNew.updateUserIndexData.setDescription(savedDescription);
						}
						if(photochange){
							MainActivityNew.updateUserIndexData.setAvatar("photochange");
						}
						
					} else {
						Toast.makeText(this, R.string.savedfail, Toast.LENGTH_LONG).show();
					}
				}
			}
				break;
			case LinfoMainThread.DOWNLOADIMAGE:{
				// cur_picurl was recorded by setUserInfo, so this shows the bitmap cached for that
				// URL.
				if (null != cur_picurl){

					bm = ResultData.getImage(cur_picurl);
					if (null != bm) {
						userPhoto.setImageBitmap(bm);
						userPhoto.setVisibility(View.VISIBLE);
						findViewById(R.id.itemLoading).setVisibility(View.GONE);
					} else {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.picture_downloadfailed),
								Toast.LENGTH_SHORT).show();
						findViewById(R.id.itemLoading)
								.setVisibility(View.GONE);
						userPhoto.setVisibility(View.VISIBLE);
						if(getuserinfodata != null){
							// A sex of "0" is male, matching setUserInfo, where 0 checks the male
							// radio. A failed download falls back to a default avatar chosen by
							// sex.
							if("0".equals(getuserinfodata.getSex())){
								userPhoto.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.avatar_defaut_man100));
							}
							else{
								userPhoto.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.avatar_defaut_100));
							}
						} else {
							userPhoto.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.avatar_defaut_100));
						}
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills every form view from getuserinfodata and installs the save listener, replacing any
	 * earlier one. It runs only after a non-empty GETUSERINFO result.
	 */
	private void setUserInfo() {
		// ID
		if (StringUtil.isNotNull(getuserinfodata.getLinfoid())) {
			linfoID.setText("ID: " + getuserinfodata.getLinfoid());
		} else {
			linfoID.setText("");
		}

		// photo
		selectedUploadPath = null;
		
		// An avatar bitmap already held for the main screen takes priority over downloading the
		// profile URL.
		if (MainActivityNew.updateUserIndexData.getAvatarBitmap() != null) {
			userPhoto.setImageBitmap(MainActivityNew.updateUserIndexData.getAvatarBitmap());
		}else{
			String picurl = getuserinfodata.getAvatar();
			if (StringUtil.isNotNull(picurl)) {
				// Recorded so the image callback (DOWNLOADIMAGE) can look up this URL's bitmap.
				cur_picurl = picurl;
				// A non-null bitmap is shown at once; null leaves the image to the DOWNLOADIMAGE
				// callback.
				Bitmap bm = LinfoMainThread.getHttpImage(this, picurl);
				if (null != bm) {
					userPhoto.setImageBitmap(bm);
				} else {
					// With no bitmap yet, the photo is hidden behind the loading indicator until
					// the DOWNLOADIMAGE callback restores it.
					userPhoto.setVisibility(View.GONE);
					findViewById(R.id.itemLoading).setVisibility(View.VISIBLE);
				}
			}
		}
		// sign
		if (StringUtil.isNotNull(getuserinfodata.getSign())) {
			signEdit.setText(getuserinfodata.getSign());
		} else {
			signEdit.setText("");
		}

		// Spinner positions 0 and 1 stand for isopenloc values "0" and "1"; the click handler maps
		// them back the same way.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.look_location_permission,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationStatus.setAdapter(adapter);
		String isopen = getuserinfodata.getIsopenloc();
		// A null or non-numeric value here, or for sex, marry and constellation, leaves that
		// field at its default selection.
		int isopeni = parseIntOr(isopen, -1);
		switch (isopeni) {
		case 0:
			locationStatus.setSelection(0);
			break;
		case 1:
			locationStatus.setSelection(1);
			break;
		default:
			break;
		}
		if (StringUtil.isNotNull(getuserinfodata.getNickname())) {
			nickName.setText(getuserinfodata.getNickname());
		}

		String sexValue = getuserinfodata.getSex();
		int sexposition = parseIntOr(sexValue, -1);
		switch (sexposition) {
		case 0:
			sexRadioMale.setChecked(true);
			break;
		case 1:
			sexRadioFemale.setChecked(true);
			break;
		default:
			break;
		}
		
		if (StringUtil.isNotNull(getuserinfodata.getAge())) {
			age.setText(getuserinfodata.getAge());
		}
		// sensibility mariage
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.marriage_instance,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sensibility.setAdapter(adapter2);
		String sensibilityValue = getuserinfodata.getMarry();
		// The stored marry value is used directly as a spinner index: "3" selects the fourth
		// entry, and an unparsable value selects the first.
		sensibility.setSelection(parseIntOr(sensibilityValue, 0));

		// constellation
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
				this, R.array.constellation,
				android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		constellation.setAdapter(adapter3);
		String constellationValue = getuserinfodata.getConstellation();
		constellation.setSelection(parseIntOr(constellationValue, 0));
		if (StringUtil.isNotNull(getuserinfodata.getLivecity())) {
			livecity.setText(getuserinfodata.getLivecity());
		} else {
			livecity.setText("");
		}
		if (StringUtil.isNotNull(getuserinfodata.getDescription())) {
			description.setText(getuserinfodata.getDescription());
		} else {
			description.setText("");
		}
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank nickname blocks the save entirely, with nothing sent.
				if (!StringUtil.isNotNull(nickName.getText().toString())) {
					Toast.makeText(LinfoSettingPersonalinfo.this,
							R.string.nicknamecannotbenull, Toast.LENGTH_LONG)
							.show();
				} else {
					// Keeps the current avatar URL unless a newly picked photo replaces it further
					// down.
					if (StringUtil.isNotNull(getuserinfodata.getAvatar())) {
						userParamter.setAvatar(getuserinfodata.getAvatar());
					}

					if (StringUtil.isNotNull(signEdit.getText().toString())) {
						userParamter.setSign(signEdit.getText().toString());
					} else {
						// A blank sign is sent as the "set_null" marker, and so are a blank city
						// and a blank description.
						userParamter.setSign("set_null");
					}

					// Any position other than 0 or 1 leaves isopenloc at its previous value.
					switch (locationStatus.getSelectedItemPosition()) {
					case 0:
						userParamter.setIsopenloc("0");
						break;
					case 1:
						userParamter.setIsopenloc("1");
						break;
					default:
						break;
					}
					String nkn = nickName.getText().toString();
					if ((null != nkn) && !("").equals(nkn)) {
						userParamter.setNickname(nickName.getText().toString());
					}
					// If neither radio button is checked, sex is sent as "1".
					if (sexRadioMale.isChecked()) {
						userParamter.setSex("0");
					} else {
						userParamter.setSex("1");
					}
					if (StringUtil.isNotNull(age.getText().toString())) {
						userParamter.setAge(age.getText().toString());
					} else {
						// A blank age is sent as "0".
						userParamter.setAge("0");
					}
					userParamter.setMarry(String
							.valueOf(sensibility.getSelectedItemPosition()));
					userParamter.setConstellation(String
							.valueOf(constellation.getSelectedItemPosition()));
					// The picked image is decoded again here. Its PNG encoding must stay under
					// 8388608 bytes (8 × 1024 × 1024) to be attached.
					if (null != selectedUploadPath) {
						try {
							
							Bitmap bmp = convertBigUritoSmallBitmap(selectedUploadPath);
							if(null != bmp){
								byte[] buf = getBytesFromBitmap(bmp);
								if(null != buf && buf.length < 8388608){
									String avatarBase64 = new String(Base64.encodeBase64(buf));
									// Set only when a photo is attached.
									photochange = true;
									// The avatar field carries "file.png", the format
									// getBytesFromBitmap encodes. The image itself travels in
									// avatarbase64.
									userParamter.setAvatar("file.png");
									userParamter.setAvatarbase64(avatarBase64);
								}
								else{
									// An oversize photo is not attached, but the save still goes
									// ahead with the previous avatar URL.
									Toast.makeText(LinfoSettingPersonalinfo.this, R.string.personalinfo_imagetoobig, Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							// A decode or I/O failure is only logged; the save continues without
							// the new photo.
							e.printStackTrace();
						}

					} 
					if (StringUtil.isNotNull(livecity.getText().toString())) {
						userParamter.setLivecity(livecity.getText().toString());
					} else {
						userParamter.setLivecity("set_null");
					}
					if (StringUtil
							.isNotNull(description.getText().toString())) {
						userParamter.setDescription(description.getText()
								.toString());
					} else {
						userParamter.setDescription("set_null");
					}
					doEditUser(userParamter);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only previews the pick; the same Uri is decoded again and encoded on save.
		if (RQ_RESULT == requestCode) {
			if (RESULT_OK == resultCode) {
				selectedUploadPath = data.getData();
				if (selectedUploadPath != null) {
					Bitmap bitmap;
					try {
						bitmap = convertBigUritoSmallBitmap(selectedUploadPath);
						if(null != bitmap){
							byte[] buf = getBytesFromBitmap(bitmap);
							// Applies the same 8388608-byte PNG limit as the save path, so a photo
							// that is too big is never previewed.
							if(null != buf && buf.length < 8388608){
								userPhoto.setImageBitmap(bitmap);
							}
							else{
								Toast.makeText(LinfoSettingPersonalinfo.this, R.string.personalinfo_imagetoobig, Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
	 * both return the fallback.
	 */
	private int parseIntOr(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
	/**
	*缩放图片并且转化Uri为Bitmap
	* 
	* @param imageUri
	* @return
	* @throws IOException
	*/
	private Bitmap convertBigUritoSmallBitmap(Uri imageUri) throws IOException {
		// 获取原始图片
		final InputStream is = getContentResolver().openInputStream(imageUri);
		// The Uri is opened twice: this second stream is used up by the size probe, leaving the
		// first at its start for decoding.
		InputStream is_clone = null;
		try {
		Bitmap bi1 = null;
		is_clone = getContentResolver().openInputStream(imageUri);
		// Images whose first ~400 KB can be read in fewer than 100 reads decode at half size;
		// larger ones decode at one eighth of their width and height.
		if(!isStreamBeyondLimitKB(is_clone, 400)){
			android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
			options.inSampleSize = 2;
			bi1 = BitmapFactory.decodeStream(is, null, options);
		}
		else{
			android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
			options.inSampleSize = 8;
			bi1 = BitmapFactory.decodeStream(is, null, options);
		}
		int widthTmp = bi1.getWidth();
		int heightTmp = bi1.getHeight();

		float rlt_width = (float)getWindowManager().getDefaultDisplay().getWidth();
		float rlt_height = (float)getWindowManager().getDefaultDisplay().getHeight();

		// rlt ends as the smaller of the two screen-to-image ratios, or 1 when the image fits both
		// ways. Example: a 1000×800 decode on a 480×800 screen gives 0.48 and 1.0, so 0.48, and a
		// 480×384 result.
		float rlt = rlt_width / (float)widthTmp;// 如果小于1则要压缩
		float rlt2 = rlt_height / (float)heightTmp;
		if((rlt > 1) && (rlt2 > 1)){
			rlt = 1;
		}
		else if(rlt < rlt2){
			rlt = rlt;
		}
		else{
			rlt = rlt2;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(rlt, rlt);
		Bitmap bitmap = Bitmap.createBitmap(bi1, 0, 0, bi1.getWidth(),
				bi1.getHeight(), matrix, true);
		return bitmap;
		} finally {
			// Both streams are closed even when decoding or scaling throws.
			is.close();
			if (is_clone != null) {
				is_clone.close();
			}
		}
	}
	/**
	 * Returns a lossless PNG encoding, where Android ignores the quality value of 100, or null for
	 * a null bitmap or a failed compress.
	 */
	private byte[] getBytesFromBitmap(Bitmap bmp){
		if(null != bmp){
			try {
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();  
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);  
				bos.flush();
				return bos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Reads the stream to its end in 4096-byte chunks, closes it, and returns all bytes read.
	 */
	public byte[] savetobuffer(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] temp = new byte[4096];
		int len;
		while( (len=is.read(temp))!=-1 )
		{
			baos.write(temp, 0, len);
		}
		byte[]data=baos.toByteArray();
		baos.close();
		is.close();
		return data;
	}
	/**
	 * Counts reads, not bytes, stopping after size/4 reads or at end of stream. For size 400 that
	 * is 100 reads of up to 4096 bytes each, about 400 KB. The test against 100 equals size/4 for
	 * that size.
	 */
	public boolean isStreamBeyondLimitKB(InputStream is,int size) throws IOException {
		byte[] temp = new byte[4096];
		int num = 0;
		while( num < size/4 && is.read(temp)!=-1 )
		{
			num ++;
		}
		if(num >= 100 ){
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request goes out before the views are looked up; setUserInfo uses those views once
		// the result arrives.
		doGetUserInfo();
		setContentView(R.layout.linfosetting_personalinfo);
		linfoID = (TextView) findViewById(R.id.linfoid);
		userPhoto = (ImageView) findViewById(R.id.photo);
		changePhoto = (TextView) findViewById(R.id.change_photo);
		signEdit = (EditText) findViewById(R.id.sign_edit);
		locationStatus = (Spinner) findViewById(R.id.location_spinner);
		nickName = (EditText) findViewById(R.id.name_edit);
		sexRadioMale = (RadioButton) findViewById(R.id.radio1);
		sexRadioFemale = (RadioButton) findViewById(R.id.radio2);
		age = (EditText) findViewById(R.id.age_edit);
		sensibility = (Spinner) findViewById(R.id.sensibility_spiner);
		constellation = (Spinner) findViewById(R.id.constellation_spiner);
		livecity = (EditText) findViewById(R.id.livecity_edit);
		description = (EditText) findViewById(R.id.description_edit);
		saveBtn = (Button) findViewById(R.id.confirm_setting_btn);
		//nickName
		int maxLength = 10;	
		InputFilter[] fArray = new InputFilter[1];		
		fArray[0] = new InputFilter.LengthFilter(maxLength);		
		nickName.setFilters(fArray);
		//livecity
		maxLength = 10;	
		fArray = new InputFilter[1];		
		fArray[0] = new InputFilter.LengthFilter(maxLength);		
		livecity.setFilters(fArray);
		//sign
		maxLength = 30;	
		fArray = new InputFilter[1];		
		fArray[0] = new InputFilter.LengthFilter(maxLength);		
		signEdit.setFilters(fArray);
		//description
		maxLength = 150;	
		fArray = new InputFilter[1];		
		fArray[0] = new InputFilter.LengthFilter(maxLength);		
		description.setFilters(fArray);
		
		changePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens an image picker over external media; its result comes back in
				// onActivityResult under RQ_RESULT.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"vnd.android.cursor.dir/image");
				try {
					startActivityForResult(intent, RQ_RESULT);
				} catch (ActivityNotFoundException e) {
					// With no picker app installed the tap just does nothing visible.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the parameters as a one-element list; the outcome arrives in the EDITUSERINFO case of
	 * the callback.
	 */
	public void doEditUser(UserParamter userParamter) {
		ArrayList<UserParamter> edituserinfo = new ArrayList<UserParamter>();
		edituserinfo.add(userParamter);
		Log.v("profile", "sign:"+userParamter.getDescription());
		LinfoMainThread.doMethod(this, LinfoMainThread.EDITUSERINFO,
				edituserinfo);
	}

	/**
	 * Requests a download of one image URL, passing an extra false flag; the result comes back in
	 * the DOWNLOADIMAGE case.
	 */
	private void getDefaultPic(String para_picurl) {
		ArrayList<String> al = new ArrayList<String>();
		al.add(para_picurl);
		LinfoMainThread.doMethod(this,
				LinfoMainThread.DOWNLOADIMAGE, al,false);
	}

	/**
	 * The single empty-string argument is what this request is sent with.
	 */
	protected void doGetUserInfo() {
		ArrayList<String> al = new ArrayList<String>();
		al.add("");
		LinfoMainThread.doMethod(this, LinfoMainThread.GETUSERINFO, al);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the screen and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
