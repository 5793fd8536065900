/*
 * Runs the startup screen: it checks for a SIM IMSI, loads an API key from assets, shows a cached
 * splash image and reads a per-IMSI local file holding IMSI, nickname and version. After the user
 * picks a location option, it sends an asynchronous logon request through LinfoMainThread. The
 * result comes back in onCallbackFromThread, which stores user and splash settings. From there it
 * either offers an optional or mandatory update, or writes the local file and opens
 * MainActivityNew. Updates go to an external viewer on WIFI; on other networks they download in a
 * background thread that resumes from an offset kept in jindu.txt and reports to the UI handler.
 * The back key sets isExit and flag, which stop callback handling and the download loop.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.APIConstants;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.LinfoConstants;
import com.orange.linfo.bean.LocalFileData;
import com.orange.linfo.bean.StartClientData;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.http.PositionInfo;
import com.orange.linfo.http.SystemAPI;
import com.orange.linfo.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements ThreadCallback so LinfoMainThread can deliver the logon result to
 * onCallbackFromThread. The View.OnClickListener method does nothing with the view.
 */
public class LogonActivity extends LinfoActivity implements ThreadCallback,
		View.OnClickListener {
	/**本地文件 Linfo_LocalDataTxt 的文件名前缀**/
	//内容：IMSI，nickname，ver
	private static final String BaseLOCFILENAME = "Linfo_LocalDataTxt"; 
	//分隔块内容的分隔符，如:IMSI@nickname@ver
	private static final String LOCFILEMSGSEPARATE = "@";

	//当前Sim卡的IMSI值
	private String currentIMSI="";

	private Resources res = null;
	/**
	 * Set only by the back key; the logon callback checks it so that a late server reply does not
	 * open the main screen after the user has left.
	 */
	private boolean isExit = false;
	//向后台发送的定位设定值
	private String isopenloc = "2";

	/**
	 * Cancel signal read by the read loop in downloadFile; startDown resets it to false before
	 * each download thread starts.
	 */
	private boolean flag = false;
	/**
	 * Taken from the local file in onCreate; doStartClient raises it to CURRENT_VERSION when it is
	 * empty or older.
	 */
	String ver = "";//用于版本更新
	String nickname = "";//昵称
	String serverMessage = "";
	SystemAPI systemapi = new SystemAPI();
	LocalFileData localfiledata = new LocalFileData();

	public int intCounter = 0;
	/**
	 * Set by getFile and read by its worker thread when the thread runs, not when getFile is
	 * called.
	 */
	private String currentFilePath = "";
	/**
	 * onResume deletes whatever file this names.
	 */
	private String currentTempFilePath = "";
	/**
	 * Update download address taken from the logon result; doFileUpdate and the update buttons
	 * read it.
	 */
	private String strURL = "";
	private String fileEx = "", fileNa = "";
	TextView nicknametextview,update;
	private ProgressBar probar_update;
	private TextView jindu_update;
	/**
	 * Set by init from the HTTP Content-Length, which is -1 when the server does not send it.
	 * downloadFile compares the local file size against it.
	 */
	private int length_file; // 下载文件长度
	private File file;
	private Button cancel_update;
	/**
	 * cancelDownload checks this is non-null, so cancelling only affects a download that
	 * downloadFile has actually opened.
	 */
	private HttpURLConnection connection_download;
	private Thread thread;
	protected static final int GUI_ACCESS_NOTIFIER = 0x109;
	protected static final int GUI_ENFORCE_UPDATE = 0x111;
	protected static final int GUI_EXIT_NOTIFIER = 0x107;
	protected static final int GUI_NON_ENFORCE_UPDATE = 0x110;
	protected static final int GUI_STOP_NOTIFIER = 0x108;
	
	/**消息结构体定义*/
	private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	super.handleMessage(msg);
	switch (msg.what) {
	case 0x0:
	int size = msg.getData().getInt("size");// 已下载的总长度
	probar_update.setProgress(size);
	// The maximum is the file length set in init. For example, 512000 of 1024000 bytes gives 0.5,
	// which is shown as "50%".
	float temp = (float) probar_update.getProgress()
	/ (float) probar_update.getMax();
	int progress = (int) (temp * 100); // 实现进度显示
	jindu_update.setText(progress + "%");
	break;
	case 0x1:
	Toast.makeText(LogonActivity.this,
	res.getString(R.string.file_download_finish), Toast.LENGTH_SHORT)
	.show();
	probar_update.setProgress(length_file); // 下载完成，将进度条手工写满
	jindu_update.setText("100%");
	break;
	case 0x2:
	Toast.makeText(LogonActivity.this,
	res.getString(R.string.sd_card_not_ready),
	Toast.LENGTH_LONG).show();
	break;
	case 0x3:
	Toast.makeText(LogonActivity.this,
	res.getString(R.string.network_error),
	Toast.LENGTH_LONG).show();
	break;
	case 0x4:
	Toast.makeText(LogonActivity.this,
	res.getString(R.string.download_error),
	Toast.LENGTH_LONG).show();
	break;
	default:
	break;
	}
	}
	};
	
	private StartClientData startclientdata = null;

	
	
	@Override
	public void onCallbackFromThread(int callid) {
		// ResultData keeps the result list for each call id; only LOGON is handled here, and other
		// ids fall to default.
		ArrayList<Object> ret = ResultData.getResult(callid);
		switch (callid) {
		case LinfoMainThread.LOGON: // 启动客户端的回调
			if (isExit) {
				return;
			}
			// A null result returns with no dialog, unlike an empty or timed-out one, which gets
			// the retry dialog.
			if (ret == null) {
				return;
			}
			// Success needs at least one result and no timeout; otherwise the connect-failed
			// dialog with retry is shown.
			if (ret.size() != 0 && !ResultData.isNetworkTimeout(callid)) { // 网络通讯成功

				// 得到第一个对象
				startclientdata = (StartClientData) ret.get(0);
				DataUtil.setUserID(startclientdata.getUserid().toString());

				SharedPreferences mPrefs = getSharedPreferences("splashurl",
						Context.MODE_APPEND);
				// The server value is "address#md5". For example, "a/b/s.png#h1" stores splashurl
				// "a/b/s.png", file_name "s.png" and md5 "h1", and marks the image as needing a
				// download.
				if(startclientdata.getSplashurl() != null && !startclientdata.getSplashurl().equals("null")){
					// 格式：启动图地址#md5
					String[] spl_md5 = startclientdata.getSplashurl().split("#");
					SharedPreferences.Editor ed = mPrefs.edit();
					ed.putString("splashurl", spl_md5[0]);
					ed.putBoolean("not_need_download", false);
					String nameStr = spl_md5[0].substring(spl_md5[0].lastIndexOf("/")+1);
					ed.putString("file_name", nameStr);
					ed.putString("md5", spl_md5[1]);
					ed.commit();
				}else{
					// With no new splash address, not_need_download is true only if a previously
					// recorded file name still exists in the app files directory.
					String split_name = mPrefs.getString("file_name", "null");
					SharedPreferences.Editor ed = mPrefs.edit();
					if(!split_name.equals("null")){
						File file = new File(getFilesDir(), split_name);
						if(file.exists()){
							ed.putBoolean("not_need_download", true);
							ed.commit();
						}else{
							ed.putBoolean("not_need_download", false);
							ed.commit();
						}
					}else{
						ed.putBoolean("not_need_download", false);
						ed.commit();
					}
				}

				DataUtil.setUserName(startclientdata.getUsername()); // 用户昵称保存在本地
				if (startclientdata.getUsername() == null
						|| "".equals(startclientdata.getUsername())
						|| startclientdata.getUsername().equals("null")) {
					nicknametextview.setText(this.getResources().getString(
							R.string.welcome_hello)
							+ "  "
							+ startclientdata.getUsername());
				}
					// A download address other than the literal "null" means an update is offered.
					// Updatetype "0" is optional and "1" is mandatory; any other value shows no
					// dialog and does not navigate.
					strURL = startclientdata.getDownloadurl();
					if (strURL != null && !strURL.equals("null")) {
						if (startclientdata.getUpdatetype().equals("0")) {
							// 非强制升级提示框
							new AlertDialog.Builder(this)
									.setTitle(
											res.getString(R.string.update_version))
									.setMessage(startclientdata.getDesc())
									.setNegativeButton(
											res.getString(R.string.update_cancel),
											new DialogInterface.OnClickListener() {

										// Declining an optional update records the running
										// CURRENT_VERSION, not the server version. It then
										// continues to the main screen the same way as the
										// no-update branch.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// 写入数据到本地文件
											WriteFile(
													LogonActivity.this,
													BaseLOCFILENAME
															+ currentIMSI, LinfoConstants.CURRENT_VERSION,
													startclientdata
															.getUsername());
											finish();
											Intent intent = new Intent();
											// CLEAR_TOP makes the started activity replace any
											// copy of it already on the back stack.
											intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClass(
													LogonActivity.this,
													MainActivityNew.class);
											// Extras are added only for values that are non-null,
											// non-empty and not the literal text "null", which
											// this code treats as absent.
											String smstargets_server = startclientdata.getSmstargets();
											if(null != smstargets_server
													&& !"".equals(smstargets_server)
													&& !"null".equals(smstargets_server))
											{
												intent.putExtra("smstargets",smstargets_server);
											}
											
											String usertel_server = startclientdata.getTel();
											if(null != usertel_server
													&& !"".equals(usertel_server)
													&& !"null".equals(usertel_server))
											{
												intent.putExtra("usertel",usertel_server);
											}
											startActivity(intent);
										}
									})
									.setPositiveButton(
											res.getString(R.string.update_versionupdate),
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int whichButton) {

												    // 用户确认升级版本
												    startDown(strURL);											
													findViewById(R.id.loading).setVisibility(
															View.GONE);
													
													//用户选择升级版本
													//更新SharedPreferences
													SharedPreferences versionupdate = getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(), Context.MODE_PRIVATE);
													SharedPreferences.Editor sdit = versionupdate.edit();
													sdit.putBoolean("smsflag", true);
													sdit.putLong("canceltime", -1);
													sdit.commit();
												}
											})
									.show();
						} else if (startclientdata.getUpdatetype().equals("1")) { // 强制升级
							// AlertDialog.Builder keeps the last setTitle and setMessage calls, so
							// the dialog shows the server description, not the mandatory-update
							// text.
							new AlertDialog.Builder(this)
									.setTitle(
											res.getString(R.string.update_version))
									.setMessage(
											res.getString(R.string.update_updatemandatory))
									.setTitle(
											res.getString(R.string.update_version))
									.setMessage(startclientdata.getDesc())
									.setNegativeButton(res.getString(R.string.update_quit),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {

													// Quitting writes no local file, so the next start
													// sends the same stored version again.
													finish();

												}
											})
									.setPositiveButton(
											res.getString(R.string.update_versionupdate),
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int whichButton) {

													startDown(strURL);
													findViewById(R.id.loading).setVisibility(
															View.GONE);
													
													//用户选择升级版本，初始化SharedPreferences为向服务器发送短信做准备
													//更新SharedPreferences
													SharedPreferences versionupdate = getSharedPreferences("sendsmsmark_"+HeartBeatUtilNew.getIMSI(), Context.MODE_PRIVATE);
													SharedPreferences.Editor sdit = versionupdate.edit();
													sdit.putBoolean("smsflag", true);
													sdit.putLong("canceltime", -1);
													sdit.commit();
												}
											}).show();
						}
					}	else {  // 没有升级地址，直接进入主界面

						// Writes the server version; WriteFile falls back to CURRENT_VERSION when
						// that is empty or "null".
						if (!isExit) {
							// 写入数据到本地文件
							WriteFile(this, BaseLOCFILENAME+ currentIMSI,startclientdata.getVersion(),startclientdata.getUsername());
							finish();
							Intent intent = new Intent();
							intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
							String smstargets_server = startclientdata.getSmstargets();
							if(null != smstargets_server
									&& !"".equals(smstargets_server)
									&& !"null".equals(smstargets_server))
							{
								intent.putExtra("smstargets",smstargets_server);
							}
							
							String usertel_server = startclientdata.getTel();
							if(null != usertel_server
									&& !"".equals(usertel_server)
									&& !"null".equals(usertel_server))
							{
								intent.putExtra("usertel",usertel_server);
							}
							
							intent.setClass(this, MainActivityNew.class);
							this.startActivity(intent);
						}
					}
			} else // 网络通讯出错
			{
				// Retry calls doStartClient again, which sends a new LOGON with the current
				// isopenloc.
				new AlertDialog.Builder(this)
						.setTitle(res.getString(R.string.connect_failed))
						.setMessage(
								res.getString(R.string.connect_checknetwork))
						.setNegativeButton(
								res.getString(R.string.connect_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										finish();
									}
								})
						.setPositiveButton(
								res.getString(R.string.connect_retry),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										doStartClient();
									}
								}).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the LOGON parameters in a fixed order: language, location setting, version, screen
	 * size and splash file name. It then returns without waiting for the result.
	 */
	public void doStartClient() {
		ArrayList<String> params = new ArrayList<String>();
		String language;
		String languageAndcountry;
		// Only the language is sent; the country part is not appended. An empty language falls
		// back to "zh".
		language = res.getConfiguration().locale.getLanguage().toLowerCase();
		languageAndcountry = language;
		if (languageAndcountry != null && !"".equals(languageAndcountry)
				&& !"null".equals(languageAndcountry)) {
			params.add(languageAndcountry);
		} else {
			params.add("zh");
		}
		params.add(isopenloc);
		// Example: a stored "1.2" against a current "1.10" compares 2 < 10, so the request carries
		// "1.10" instead.
		if (StringUtil.isEmpty(ver) || compareVersion(ver, LinfoConstants.CURRENT_VERSION) < 0) {
			ver = LinfoConstants.CURRENT_VERSION;
		}
		params.add(ver);
		
		WindowManager manager = getWindowManager();

        // 得到屏幕宽度的方式： 
        int width = manager.getDefaultDisplay().getWidth();
        // 得到屏幕高度的方式： 
        int height = manager.getDefaultDisplay().getHeight();
        
        // Screen size is sent as width_height, for example "480_800".
        StringBuffer dpi = new StringBuffer();
        dpi.append(String.valueOf(width));
        dpi.append("_");
        dpi.append(String.valueOf(height));
		params.add(dpi.toString());
		
		SharedPreferences mPrefs = getSharedPreferences("splashurl", 
				Context.MODE_APPEND);
		// A missing preference gives the text "null", which is then sent as-is.
		String splash_file_name = mPrefs.getString("file_name", "null");
		if(splash_file_name.equals("null") && splash_file_name == null){
			params.add("null");
		}else{
			params.add(splash_file_name);
		}
		LinfoMainThread.doMethod(this, LinfoMainThread.LOGON, params,
				false);
		// 调用startclient这个API，此方法不等待API完成，之后数据接受等是在onCallbackFromThread(int
		// callid)这个方法中进行。
	}

	public void doFileUpdate() {
		// Example: ".../app-1.apk" gives fileEx "apk" and fileNa "app-1". getFile then hands the
		// address to a viewer.
		fileEx = strURL.substring(strURL.lastIndexOf(".") + 1,
				strURL.length()).toLowerCase();
		fileNa = strURL.substring(strURL.lastIndexOf("/") + 1,
				strURL.lastIndexOf("."));
		getFile(strURL);
	}

	/**
	 * List index 0 gives "0" and index 1 gives "1"; any other index would leave isopenloc null.
	 * Every choice stores the value in DataUtil and starts the logon.
	 */
	public void showOpenLoc() {
		new AlertDialog.Builder(this)
				.setTitle(
						this.getResources().getString(R.string.linfo_mylocation))
				.setItems(R.array.look_location_permission,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String content = null;
								switch (which) {
								case 0:
									content = "0";
									break;
								case 1:
									content = "1";
									break;
								}
								isopenloc = content;
								DataUtil.setIsopenloc(isopenloc);
								doStartClient();
							}
						}).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		// Without an IMSI, getIMSI shows its dialog and none of the setup below runs, including
		// setContentView.
		if(getIMSI()){
			
			//读取apikey
			InputStream inputstream=null;
			// The key.ini asset is read character by character as UTF-8. A non-empty value other
			// than "null" replaces APIConstants.API_KEY, and any failure leaves the existing key
			// unchanged.
			try {
				AssetManager am=this.getAssets();
				inputstream=am.open("key.ini");
				InputStreamReader isr = new InputStreamReader(inputstream, "utf-8");
				StringBuffer sb = new StringBuffer();
				while (true) {
					int ch = isr.read();
					if (ch == -1)
						break;
					sb.append((char) ch);
				}
				inputstream.close();
				isr.close();
				String tempStr=sb.toString();
				if(null!=tempStr && !"".equals(tempStr) && !"null".equals(tempStr) ){
					APIConstants.API_KEY = tempStr;
				}
			}catch (Exception e) {
				
			}
			setContentView(R.layout.logon);	//开启程序时显示的初始界面
			
			SharedPreferences mPrefs = getSharedPreferences("splashurl", 
					Context.MODE_APPEND);
			String splash_file_name = mPrefs.getString("file_name", "null");
			boolean splash_finish = mPrefs.getBoolean("finish", false);
			// createFromPath returns null when the stored file is missing, which keeps the
			// layout's own background.
			Drawable drawable = Drawable.createFromPath(getFilesDir()+"/"+splash_file_name);
			
			if(drawable != null){
				findViewById(R.id.widget50).setBackgroundDrawable(drawable);
			}
			
			// When the "finish" preference is true, the same splash path is loaded again and
			// applied.
			if(splash_finish == true){
				if(!splash_file_name.equals("null")){
					Drawable drawable_result = Drawable.createFromPath(getFilesDir()+"/"+splash_file_name);
					if(drawable_result != null){
						findViewById(R.id.widget50).setBackgroundDrawable(drawable_result);
					}
				}
			}
			
			update = (TextView) findViewById(R.id.text_update);
			probar_update = (ProgressBar) findViewById(R.id.probar_update);
			jindu_update = (TextView) findViewById(R.id.jindu_update);
		
			// ReadFile returns the shared localfiledata object. If the file is missing, the
			// exception is swallowed and that object comes back unchanged.
			localfiledata = ReadFile(this, BaseLOCFILENAME + currentIMSI);
			if (localfiledata != null) {
				ver = localfiledata.getVer();
			}
			nicknametextview = (TextView) findViewById(R.id.username);
			// The stored nickname is shown only when the file's IMSI matches the current SIM;
			// otherwise just the greeting is shown.
			if (currentIMSI != null && localfiledata != null
					&& currentIMSI.equals(localfiledata.getIMSI())) {
				nickname = localfiledata.getNickname();
				nicknametextview.setText(this.getResources().getString(
						R.string.welcome_hello) + "  " + nickname); 
			}
			else if(nicknametextview != null)
			{
				nicknametextview.setText(this.getResources().getString(
						R.string.welcome_hello));
			}
			//程序开始时不随传感器旋转屏幕
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			// A stored version and nickname mark a returning user, who goes straight to the
			// location choice. Otherwise a server message must be confirmed first, and refusing
			// kills the process.
			if (ver != null && !"".equals(ver) && !"null".equals(ver)
					&& nickname != null && !"".equals(nickname)
					&& !"null".equals(nickname)) {
				this.showOpenLoc();
			} else {
				String serverMessageTitleStr = res.getString(R.string.ServerMessageTitle);
				String serverMessageContentStr = res.getString(R.string.ServerMessageContent);
				new AlertDialog.Builder(this)
						.setTitle(serverMessageTitleStr)
						.setMessage(serverMessageContentStr)
						.setNegativeButton(res.getString(R.string.start_refuse),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										finish();
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
									}
								})
						.setPositiveButton(res.getString(R.string.start_confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										showOpenLoc();
									}
								}).show();
			}
		}
	}

	/**
	 * 必须重写此接口的方法 否则有报错提示
	 * **/
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
 /*取消下载**/
	private void cancelDownload() {
	// Only sets the flag. The read loop in downloadFile sees it on its next iteration and stops,
	// keeping the saved offset.
	if(connection_download!=null&&thread!=null)
	{
	flag= true; // 改标志为true 使得 downloadFile() 中的读取循环停止
	}
	}
	
	/**获取网络类型**/
	   private String getNetWorkType(){
	    
	          // Returns the active network's type name, or null when there is no active network.
	          String type = null;
	          ConnectivityManager cm= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	          NetworkInfo ni = cm.getActiveNetworkInfo();
	          if (ni != null) {
	        	  type = ni.getTypeName(); 
	          }
	   
	          return type;
	   }
	
	/**下载文件的的方法**/
	private void startDown(final String path) {
		// No network posts 0x3. "WIFI" hands the address to an external viewer through
		// doFileUpdate. Any other type downloads inside the app with a progress bar.
		String type = getNetWorkType();
		if(type == null)
		{
			handler.sendEmptyMessage(0x3);
		}else if(type != null && type.equals("WIFI"))
		{
			doFileUpdate();
		}
		else
		{
			/**改变进度条可见**/
			findViewById(R.id.update_gone).setVisibility(View.VISIBLE);
			
			thread = new Thread(new Runnable() {
			@Override
			public void run() {
			try {
			// Any exception from init or downloadFile is logged and shown as a network error.
			init(path); // 在子线程中 实现初始化 目的是 获取文件大小 如果没有网络 捕获异常 发送message 给handler 处理。
			downloadFile(path); // 下载文件
			} catch (Exception e) {
			Log.e("test", "error : " + e.toString());
			e.printStackTrace();
			handler.sendEmptyMessage(0x3);
			}
			}
			});
			if (thread != null) {
			flag = false;
			thread.start(); // 开始线程下载
			}
		}
	}
	

 /*初始化httpURLConnection 目的 获取length_file ，获取文件名 然后 文件放入SD卡等待下载**/
	private void init(String path) throws Exception {
	// This connection is used only to read the length and prepare the target file; the actual
	// bytes come from downloadFile's own connection.
	URL url = new URL(path);
	HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	length_file = connection.getContentLength();
	if (length_file == -1) {
	handler.sendEmptyMessage(0x3);
	connection.disconnect(); // 关闭连接
	} else {
	if (probar_update != null) {
	probar_update.setMax(connection.getContentLength());
	}
	// The target file is named after the last path segment of the address and is created empty in
	// external storage if missing.
	String filename = path.substring(path.lastIndexOf("/") + 1);
	if (Environment.getExternalStorageState().equals(
	Environment.MEDIA_MOUNTED)) {
	file = new File(Environment.getExternalStorageDirectory(), filename);
	if (!file.exists()) {
	file.createNewFile(); // 创建文件
	}
	if (file != null) {
	RandomAccessFile threadfile = new RandomAccessFile(file,
	"rw");
	threadfile.close(); // 关闭流
	connection.disconnect(); // 关闭连接
	}
	} else {
	handler.sendEmptyMessage(0x2);
	connection.disconnect(); // 关闭连接
	}
	}
	}
	
	/**版本不同时安装下载的程序**/
	private void setUpLinfo(final String fileName) {
	    
		// Installs only when decideVersion reports a different version name for the same package.
		if(decideVersion(fileName) == true)
		{
			startSetup(fileName);
		}
	}
	
	/*安装下载的程序**/
	private void startSetup(final String fileName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File("/sdcard/"+fileName)), 
						"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/*比较两个包的版本号，如果不同则安装**/
	private boolean decideVersion(String fileName)
	{
		// Returns true only if the archive parses, the installed package is found, both package
		// names match and the version names differ. For example, installed "2.0" and archive "2.1"
		// gives true, while equal names give false. An older archive also counts as different.
		boolean r = false;
		PackageManager pm = getPackageManager(); //得到包管理器
		PackageInfo info = pm.getPackageArchiveInfo("/sdcard/"+fileName, PackageManager.GET_ACTIVITIES);
		PackageInfo info_done = null;
		
		try {
			info_done = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(info != null && info_done != null
				&& info_done.packageName.equals(info.packageName))
		{
			String android_canbe_setup = info.versionName;
			String android_done = info_done.versionName;
			
			if(!android_canbe_setup.equals(android_done))//不一致时返回true
			{
				r = true;
			}
		}
		
		return r;
	}

	/**
	 * 如果文件没有下载 则启动httpURLConnection 向服务器获取数据
	 */
	private String downloadFile(String strURL) throws Exception {
	// Resumes from the offset saved in jindu.txt. An offset of 4096 sends "Range: bytes=4096-".
	int startPostion = readPos(); // 文件已经读取的位置
	int mLength = 0;
	URL url = new URL(strURL);
	connection_download = (HttpURLConnection) url.openConnection();
	connection_download.setConnectTimeout(5 * 1000);
	connection_download.setRequestProperty("Range", "bytes=" + startPostion + "-");
	print("startPostion : " + startPostion);
	String filename = strURL.substring(strURL.lastIndexOf("/") + 1);
	File file = new File(Environment.getExternalStorageDirectory(), filename);
	if (file.exists()) {
	// A local file larger than the expected length resets the offset, reports an error, deletes
	// the file and closes the activity. An equal length means the file is complete, so it goes
	// straight to install.
	if (file.length() > length_file) { // 文件大小不正确 则 删除 从新下载
	saveProgress(0);
	handler.sendEmptyMessage(0x4);
	file.delete();
	finish();
	return null;
	} else if (file.length() == length_file) { // 文件下载完毕
	handler.sendEmptyMessage(0x1);
	saveProgress(0);
	setUpLinfo(filename); // 如果文件下载完毕 则安装
	return null;
	}
	}
	InputStream inStream = connection_download.getInputStream();
	if (file != null) {
	RandomAccessFile threadfile = new RandomAccessFile(file, "rw");
	// Writes continue at the saved offset, so an earlier partial download is extended rather than
	// overwritten.
	threadfile.seek(startPostion); // 从已下载的位置继续写
	byte buf[] = new byte[1024];
	int len = 0;
	// Stops at end of stream or when flag is set. Each 1 KB chunk saves the total and posts
	// progress; for example, start 4096 plus three full reads saves 7168.
	while (((len = inStream.read(buf, 0, 1024)) != -1) && !flag) {
	threadfile.write(buf, 0, len); // 将文件缓冲区的数据写入到本地文件中
	mLength += len;
	saveProgress(mLength + startPostion); // 保存当前已下载的长度
	Message msg = new Message();
	msg.what = 0x0;
	msg.getData().putInt("size", mLength + startPostion);// 放入Bundle中，已下载的总长度
	handler.sendMessage(msg); // 给handler发消息
	}
	file = new File(Environment.getExternalStorageDirectory(), filename);
	// Only a full-length file resets the offset to 0 and installs. A cancelled or short file keeps
	// its offset so the next attempt resumes.
	if (file.exists() && file.length() == length_file) {
	threadfile.close();
	inStream.close();
	handler.sendEmptyMessage(0x1);
	saveProgress(0);
	setUpLinfo(filename); // 如果文件下载完毕 则安装
	return null;
	}
	threadfile.close();
	inStream.close();
	}
	return null;
	}

 /*将已下载的长度写入本地 jindu.txt 文件**/
	private void saveProgress(long progress) throws Exception {
	// Overwrites jindu.txt with the decimal text of the byte count.
	FileOutputStream fos = openFileOutput("jindu.txt", Context.MODE_PRIVATE);
	fos.write(String.valueOf(progress).getBytes());
	fos.flush();
	fos.close();
	}

	/*读取本地 jindu.txt 文件 得到已下载的位置**/
	private int readPos() throws Exception {
	// Creates an empty jindu.txt on first use; empty content means offset 0, and any other content
	// is parsed as an int.
	FileInputStream stream;
	try {
	stream = openFileInput("jindu.txt");
	} catch (FileNotFoundException e) {
	FileOutputStream fos = openFileOutput("jindu.txt", Context.MODE_PRIVATE);
	fos.close(); // 关闭流
	stream = openFileInput("jindu.txt");
	}
	InputStreamReader isr = new InputStreamReader(stream, "utf-8");
	StringBuffer sb = new StringBuffer();
	while (true) {
	int ch = isr.read();
	if (ch == -1)
	break;
	sb.append((char) ch);
	}
	isr.close(); // 关闭流
	stream.close();
	print("line: " + sb.toString());
	return (sb.toString().equals("")) ? 0 : Integer.valueOf(sb.toString());
    }

	/**
	 * Compares dot-separated numeric parts, treating missing parts as 0. So "1.2" equals "1.2.0",
	 * and "1.10" is greater than "1.9". A non-numeric part falls back to String.compareTo, which
	 * can return any signed value.
	 */
	private static int compareVersion(String a, String b) {
		try {
			String[] pa = a.split("\\.");
			String[] pb = b.split("\\.");
			for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
				int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if (x != y) {
					return x < y ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * Discards its argument; the debug calls in the download code produce no output.
	 */
	private void print(String str) {
	}

	/**
	 * Registers the telephony and location managers with the PositionInfo singleton only once,
	 * then refreshes it before reading the IMSI. A null or empty IMSI shows a dialog that closes
	 * the activity, and the method returns false.
	 */
	private boolean getIMSI() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		LocationManager manager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		PositionInfo postinfo = PositionInfo.getInstance();
		if (!postinfo.isTmRegistered()) {
			postinfo.registerTelManger(tm, manager);
		}
		postinfo.refreshPoistionInfo();
		currentIMSI = postinfo.getImsi();
		Log.v("IMSI", "" + currentIMSI);
		if (currentIMSI == null || "".equals(currentIMSI)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.logonsimcardtitle)
					.setMessage(R.string.logonsimcardcontext)
					.setPositiveButton(R.string.menu_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).show();
			return false;
		}
		
		return true;
	}

	/**
	 * Shows an update-failed dialog whose only button closes the activity.
	 */
	private void updateFailed() {
		Resources r = getResources();
		new AlertDialog.Builder(this)
				.setTitle(r.getString(R.string.update_failed))
				.setMessage(r.getString(R.string.update_checkSD))
				.setNegativeButton(r.getString(R.string.update_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).show();
	}

	private void getFile(String strPath) {
		try {
			currentFilePath = strPath;
			Runnable r = new Runnable() {
				public void run() {
					try {
						getDataSource(currentFilePath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only network URLs are opened with ACTION_VIEW; other strings, and any exception, are
	 * silently ignored.
	 */
	private void getDataSource(String strPath) {
		try {
			if (URLUtil.isNetworkUrl(strPath)) {
				Uri uri = Uri.parse(strPath);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a viewer for the file, then kills this process right after.
	 */
	private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk") || end.equals("cab")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	private void delFile(String strFileName) {
		File myFile = new File(strFileName);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Deletes the file named by currentTempFilePath before resuming; any error is ignored.
	 */
	protected void onResume() {
		try {
			delFile(currentTempFilePath);
		} catch (Exception e) {
		}
		super.onResume();
	}
	
	private void WriteFile(Context cont, String filename, String ver,
			String nickname) {
		try {
			if(ver == null || ver.trim().length() ==0 || ver.equals("null"))
			{
				ver=LinfoConstants.CURRENT_VERSION;
			}
			FileOutputStream stream = cont.openFileOutput(filename, Context.MODE_PRIVATE);
			OutputStreamWriter out = new OutputStreamWriter(stream, "utf-8");
			StringBuffer sb = new StringBuffer();
			sb.append(currentIMSI).append(LOCFILEMSGSEPARATE);
			sb.append(nickname).append(LOCFILEMSGSEPARATE);
			sb.append(ver);
			out.write(sb.toString());
			out.flush();
			stream.close(); // 关闭流
			out.close(); // 关闭流
		} catch (Exception e) {

		}
	}

	private LocalFileData ReadFile(Context cont, String filename) {
		try {
			FileInputStream stream = cont.openFileInput(filename);
			InputStreamReader isr = new InputStreamReader(stream, "utf-8");
			StringBuffer sb = new StringBuffer();
			while (true) {
				int ch = isr.read();
				if (ch == -1)
					break;
				sb.append((char) ch);
			}
			stream.close(); // 关闭流
			isr.close(); // 关闭流
			String vernickname = sb.toString();
			String verstr = "";
			String IMSI = "";
			String nickname ="";

			int pos=vernickname.indexOf(LOCFILEMSGSEPARATE);
			if(pos!=-1)
			{
				IMSI = vernickname.substring(0, pos);
				vernickname=vernickname.substring(pos+1);
				pos=vernickname.indexOf(LOCFILEMSGSEPARATE);
				if(null!=vernickname && vernickname.length()>0)
					nickname=vernickname.substring(0,pos);
				
				verstr=vernickname.substring(pos+1);
			}	
			else
				verstr = LinfoConstants.CURRENT_VERSION;

			localfiledata.setIMSI(IMSI);
			localfiledata.setVer(verstr);
			localfiledata.setNickname(nickname);
		} catch (Exception e) {

		}
		return localfiledata;
	}
	
	public  boolean isAirplaneModeOn(Context context) {   
		  
	       // Reads the system airplane-mode setting, treating a missing value as 0 (off).
	       return Settings.System.getInt(context.getContentResolver(),  
	            Settings.System.AIRPLANE_MODE_ON, 0) != 0;  
	}

	
	/*********************************************************************
	 * 用来监听用户按“返回键”
	 * isExit：true：点击返回键
	 * false：没有点击返回键
	 ********************************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back marks the activity as exiting, asks any download to stop and closes the screen. The
		// method returns false for every key, so no key event is consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			isExit = true;
			cancelDownload();
			finish();
		}
		return false;
	}	
}
