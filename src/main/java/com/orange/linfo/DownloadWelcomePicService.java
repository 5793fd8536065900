/*
 * Downloads the splash image whose URL is stored under "splashurl" in the "splashurl" preferences,
 * saving it in the app files directory under the URL's last path segment. On creation it checks
 * the active network. On Wi-Fi it fetches the whole file in onCreate itself. On any other network
 * it starts a worker thread that resumes from a byte offset kept in "welcomeui.txt" and records
 * completion in the "finish" preference. init must run before downloadFile because it sets
 * length_file, the total length that downloadFile compares the file against. With no active
 * network nothing is done.
 */
package com.orange.linfo;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动页面图片下载服务
 *
 */
public class DownloadWelcomePicService extends Service {

	/**
	 * The resumable download loop stops as soon as this is true.
	 */
	private boolean flag = false;
	private boolean flag1 = false;
	private HttpURLConnection connection_download;
	private File file;
	/**
	 * The total length reported by init's unranged request, or -1 when the server gives none.
	 */
	private int length_file;
	/**
	 * The worker used for the resumable download. onCreate does not start another one while it is
	 * alive.
	 */
	private Thread thread;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Returns the type name of the active network, or null when there is none.
	 */
	private String getNetWorkType(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
		NetworkInfo networkinfo = cm.getActiveNetworkInfo(); 
		String netWorkType = null;
		if(networkinfo != null)
			netWorkType = networkinfo.getTypeName();
		return netWorkType;
	}
	
	public void onCreate() {
		super.onCreate();
		String netWorkType = getNetWorkType();
		if(netWorkType != null){
			// The Wi-Fi path runs directly inside onCreate rather than on the worker thread.
			if(netWorkType != null && netWorkType.equals("WIFI")){//wifi下自动下载图片（方案1）
				Log.i("test", "wifi download");
				doFileUpdateByNormal();
			}else if(thread == null || !thread.isAlive()){
				downloadWelcomePic();
		 	}
		 }
	}
	
