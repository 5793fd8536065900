/*
 * Lets the user write a short message, pick a message type and an audience, optionally attach one
 * picture, and post it through LinfoMainThread as call SENDAROUNDMSG. Gallery and camera pictures
 * are written as JPEG into one shared file, LinfoConstants.CAPTUREDIMGPATH. init clears that file,
 * onResume shows or hides the attachment button according to it, and doSend reads it back, shrinks
 * it, PNG-encodes it and Base64-encodes it. The send button turns the spinner labels into codes
 * through setMsgtype and setTofretype before calling doSend. onCallbackFromThread re-enables the
 * button and, on success, opens ShareToSNSActivity with the title, text and message id.
 */
package com.orange.linfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.orange.linfo.bean.AroundMsgData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class SendAroundActivity extends LinfoActivity implements
		ThreadCallback {
	// 帐号错误标记
	private static final String statusRight2000 = "2000";
	private static final String statusRight2001 = "2001";
	private static final String statusError = "1105";
	/**
	 * Read and cleared by onResume: when true, the shared picture file is deleted there instead of
	 * being offered as an attachment. init resets it to false.
	 */
	public static boolean isDeleted = false;
	private EditText message_content;
	private Spinner msg_type;
	private Spinner to_frdtype;
	private Button opencamera;
	private Button localalbum;
	private Button attachment;
	private Button button_send;
	private Button button_cancel;
	/**
	 * Request codes that onActivityResult compares against: RQ_RESULT for the gallery pick,
	 * CAMERA_RESULT for the camera.
	 */
	private int RQ_RESULT = 2032;
	private int CAMERA_RESULT = 2034;
	private Uri selectedUploadPath = null;
	/**
	 * Set to "1" after a camera picture is saved and "0" after a gallery picture is saved. The
	 * initial "2" matches neither branch in doSend, so no pictype is set.
	 */
	private String flag_from_camera = "2";
	/**
	 * Code strings filled in by setMsgtype and setTofretype. A label that matches no known string
	 * leaves the previous value, which is null before the first match.
	 */
	private String msgtype;
	private String tofrdtype;
	String[] issuemodel = null;
	Resources res;
	private Context context = null;
	// 用来储存参数
	private int[] items = { R.array.begin_feeling,
			R.array.begin_ask, R.array.begin_activity,
			R.array.begin_report, R.array.begin_bless, };

	/**
	 * A timeout returns before any result is read. Only call id SENDAROUNDMSG, the one doSend uses, is
	 * handled.
	 */
	@Override
	public void onCallbackFromThread(int callid) {
		// Re-enabled before anything else so the user can retry after a timeout or failure, since
		// doSend disables the button before the call.
		button_send.setEnabled(true);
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

		case LinfoMainThread.SENDAROUNDMSG:
			// Status 2000 or 2001 counts as success. Status 3001 shows the server's response text
			// if there is any. Any other status, a null entry or an empty result shows send_fail.
			if (result != null && result.size() > 0) {
				AroundMsgData msgdata = (AroundMsgData) result.get(0);
				if (msgdata != null) {
					// 判断发送类型
					if (statusRight2000.equals(msgdata.getStatus())
							|| statusRight2001.equals(msgdata.getStatus())) {
						Toast.makeText(this, R.string.send_success,
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(SendAroundActivity.this,
								ShareToSNSActivity.class);

						// The title is the message-type label and the content is the text in the
						// box, both read at callback time rather than when the message was sent.
						intent.putExtra("title", msg_type
								.getSelectedItem().toString());
						intent.putExtra("content", message_content
								.getText().toString());

						if (msgdata.getMsgid() != null) {
							intent.putExtra("contentid", msgdata.getMsgid());
						}

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						// Closes the composer once the share screen has been started, so back does
						// not return to a message that was already sent.
						finish();
					} else if ("3001".equals(msgdata.getStatus())) {
						if (msgdata.getResponse() != null) {
							Toast.makeText(this, msgdata.getResponse(), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(this, R.string.send_fail,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT)
						.show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds the parameter list for call SENDAROUNDMSG and starts it. A picture that fails to load is skipped
	 * and the text is still sent.
	 */
	private void doSend() {
		PassParamter passParamter = new PassParamter();
		String content_text = message_content.getText().toString();

		// Text that is empty or only whitespace is refused with the beyondlimit toast, and nothing
		// is sent.
		if (content_text.trim().length() > 0) {
			passParamter.setMsgcontent(content_text);

			File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);

			// A picture is attached only when the shared file exists and is non-empty. An empty
			// file counts as no picture.
			if (myCaptureFile != null && myCaptureFile.exists()
					&& myCaptureFile.length() > 0) {
				// pictype follows the source of the last saved picture; the initial flag value "2"
				// leaves it unset.
				if (flag_from_camera.equals("1")) {
					passParamter.setPictype("1");
				} else if (flag_from_camera.equals("0")) {
					passParamter.setPictype("0");
				}
				// give the file to base64

				try {
					// The file is decoded and scaled by 41/50, then PNG-encoded. For example, a
					// 500x400 picture becomes 410x328 before encoding.
					Bitmap bmp = this.convertBigPathtoSmallBitmap(LinfoConstants.CAPTUREDIMGPATH);
					if (bmp != null) {
						byte[] buf = getBytesFromBitmap(bmp);

						String avatarBase64 = new String(Base64
								.encodeBase64(buf));

						// picname is "file." plus the extension of CAPTUREDIMGPATH. For a path
						// ending in ".jpg" this gives "file.jpg".
						String type = "file."
								+ LinfoConstants.CAPTUREDIMGPATH.substring(
										LinfoConstants.CAPTUREDIMGPATH.lastIndexOf(".") + 1);
						// set parameter
						passParamter.setPicname(type);
						passParamter.setPicbase64(avatarBase64);
					}

				} catch (Exception e) {
					// A failure while loading or encoding the picture is only logged. The message
					// then goes out with its text, and pictype may already have been set.
					e.printStackTrace();
				}

			}
			passParamter.setMsgtype(msgtype);
			passParamter.setTofrdtype(tofrdtype);
			ArrayList<PassParamter> al = new ArrayList<PassParamter>();
			al.add(passParamter);
			// Stays disabled until onCallbackFromThread, so a second tap cannot start a duplicate
			// send.
			button_send.setEnabled(false);
			// The list holds a single PassParamter. The reply comes back through
			// onCallbackFromThread under the same call id.
			LinfoMainThread.doMethod(this, LinfoMainThread.SENDAROUNDMSG,
					al);
		} else {
			Toast.makeText(this, R.string.beyondlimit, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around_message);
		// init runs before res is assigned. setMsgtype and setTofretype therefore fetch the
		// resources themselves if res is still null.
		init();
		res = getResources();
		context = this;
		setTitle(new StringBuilder(res.getString(R.string.app_name)).append(
				"-").append(res.getString(R.string.mydetailtitle)).append("-")
				.append(res.getString(R.string.publish_message)).toString());

	}

	/**
	 * 控件初始化记得将控件隐藏了
	 */
	public void init() {
		isDeleted = false;

		// A picture left over from earlier is removed, so a new composer starts with no
		// attachment.
		File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);

		if (myCaptureFile != null && myCaptureFile.exists()
				&& myCaptureFile.length() > 0) {
			myCaptureFile.delete();
		}
		// 文本输入框
		message_content = (EditText) findViewById(R.id.message_content);
		// 设置允许输入的条数

		int maxLength = 150;
		// The length filter caps the text at 150 characters; longer typed or pasted input is cut
		// at the limit.
		InputFilter[] fArray = new InputFilter[1];

		fArray[0] = new InputFilter.LengthFilter(maxLength);
		message_content.setFilters(fArray);

		message_content.clearFocus();
		// The box starts non-focusable, so it does not take focus when the screen opens. The touch
		// listener below makes it focusable on the first touch.
		message_content.setFocusable(false);
		message_content.setFocusableInTouchMode(false);

		message_content.setOnTouchListener(new View.OnTouchListener() {

			// 第一次单击获取焦点 第二次起作用
			public boolean onTouch(View v, MotionEvent event) {
				message_content.requestFocus();
				message_content.requestFocusFromTouch();
				message_content.setFocusable(true);
				message_content.setFocusableInTouchMode(true);

				// Returning false lets the EditText's own touch handling run after focus is
				// granted.
				return false;
			}

		});

		// 消息类型
		msg_type = (Spinner) findViewById(R.id.msg_type);
		// Spinner labels come from R.array.msg_type. setMsgtype maps the chosen label back to a
		// code by comparing it with separate string resources, so the two must match exactly.
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
				.createFromResource(this, R.array.msg_type,
						R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		msg_type.setAdapter(adapter1);
		// 发给谁
		to_frdtype = (Spinner) findViewById(R.id.to_frdtype);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter
				.createFromResource(this, R.array.to_frdtype,
						R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		to_frdtype.setAdapter(adapter3);

		// 打开照相机
		opencamera = (Button) findViewById(R.id.around_camera);
		opencamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(
							SendAroundActivity.this, LinfoCameraViewActivity.class);
					// 应用内相机把照片写入共享文件，返回后 onResume 显示附件
					if (android.os.Build.MODEL != null
							&& android.os.Build.MODEL.startsWith("XT")) {
						// The output path is passed only on models whose name starts with "XT".
						// onActivityResult uses the same test to decide whether to read the
						// picture from the file.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(LinfoConstants.CAPTUREDIMGPATH)));
					}

					startActivityForResult(intent, CAMERA_RESULT);
				} catch (Exception e) {
				}
			}
		});
		// 打开本地图库
		localalbum = (Button) findViewById(R.id.around_localalbum);
		localalbum.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the gallery picker for external images. If no activity can handle the
				// request, the error is only logged.
				Intent intent = new Intent(Intent.ACTION_PICK, null);

				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"vnd.android.cursor.dir/image");
				try {
					startActivityForResult(intent, RQ_RESULT);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		// 预览图片
		attachment = (Button) findViewById(R.id.around_attachment);
		// 找不到，先隐藏
		attachment.setVisibility(View.GONE);
		// Opens the preview screen. The button is shown only when onResume finds a non-empty
		// picture file.
		attachment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(SendAroundActivity.this,
						LinfoImageShowActivity.class);
				startActivity(intent);
			}
		});
		// Send
		button_send = (Button) findViewById(R.id.button_send);
		// Cancel
		button_cancel = (Button) findViewById(R.id.button_cancel);

		// ***************************添加响应*************************************

		button_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// These locals shadow the fields. The setters convert the labels into the code
				// fields that doSend reads.
				String msgtype = msg_type.getSelectedItem()
						.toString();
				String tofrdtype = to_frdtype
						.getSelectedItem().toString();

				SendAroundActivity.this.setMsgtype(msgtype);
				SendAroundActivity.this.setTofretype(tofrdtype);

				SendAroundActivity.this.doSend();
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Both branches write the chosen picture as JPEG into the shared file. flag_from_camera is
	 * updated only after a successful write.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 本地的图库
		if (RQ_RESULT == requestCode && Activity.RESULT_OK == resultCode) {
			// The picked image replaces any earlier picture in the
			// shared file.
			selectedUploadPath = data.getData();
			Bitmap bitmap = null;
			if (selectedUploadPath != null) {

				try {
					// Any decode or stream error from the conversion is caught below and only
					// logged.
					bitmap = convertBigUritoSmallBitmap(selectedUploadPath);

					if (bitmap != null) {

						File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
						// create a new file
						BufferedOutputStream bos = null;
						try {
							bos = new BufferedOutputStream(
									new FileOutputStream(myCaptureFile));
							// 将图片压缩并保存到手机
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							// 刷新缓冲区，防止丢失写入数据
							bos.flush();
							bos.close();
							// 获取是从本地获取图片的标志
							flag_from_camera = "0";
						} catch (Exception e) {
							e.printStackTrace();
							if (bos != null) {
								try {
									bos.close();
								} catch (IOException ce) {
								}
							}
							// A failed write deletes the partial file, so doSend and onResume do
							// not treat it as an attachment.
							myCaptureFile.delete();
							Toast.makeText(this, R.string.sd_card_not_ready, Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 摄像头
		if (requestCode == CAMERA_RESULT && Activity.RESULT_OK == resultCode) {

			Bitmap bitmap = null;
			// 主动方式或者缩小
			Bitmap b = null;
			// Reads back the file the camera wrote when the result has no data (the in-app camera)
			// or on XT models, or otherwise the thumbnail bitmap in the result extras.
			if (data == null || android.os.Build.MODEL != null &&android.os.Build.MODEL.startsWith("XT")) {
				b = BitmapFactory.decodeFile(LinfoConstants.CAPTUREDIMGPATH);
			} else if (data != null){
				b = (Bitmap) data.getExtras().get("data");
			}
			if (b != null) {
				int w = b.getWidth();
				int h = b.getHeight();
				float width = getWindowManager().getDefaultDisplay().getWidth();
				float height = getWindowManager().getDefaultDisplay().getHeight();

				// Fits the picture inside the screen without enlarging it. For example, 2000x1500
				// on a 480x800 screen gives bili1=0.24 and bili2≈0.533, so bi=0.24 and the result
				// is 480x360. Only when both ratios exceed 1 does bi stay 1.
				float bili1 = width / w;
				float bili2 = height / h;
				float bi;
				if (bili1 > 1 && bili2 > 1) {
					bi = 1;
				} else if (bili1 < bili2) {
					bi = bili1;
				} else {
					bi = bili2;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(bi, bi);
				bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b
						.getHeight(), matrix, true);
			}
			
			if (bitmap != null) {
				// 保存在本地.JPEG 格式
				File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
				// create a new file
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(
							myCaptureFile));
					// 将图片压缩并保存到手机
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					// 刷新缓冲区，防止丢失写入数据
					bos.flush();
					bos.close();
					// 获取是从摄像头获取图片的标志
					flag_from_camera = "1";
				} catch (Exception e) {
					e.printStackTrace();
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException ce) {
						}
					}
					myCaptureFile.delete();
					Toast.makeText(this, R.string.sd_card_not_ready, Toast.LENGTH_SHORT).show();
					// Returning here skips the preview after a failed write.
					return;
				}
			}

			// The preview opens after every successful camera result unless writing the picture
			// failed, even when nothing was saved.
			Intent intent = new Intent();
			intent.setClass(SendAroundActivity.this, LinfoImageShowActivity.class);
			startActivity(intent);

		}

	}

	/**
	 * 把系统相册或者摄像头获取的照片（以Path的方式）,压缩后返回
	 * 
	 * @return
	 * @throws IOException
	 */
	private Bitmap convertBigPathtoSmallBitmap(String _imagePath)
			throws IOException {
		// If the file cannot be decoded, bm is null and the next call throws. doSend catches that
		// and sends the text alone.
		Bitmap bm = BitmapFactory.decodeFile(_imagePath);
		Matrix matrix = new Matrix();
		// A fixed scale of 0.82 applied to both dimensions.
		matrix.postScale((float) 41 / 50, (float) 41 / 50);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
				matrix, true);

	}

	/**
	 * 把系统相册获取的照片（以URI的方式，是为了避免部分手机需要非图片格式的文件，）,压缩后返回
	 * 
	 * @return
	 * @throws IOException
	 */
	private Bitmap convertBigUritoSmallBitmap(Uri _imageUri) throws IOException {

		// Two streams are opened because the size probe consumes one. The other is then decoded
		// from its start.
		InputStream is = this.getContentResolver().openInputStream(_imageUri);
		InputStream is_clone = this.getContentResolver().openInputStream(
				_imageUri);
		Bitmap bm = null;
		try {
		// Streams below the probe limit decode at inSampleSize 2 (half width and height); larger
		// ones decode at 8. For example, a large 3264x2448 picture decodes to 408x306.
		if (!isStreamBeyondLimitKB(is_clone, 400)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			bm = BitmapFactory.decodeStream(is, null, options);

		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			bm = BitmapFactory.decodeStream(is, null, options);

		}
		} finally {
			// Both streams are closed even when probing or decoding throws.
			is.close();
			is_clone.close();
		}

		// A failed decode leaves bm null. The exception thrown here reaches the catch in
		// onActivityResult.
		int w = bm.getWidth();
		int h = bm.getHeight();
		float width = getWindowManager().getDefaultDisplay().getWidth();
		float height = getWindowManager().getDefaultDisplay().getHeight();

		// The same fit-to-screen scaling as the camera branch in onActivityResult, never enlarging
		// the picture.
		float bili1 = width / w;
		float bili2 = height / h;
		float bi;
		if (bili1 > 1 && bili2 > 1) {
			bi = 1;
		} else if (bili1 < bili2) {
			bi = bili1;
		} else {
			bi = bili2;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(bi, bi);

		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
				matrix, true);

	}

	/**
	 * 把图片转换成字节
	 * 
	 * @param bmp
	 * @return
	 */
	private byte[] getBytesFromBitmap(Bitmap bmp) {
		if (bmp != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument has no effect. A compression error is
				// logged and null is returned.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				return bos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean isStreamBeyondLimitKB(InputStream is, int _limitKB)
			throws IOException {
		byte[] temp = new byte[4096];
		int counter = 0;
		// Reads at most _limitKB/4 chunks of up to 4096 bytes each, counting reads rather than
		// bytes. The check below compares with the literal 100, which equals the loop bound only
		// when _limitKB is 400, as in its one caller.
		while (counter < _limitKB / 4 && is.read(temp) != -1) {
			counter++;
		}

		return (counter < 100) ? false : true;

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

		// Hidden first, then shown only for a non-empty file that has not been marked for
		// deletion. When isDeleted is true the file is removed and the flag is cleared, so this
		// happens once.
		attachment.setVisibility(View.GONE);

		File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);

		if (myCaptureFile != null && myCaptureFile.exists()
				&& myCaptureFile.length() > 0) {
			if (isDeleted) {
				myCaptureFile.delete();
				attachment.setVisibility(View.GONE);
				isDeleted = false;
			} else {
				attachment.setVisibility(View.VISIBLE);
			}

		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void setMsgtype(String imsgtype) {
		if (res == null) {
			res = getResources();
		}
		// Maps the spinner label to a code: ask "1", log "3", activity "0", broadcast "2", bless
		// "4". An unmatched label keeps the previous code.
		if (imsgtype.equals(res.getString(R.string.issus_ask))) {
			// 求助
			msgtype = "1";
		} else if (imsgtype.equals(res.getString(R.string.issus_log))) {
			// 播报
			msgtype = "3";
		} else if (imsgtype.equals(res.getString(R.string.issus_activity))) {
			msgtype = "0";
		} else if (imsgtype.equals(res.getString(R.string.issus_broadcast))) {
			// 广播
			msgtype = "2";
		} else if (imsgtype.equals(res.getString(R.string.issus_bless))) {
			msgtype = "4";
		}
	}

	public void setTofretype(String itofrdtype) {
		if (res == null) {
			res = getResources();
		}
		// Maps the audience label to a code: all "0", friends "1", unknown "2". An unmatched label
		// keeps the previous code.
		if (itofrdtype.equals(res.getString(R.string.sendto_all))) {
			// 全部
			tofrdtype = "0";
		} else if (itofrdtype.equals(res.getString(R.string.sendto_friends))) {
			// 只给朋友
			tofrdtype = "1";
		} else if (itofrdtype.equals(res.getString(R.string.sendto_unkown))) {
			// 只给陌生人
			tofrdtype = "2";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with non-empty text asks for confirmation first. With empty text it returns to the
		// friend detail screen when needed and closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (message_content.getText().toString().trim().length() > 0) {
				this.exitOptionsDialog();
			} else {
				doreturnToFrdDetail();
				this.finish();
			}
		}
		// No key is reported as handled, and super.onKeyDown is not called for any key.
		return false;
	}

	private void doreturnToFrdDetail() {
		// Acts only when the screen was started with the "myloc" extra set to true. It finishes
		// the activity held in LinfoApplication.app_frddetail and, if there is a user id, opens
		// FriendDetail again for that user.
		if (getIntent().getBooleanExtra("myloc", false)) {
			if (LinfoApplication.app_frddetail != null) {
				LinfoApplication.app_frddetail.finish();

				if (DataUtil.getUserID() != null) {
					Intent intent_tochat = new Intent();
					intent_tochat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_tochat.putExtra("frdid", DataUtil.getUserID());
					intent_tochat.putExtra("myloc", true);
					intent_tochat
							.setClass(SendAroundActivity.this, FriendDetail.class);
					startActivity(intent_tochat);
				}

			}
		}
	}

	private void exitOptionsDialog() {
		// Confirm closes the composer without calling doreturnToFrdDetail. Cancel only dismisses
		// the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.menu_cancel)
				.setMessage(R.string.menu_exit_cancelornot)
				.setPositiveButton(R.string.menu_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setNegativeButton(R.string.menu_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

}
