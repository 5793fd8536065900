/*
 * Lets the user compose a message of up to 150 characters, optionally with one image, and either
 * send it to a friend, reply to a received message, or attach it to a friend request, depending on
 * intent extras. Picked or camera images are scaled and written as a JPEG to the single path
 * LinfoConstants.CAPTUREDIMGPATH, and that file is the only record of the attachment. onResume
 * shows the attachment button when that file is non-empty, and the send methods decode it, shrink
 * it, then PNG-encode and Base64 it into a PassParamter. The send button routes to one of four
 * builders, each handing a list to LinfoMainThread.doMethod, and the outcome returns through
 * onCallbackFromThread by call id. Identifiers survive recreation through the saved-instance
 * bundle, and isRestored stops init from deleting an image chosen before recreation.
 */
package com.orange.linfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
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

public class MsgSendActivity extends LinfoActivity implements ThreadCallback {
	public final static String SEND = "send";
	public final static String REPLY = "reply";
	public final static String ADD = "add";
	public final static String MSG_ID = "msgid";
	/**
	 * Request codes for startActivityForResult: RQ_RESULT for the gallery picker and CAMERA_RESULT
	 * for the camera. FROM_CAMERA is used when opening the image viewer after a capture, and
	 * onActivityResult has no branch for it.
	 */
	private int RQ_RESULT = 2033;
	private int CAMERA_RESULT = 2035;
	private int FROM_CAMERA = 2036;
	/**
	 * Static, so one value is shared by every instance. init resets it to false, and onResume
	 * deletes the capture file and clears it again when it is true.
	 */
	public static boolean isAttachmentDeleted = false;// 针对消息提示附件删除
	private TextView pageinfoText;
	private Uri selectedUploadPath = null;
	private Button attachment;// 消息附件
	private Button localalbum;// 本地相册
	private Button opencamera;// 打开相机
	private TextView show_time;// 头像上的时间
	private ImageView message_icon;
	private TextView friend_name;
	private EditText message_content;
	private Button button_send;
	private Button button_cancel;
	private ApplicationData listdata = null;
	private String operationType;
	private String frdname;
	private String frdid = null;// 此id来源为编辑-->朋友数据中
	private boolean addfrdmsg = false;// 默认不是编辑-->朋友-->增加朋友消息的过来的
	private boolean frddetailsendmsg = false;// 默认不是编辑-->朋友-->朋友详细-->朋友给我的消息-->详细回复
	private String fromfrdid = null;// 此id来源为回复消息
	private String msgid = null;
	private String msgtitle = null;
	/**
	 * "2" means neither source. The picker sets "0" and the camera sets "1" only after the JPEG is
	 * written successfully; with "2", the send methods leave pictype unset but still send the
	 * picture.
	 */
	private String flag_from_camera = "2";// 是否来自相机，0来自相册1来自相机
	/**
	 * Set only when onCreate receives a saved bundle, so that init keeps the capture file the
	 * camera or picker wrote before the activity was rebuilt.
	 */
	private boolean isRestored = false;// 是否由系统重建页面