    /**
     *方案1，WI-FI下直接下载整个文件
     */
	private void doFileUpdateByNormal(){
		SharedPreferences sp = getSharedPreferences("splashurl", MODE_APPEND);
		String url_in_file = sp.getString("splashurl", "");
		// The URL must be non-empty, not only whitespace, and not the literal text "null".
		if(url_in_file!=null&&!url_in_file.equals("")&&url_in_file.trim().length()!=0&&!url_in_file.equals("null")){
		    try {
		        URL url = new URL(url_in_file);
				connection_download = (HttpURLConnection) url.openConnection();
				int getcontentlength = connection_download.getContentLength();
				String path = getFilesDir().getPath();
				String filename = url_in_file.substring(url_in_file.lastIndexOf("/") + 1);
				File file = new File(path, filename);
				// An existing file counts as complete only when its size equals the reported
				// content length. Otherwise it is deleted and fetched again. If the length is
				// unknown (-1), a file never matches, so it is always fetched again.
				if(file.exists()){
					 if(file.length()!=getcontentlength){
						 file.delete();
					 }else{
						 return;
					 }
				}
				// This path sends no Range header and always writes the file from byte 0.
				InputStream inStream = connection_download.getInputStream();
				FileOutputStream fileOutputStream = null;
				try {
				fileOutputStream = new FileOutputStream(file);// 指定文件保存路径
				byte[] buffer = new byte[1024];
				
				int offset;
				while((offset = inStream.read(buffer, 0, 1024))!=-1){ // 循环从输入流读取
					fileOutputStream.write(buffer, 0, offset); // 将读取的输入流写入到文件
				}
				} finally {
				if (fileOutputStream != null) fileOutputStream.close(); // 关闭输出流
				inStream.close(); // 关闭输入流
				connection_download.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *方案2，gprs下支持断点续传
	 */
	private void downloadWelcomePic(){
		Log.i("test", "gprs download");
		 SharedPreferences sp = getSharedPreferences("splashurl", MODE_APPEND);
		 String url_in_file = sp.getString("splashurl", "");
		 // If "not_need_download" is true the download is skipped. downloadFile resets it to false
		 // when the file on disk is larger than expected.
		 boolean not_need_download = sp.getBoolean("not_need_download", false);
		 if(!not_need_download&&url_in_file!=null&&!url_in_file.equals("")&&url_in_file.trim().length()!=0&&!url_in_file.equals("null"))
			 startDownloadPic(url_in_file);
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void startDownloadPic(final String splashurl) {
		thread = new Thread(new Runnable(){
			
			public void run() {
				try	{
					String path = splashurl;
					// 文件下载
					init(path);
					downloadFile(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	// 读取当前的下载位置
	private int readPos() throws Exception{
		// A missing progress file is created empty. Empty content or "-1" gives offset 0, and any
		// other content is parsed as an int, so text that is not a number throws to the worker's
		// catch.
		FileInputStream fis = null;
		try	{
			fis = openFileInput("welcomeui.txt");
		} catch (FileNotFoundException e) {
		    FileOutputStream fos = openFileOutput("welcomeui.txt",
					MODE_PRIVATE);
			fos.close();
			fis = openFileInput("welcomeui.txt");
		}
		InputStreamReader isr = new InputStreamReader(fis, "utf-8");
		StringBuffer sb = new StringBuffer("");
		int c;
		while ((c = isr.read()) != -1) {
			sb.append((char) c);
		}
		isr.close();
		fis.close();
		int pos = !sb.toString().equals("") && !sb.toString()
				.equals("-1") ? Integer.parseInt(sb.toString()) : 0;
		return pos;
	}
	private String downloadFile(String path)throws Exception {
		// 文件下载
		int startPos = readPos();
		RandomAccessFile threadfile = null;
		InputStream inStream = null;
		int downLength = 0;
		URL url = new URL(path);
		String imgname = path.substring(path.lastIndexOf("/") + 1);
		connection_download = (HttpURLConnection) url.openConnection();
		connection_download.setConnectTimeout(5 * 1000);
		// Asks only for the bytes after the saved offset. For example, offset 2048 sends
		// "bytes=2048-".
		connection_download.setRequestProperty("Range", "bytes=" + startPos + "-");
		
		File file = new File(getFilesDir(), imgname);
		SharedPreferences preferences = getSharedPreferences("splashurl", MODE_APPEND);
		SharedPreferences.Editor edit = preferences.edit();
		if (file.exists()) {
			// A file larger than the total length is treated as corrupt. Progress resets to 0, the
			// file is deleted, and this run stops, so the next run starts over from the beginning.
			if (file.length() > length_file) {
				// 大于图片总长度，重新下载
				edit.putBoolean("finish", false);
				edit.putBoolean("not_need_download", false);
				edit.commit();
				saveProgress(0L);
				file.delete();
				return null;
			} else if (file.length() == length_file) {
				saveProgress(0L);
					edit.putBoolean("finish", true);
					edit.commit();
				Log.i("test", "file domnload done");
				return null;
			} else {
				// 正常下载中
				edit.putBoolean("finish", false);
				edit.commit();
			}
		}
		try {
		inStream = connection_download.getInputStream();
		if (file != null) {
			threadfile = new RandomAccessFile(file,"rw");
			// Seeking to the saved offset places the resumed bytes right after the part already
			// written.
			threadfile.seek(startPos);
			int offset;
			byte[] buffer = new byte[1024]; // 缓冲区大小
			while (((offset = inStream.read(buffer, 0, 1024)) != -1) && (!flag)) {
				threadfile.write(buffer, 0, offset);
				downLength += offset;
				// Progress is saved after every chunk of up to 1024 bytes, so an interruption
				// resumes at the last written byte. For example, startPos 2048 plus three full
				// chunks saves 5120.
				saveProgress(downLength + startPos);
			}
			// The offset is reset to 0 and "finish" set only when the file reaches the total
			// length. Otherwise the saved offset stays for the next run.
			if (file.length() == length_file) {
				saveProgress(0L);
				edit.putBoolean("finish", true);
				edit.commit();
			} else {
				edit.putBoolean("finish", false);
				edit.commit();
			}
			threadfile.close();
			inStream.close();
			return null;
		}
		} finally {
			if (threadfile != null) threadfile.close();
			if (inStream != null) inStream.close();
			connection_download.disconnect();
		}
		return null;
	}
	//保存下载位置
	private void saveProgress(long pos)throws Exception {
		// MODE_PRIVATE overwrites the file, so it always holds just the latest offset as decimal
		// text.
		FileOutputStream fos = openFileOutput("welcomeui.txt", MODE_PRIVATE);
		fos.write(String.valueOf(pos).getBytes());
		fos.flush();
		fos.close();
	}
	
	/**
	 * Fetches the total length and creates an empty target file when none exists, setting "finish"
	 * to false. This happens only when the length is known and external storage reports
	 * MEDIA_MOUNTED.
	 */
	private void init(final String path) throws Exception {
		URL url = new URL(path);
		String filename = path.substring(path.lastIndexOf("/") + 1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		length_file = conn.getContentLength();
		// 下载文件，在/data/data/com.orange.linfo/files下面建一个新文件
		if (length_file != -1 && Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
			file = new File(getFilesDir(), filename);
			if (!file.exists()) {
				file.createNewFile();
				SharedPreferences preferences = getSharedPreferences("splashurl", MODE_APPEND);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("finish", false);
				edit.commit();
			}
			if (this.file != null) {
				RandomAccessFile threadfile = new RandomAccessFile(this.file,"rw");
				threadfile.close();
				conn.disconnect();
			}
		}
	}
}