	/**
	 * 回调函数，服务端返回信息之后的执行命令
	 */
	@Override
	public void onCallbackFromThread(int callid) {
		// A timeout is checked first, and in that case the result list is never read.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
		} else {

			ArrayList result = ResultData.getResult(callid);

			// The first element is taken as a Boolean success flag, and an empty list counts as
			// failure. Only success closes the screen; on failure the user stays on the screen
			// with the text intact and can retry.
			if (!result.isEmpty() && (Boolean) result.get(0)) {
				Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 消息回复逻辑
	 */
	private void doReply() {
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter passParamter = new PassParamter();
		String msgcontent = message_content.getText().toString();
		// 这里假定文本必输而附件选输，文本没有内容并且图片没有的时候无需发送。
		if (msgcontent.trim().length() <= 0) {
			// Blank text is rejected only while the attachment button is hidden, that is, when
			// onResume found no capture file. If an image is attached, an empty text body is still
			// sent.
			if (!attachment.isShown()) {
				Toast.makeText(this, R.string.beyondlimit, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		passParamter.setReplycontent(msgcontent);

		// The attachment is taken from the shared file path, not from the button state, so
		// whatever the picker or camera last wrote is what gets sent.
		File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
		if (myCaptureFile != null && myCaptureFile.exists() && myCaptureFile.length() > 0) {
			// 如果图片来自相机
			if (flag_from_camera.equals("1")) {
				passParamter.setPictype("1");
			} else if (flag_from_camera.equals("0")) {// 如果图片来自本地相册
				passParamter.setPictype("0");
			}
			try {
				// The file is decoded and scaled by 0.82 (for example 1000x800 becomes 820x656),
				// then encoded as PNG and Base64 text.
				Bitmap bmp = convertBigPathtoSmallBitmap(LinfoConstants.CAPTUREDIMGPATH);
				if (bmp != null) {
					byte[] buf = getBytesFromBitmap(bmp);
					String avatarBase64 = new String(Base64.encodeBase64(buf));// 得到图片base64编码数据

					// The picture name is "file." plus the text after the path's last dot; for
					// example, a path ending in ".jpg" gives "file.jpg".
					String type = "file."+ LinfoConstants.CAPTUREDIMGPATH.substring(LinfoConstants.CAPTUREDIMGPATH.lastIndexOf(".") + 1);
					passParamter.setPicname(type);
					passParamter.setPicbase64(avatarBase64);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// A reply carries the original message id and title, with fromfrdid as the friend id, and
		// is dispatched as REPLYMSG.
		passParamter.setMsgid(msgid);
		passParamter.setFriendid(fromfrdid);
		passParamter.setMsgtitle(msgtitle);
		al.add(passParamter);

		LinfoMainThread.doMethod(this, LinfoMainThread.REPLYMSG, al);
	}

	/**
	 * 消息发送逻辑
	 */
	private void doSend() {
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter passParamter = new PassParamter();
		// Addresses the message to fromfrdid. Unlike dosendmsg, it also copies msgid, friend id
		// and title, yet dispatches as EDITMSG rather than REPLYMSG.
		passParamter.setTofrdid(fromfrdid);
		String content = message_content.getText().toString();
		// 这里假定文本必输而附件选输，文本没有内容并且图片没有的时候无需发送。
		if (content.trim().length() <= 0) {
			if (!attachment.isShown()) {
				Toast.makeText(this, R.string.beyondlimit, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		passParamter.setMsgcontent(content);

		File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
		if (myCaptureFile != null && myCaptureFile.exists() && myCaptureFile.length() > 0) {
			// 如果图片来自相机
			if (flag_from_camera.equals("1")) {
				passParamter.setPictype("1");
			} else if (flag_from_camera.equals("0")) {// 如果图片来自本地相册
				passParamter.setPictype("0");
			}
			try {
				Bitmap bmp = convertBigPathtoSmallBitmap(LinfoConstants.CAPTUREDIMGPATH);
				if (bmp != null) {
					byte[] buf = getBytesFromBitmap(bmp);
					String avatarBase64 = new String(Base64.encodeBase64(buf));// 得到图片base64编码数据

					String type = "file."+ LinfoConstants.CAPTUREDIMGPATH.substring(LinfoConstants.CAPTUREDIMGPATH.lastIndexOf(".") + 1);
					passParamter.setPicname(type);
					passParamter.setPicbase64(avatarBase64);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		passParamter.setMsgid(msgid);
		passParamter.setFriendid(fromfrdid);
		passParamter.setMsgtitle(msgtitle);
		al.add(passParamter);

		LinfoMainThread.doMethod(this, LinfoMainThread.EDITMSG, al);
	}

	/**
	 * 给指定朋友发消息
	 */
	private void dosendmsg() {
		ArrayList<PassParamter> al = new ArrayList<PassParamter>();
		PassParamter passParamter = new PassParamter();
		// Targets frdid, the id that comes from the friends list. The request carries no message
		// id, friend id or title.
		passParamter.setTofrdid(frdid);
		String content = message_content.getText().toString();
		// 这里假定文本必输而附件选输，文本没有内容并且图片没有的时候无需发送。
		if (content.trim().length() <= 0) {
			if (!attachment.isShown()) {
				Toast.makeText(this, R.string.beyondlimit, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		passParamter.setMsgcontent(content);

		File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
		if (myCaptureFile != null && myCaptureFile.exists() && myCaptureFile.length() > 0) {
			// 如果图片来自相机
			if (flag_from_camera.equals("1")) {
				passParamter.setPictype("1");
			} else if (flag_from_camera.equals("0")) {// 如果图片来自本地相册
				passParamter.setPictype("0");
			}
			try {
				Bitmap bmp = convertBigPathtoSmallBitmap(LinfoConstants.CAPTUREDIMGPATH);
				if (bmp != null) {
					byte[] buf = getBytesFromBitmap(bmp);
					String avatarBase64 = new String(Base64.encodeBase64(buf));// 得到图片base64编码数据

					String type = "file."+ LinfoConstants.CAPTUREDIMGPATH.substring(LinfoConstants.CAPTUREDIMGPATH.lastIndexOf(".") + 1);
					passParamter.setPicname(type);
					passParamter.setPicbase64(avatarBase64);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		al.add(passParamter);

		LinfoMainThread.doMethod(this, LinfoMainThread.EDITMSG, al);
	}

	/**
	 * 回复好友消息界面首选项设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_send);
		
		// Intent extras are read first; when the activity is being rebuilt, non-null values from
		// the bundle below override them.
		frdid = getIntent().getStringExtra("frdid");
		addfrdmsg = getIntent().getBooleanExtra("addfrdmsg", false);
		frddetailsendmsg = getIntent().getBooleanExtra("frddetailsendmsg", false);

		fromfrdid = getIntent().getStringExtra("fromfrdid");
		msgid = getIntent().getStringExtra("msgid");
		msgtitle = getIntent().getStringExtra("msgtitle");
		if (savedInstanceState != null) {
			isRestored = true;
			// Each group of fields is restored only when its key string is present, which matches
			// onSaveInstanceState writing each group only when its guard value is non-null.
			if (savedInstanceState.getString("flag_from_camera") != null) {
				flag_from_camera = savedInstanceState.getString("flag_from_camera");
			}
			// 从编辑-->朋友详细过来的
			if (savedInstanceState.getString("frdid") != null) {
				frdid = savedInstanceState.getString("frdid");
				addfrdmsg = savedInstanceState.getBoolean("addfrdmsg");
				frddetailsendmsg = savedInstanceState.getBoolean("frddetailsendmsg");
				
			}

			// 从消息-->朋友给我的消息过来的回复页面
			if (savedInstanceState.getString("fromfrdid") != null) {
				fromfrdid = savedInstanceState.getString("fromfrdid");
				msgid = savedInstanceState.getString("msgid");
				msgtitle = savedInstanceState.getString("msgtitle");
			}
			// （1）可能来自新增（产看名片-->沟通）；
			// （2）可能来自回复自己给朋友的消息;
			// （3）可能来自新增（编辑-->朋友-->添加朋友的沟通）
			if (savedInstanceState.getString("frdname") != null) {
				// operationType is restored together with frdname. init then overwrites both again
				// whenever the intent itself carries frdname.
				operationType = savedInstanceState.getString("operationType");
				frdname = savedInstanceState.getString("frdname");
			}
		}

		// init must run after all fields are set, because it branches on isRestored, addfrdmsg and
		// operationType.
		init();
	}

	/**
	 * 页面布局
	 */
	public void init() {
		isAttachmentDeleted = false;
		// On a fresh launch, a leftover capture file is deleted so that an image from an earlier
		// compose is not shown or sent. After recreation it is kept.
		File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
		if (!isRestored && myCaptureFile != null && myCaptureFile.exists() && myCaptureFile.length() > 0) {
			myCaptureFile.delete();
		}
		
		// When present, the intent's values take priority over the values restored from the
		// bundle.
		if (getIntent().hasExtra("frdname")) {
			operationType = getIntent().getStringExtra("operationType");
			frdname = getIntent().getStringExtra("frdname");
		}
		// 隐藏朋友头像
		message_icon = (ImageView) findViewById(R.id.message_icon);
		friend_name = (TextView) findViewById(R.id.msgsend_title);
		message_content = (EditText) findViewById(R.id.message_content);
		message_icon.setVisibility(View.GONE);
		// LengthFilter caps the typed or pasted text at 150 characters.
		int maxLength = 150;
		InputFilter[] FArray = new InputFilter[1];
		FArray[0] = new InputFilter.LengthFilter(maxLength);
		message_content.setFilters(FArray);

		opencamera = ((Button) findViewById(R.id.message_camera));
		opencamera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// Only on models whose name starts with "XT" is the camera told to write the
					// full image to the capture path. On other models the camera returns a small
					// bitmap in the result's "data" extra, and onActivityResult repeats the same
					// check to choose between the two.
					if (android.os.Build.MODEL != null
							&& android.os.Build.MODEL.startsWith("XT")) {
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(
										LinfoConstants.CAPTUREDIMGPATH)));
					}

					// Any exception here, such as no camera app being present, is swallowed, so
					// the button then does nothing.
					startActivityForResult(intent, CAMERA_RESULT);
				} catch (Exception localException) {
				}
			}
		});

		localalbum = ((Button) findViewById(R.id.message_localalbum));
		// 从相册选取个人媒体库中照片之类的代码
		localalbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Lets the user pick from the external image store; the chosen content Uri comes
				// back under RQ_RESULT.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"vnd.android.cursor.dir/image");
				try {
					startActivityForResult(intent, RQ_RESULT);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		attachment = ((Button) findViewById(R.id.message_attachment));
		// Hidden until onResume finds a non-empty capture file. Tapping it opens the image viewer.
		attachment.setVisibility(View.GONE);
		attachment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(MsgSendActivity.this,LinfoImageShowActivity.class);
				startActivity(intent);
			}
		});

		// The addfrdmsg flag pre-fills the text box with a default greeting for a friend request.
		if (addfrdmsg) {
			message_content.setText(R.string.addfrdmsg);
		}

		if (REPLY.equals(operationType)) {
			setTitle(R.string.title_msg);
			friend_name.setText(getString(R.string.reply_name, frdname));
		} else if (SEND.equals(operationType)) {
			setTitle(R.string.title_friend);
			friend_name.setText(getString(R.string.send_name, frdname));
		} else if (ADD.equals(operationType)) {
			// Adding a friend hides all image controls, since doaddfrd sends text only.
			setTitle(R.string.title_friend);
			opencamera.setVisibility(View.GONE);
			localalbum.setVisibility(View.GONE);
			attachment.setVisibility(View.GONE);
			friend_name.setText(getString(R.string.add_name, frdname));
		}

		button_send = (Button) findViewById(R.id.button_send);
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				//从编辑-->朋友新增过来的
				if(frdid != null && !"".equals(frdid)){
					if(ADD.equals(operationType)){//添加新朋友的时候发消息
						doaddfrd();
					}else if(SEND.equals(operationType)){//朋友列表中点击发消息
						dosendmsg();
					}
				}else{
					//消息-->朋友给我的消息-->回复给他之类的
					if (REPLY.equals(operationType)) {
						doReply();
					} else {//点击朋友头像去发消息之类的
						doSend();
					}
				}
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 图片选取返回页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回Action_Pick的时候
		if (RQ_RESULT == requestCode && Activity.RESULT_OK == resultCode) {

			selectedUploadPath = data.getData();
			if (selectedUploadPath != null) {
				try {
					// The picked image is downsampled and fitted to the screen, then rewritten as
					// a quality-100 JPEG over the capture file. If writing fails, the partial file
					// is deleted so onResume does not treat it as an attachment.
					Bitmap bitmap = convertBigUritoSmallBitmap(selectedUploadPath);
					if (bitmap == null)
						return;
					File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						flag_from_camera = "0";// 用于区分本地相册或者相机获取的图片
					} catch (Exception localException1) {
						myCaptureFile.delete();
						Toast.makeText(this, R.string.sd_card_not_ready, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 返回Action_Image_Capture的时候
		if ((requestCode == CAMERA_RESULT) && (Activity.RESULT_OK == resultCode)) {
			Bitmap b = null;
			Bitmap map = null;
			// Same model check as the camera button: on "XT" models the full image is read from
			// the file the camera wrote; otherwise the thumbnail is taken from the result extras.
			if ((android.os.Build.MODEL != null) && (android.os.Build.MODEL.startsWith("XT"))) {
				b = BitmapFactory.decodeFile(LinfoConstants.CAPTUREDIMGPATH);
			} else if (data != null) {
				b = (Bitmap) data.getExtras().get("data");
			}
			if (b != null) {

				// 按屏幕的尺寸进行缩放处理
				int w = b.getWidth();// 原始图片宽度
				int h = b.getHeight();// 原始图片高度
				float sw = getWindowManager().getDefaultDisplay().getWidth();
				float sh = getWindowManager().getDefaultDisplay().getHeight();
				// Fit-to-screen scale: on a 480x800 screen, a 960x1280 photo gives x=0.5 and
				// y=0.625, so the smaller value, 0.5, is used and the result is 480x640. An image
				// smaller than the screen in both directions keeps scale 1 and is never enlarged.
				float x = sw / (float) w;// 宽度比例
				float y = sh / (float) h;// 高度比例

				float scale = 0;
				if (x > 1.0f && y > 1.0f) {
					scale = 1.0f;
				} else if (x < y) {
					scale = x;
				} else {
					scale = y;
				}
				// 开始缩放
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);

				map = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),matrix, true);
			}

			if (map != null) {
				File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					map.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					flag_from_camera = "1";// 用于区分本地相册或者相机获取的图片
				} catch (Exception localException2) {
					myCaptureFile.delete();
					Toast.makeText(this, R.string.sd_card_not_ready, Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The viewer is opened after any successful camera result, even when no bitmap was
			// obtained and nothing was written.
			Intent intent = new Intent();
			intent.setClass(MsgSendActivity.this, LinfoImageShowActivity.class);
			startActivityForResult(intent, FROM_CAMERA);
		}
	}

	/**
	 * 将路径图像按0.82倍缩放
	 * 
	 * @param imagePath
	 * @throws IOException
	 */
	private Bitmap convertBigPathtoSmallBitmap(String imagePath)
			throws IOException {

		// If the file cannot be decoded, bm is null and the next call throws; the send methods
		// catch that and abort with a failure toast.
		Bitmap bm = BitmapFactory.decodeFile(imagePath);

		// 开始缩放
		float scale = 0.82f;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);
	}

	/**
	 * 读取uri图像，采样后按屏幕尺寸缩放
	 * 
	 * @param imageUri
	 * @throws IOException
	 */
	private Bitmap convertBigUritoSmallBitmap(Uri imageUri) throws IOException {

		// Two streams are opened on the same Uri, because the size probe consumes one and the
		// other is needed for decoding. Both are closed in finally.
		InputStream is = getContentResolver().openInputStream(imageUri);
		InputStream is_clone = null;
		try {
			is_clone = getContentResolver().openInputStream(imageUri);

			Bitmap bm;
			// With a tolerance of 400, the probe reads at most 100 chunks of 4 KB. Small images
			// are decoded at half width and height; larger ones at one eighth, so 3200x2400
			// becomes 400x300 before screen fitting.
			if (!isStreamBeyondLimitKB(is_clone, 400)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bm = BitmapFactory.decodeStream(is, null, options);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				bm = BitmapFactory.decodeStream(is, null, options);
			}

			// 按屏幕的尺寸进行缩放处理
			int w = bm.getWidth();// 原始图片宽度
			int h = bm.getHeight();// 原始图片高度
			float sw = getWindowManager().getDefaultDisplay().getWidth();
			float sh = getWindowManager().getDefaultDisplay().getHeight();
			float x = sw / (float) w;// 宽度比例
			float y = sh / (float) h;// 高度比例

			float scale = 0;
			if (x > 1.0f && y > 1.0f) {
				scale = 1.0f;
			} else if (x < y) {
				scale = x;
			} else {
				scale = y;
			}
			// 开始缩放
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);

			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} finally {
			is.close();
			if (is_clone != null) {
				is_clone.close();
			}
		}
	}

	/**
	 * 把Bitmap转成byte[]用于网路传输
	 * 
	 * @param bmp
	 */
	private byte[] getBytesFromBitmap(Bitmap bmp) {
		byte[] result = null;

		try {
			if (bmp != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless and ignores the quality argument. The result stays null when bmp
				// is null or compression throws.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				result = bos.toByteArray();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断流是否超过400k（按4k块读取，最多读tolerance/4块）
	 * 
	 * @param is
	 *            流
	 * @param tolerance
	 *            最大转载的容忍度
	 * @throws IOException
	 */
	public boolean isStreamBeyondLimitKB(InputStream is, int tolerance)
			throws IOException {
		// Counts reads of up to 4 KB each, stopping at tolerance/4 reads or at the end of the
		// stream. A read may return fewer bytes than the buffer holds, so this counts reads rather
		// than exact kilobytes.
		byte[] temp = new byte[1024 * 4];

		int num = 0;
		while (num < tolerance / 4 && is.read(temp) != -1) {
			num++;
		}

		// The threshold is a fixed 100 reads. With tolerance 400 the loop also stops at 100, so
		// true means the stream yielded data on all 100 reads.
		return num >= 100 ? true : false;
	}

	/**
	 * 新增朋友请求
	 */
	private void doaddfrd() {
		// The arguments are positional: friend id, then the literal "0", then the message text (an
		// empty string when the text is null). The list is dispatched as EDITFRIENDRELATION.
		ArrayList al = new ArrayList();
		al.add(frdid);
		al.add("0");
		if (message_content.getText() != null) {
			al.add(message_content.getText().toString());
		} else {
			al.add("");
		}
		LinfoMainThread.doMethod(this, LinfoMainThread.EDITFRIENDRELATION, al);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Visibility is rebuilt on every resume from the state of the capture file: hidden by
		// default, and the file is deleted instead of shown when isAttachmentDeleted is set.
		attachment.setVisibility(View.GONE);
		File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
		if (myCaptureFile != null && myCaptureFile.exists()
				&& myCaptureFile.length() > 0) {
			if (isAttachmentDeleted) {
				myCaptureFile.delete();
				attachment.setVisibility(View.GONE);
				isAttachmentDeleted = false;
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

	/**
	 * 后退判断逻辑
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with non-blank text asks for confirmation before leaving; back with blank text
		// closes the screen immediately, discarding nothing the user typed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(message_content.getText().toString().trim().length() > 0){
				exitOptionsDialog();
			}else{
				finish();
			}
		}
		return false;
	}
	
	/**
	 * 弹出退出选项框
	 */
	private void exitOptionsDialog() {

		// 弹出是否退出应用程序对话框,点击确定的时候调用finish函数，结束Activity
		new AlertDialog.Builder(this)
				.setTitle(R.string.menu_cancel)
				.setMessage(R.string.menu_exit_cancelornot)
				.setPositiveButton(R.string.menu_confirm,
						new DialogInterface.OnClickListener() {
							// Confirm closes the screen, discarding the draft. Cancel only
							// dismisses the dialog and keeps the text.
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton(R.string.menu_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						}).show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each group is written only when its guard value is non-null: msgid for the reply fields,
		// frdid for the friend fields, frdname for the name and operation type.
		outState.putString("flag_from_camera", flag_from_camera);
		if(msgid != null){
			outState.putString("fromfrdid", fromfrdid);
			outState.putString("msgid", msgid);
			outState.putString("msgtitle", msgtitle);
		}
		if(frdid != null){
			outState.putString("frdid", frdid);
			outState.putBoolean("addfrdmsg", addfrdmsg);
			outState.putBoolean("frddetailsendmsg", frddetailsendmsg);
		}
		if(frdname != null){
			outState.putString("operationType", operationType);
			outState.putString("frdname", frdname);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
