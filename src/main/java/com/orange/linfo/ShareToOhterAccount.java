/*
 * Keeps one MSN and one Sina account/password pair per SIM, stored in private files named by the
 * IMSI, and shows the dialogs that collect them for sharing content or syncing contacts. The
 * show*Dialog methods load the static fields d, ct, etaccount and etpwd. Their send buttons encode
 * the typed text with BitEncryptor and pass it to getUsers*Info, which stores it in the static
 * account fields and in the file. The same send handler then hands the encoded pair to
 * LinfoMainThread or to SynContactActivity. All state is static, so only one dialog is tracked at
 * a time.
 */
package com.orange.linfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.util.BitEncryptor;
import com.orange.linfo.util.StringUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ShareToOhterAccount {

	/**
	 * Separator written after every field in the account files; readers split on its first
	 * occurrences.
	 */
	private static final String LOCFILEMSGSEPARATE = "▲";
	/**
	 * File name prefix; the current IMSI is appended so each SIM card gets its own MSN file.
	 */
	private static final String MSNFILENAME = "Linfo_MSNAccount_";
	private static final String SINAFILENAME = "Linfo_SINAAccount_";
	/**
	 * MSNAccount and MSNPWD hold values already encoded by BitEncryptor, whether they were read
	 * from file or typed into the dialog; the dialogs decode them before showing them.
	 */
	public static String MSNAccount = null;
	public static String MSNPWD = null;
	public static String SINAAccount = null;
	public static String SINAPWD = null;
	/**
	 * Fetched lazily by getIMSI and reused by every read and write; it is fetched again only while
	 * null or empty.
	 */
	private static String currentIMSI = null;
	/**
	 * These fields point into the dialog that is showing now; getUsersMSNInfo and getUsersSINAInfo
	 * read them, so those two methods need a dialog to be open.
	 */
	public static EditText etaccount = null,etpwd = null;
	private static Dialog d = null;
	private static Context ct = null;
	/**
	 * Clears the shared dialog state only when the dismissed dialog is the one still held in d, so
	 * a late dismissal of an older dialog cannot wipe the references of a newer one.
	 */
	private static final DialogInterface.OnDismissListener clearOnDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface di) {
			if(di == d){
				d = null;
				ct = null;
				etaccount = null;
				etpwd = null;
			}
		}
	};
	// File layout: IMSI▲account▲password▲
	public static boolean readMSNFile(Context context){
		// Both the file name and the first field depend on the IMSI, so it must be known before
		// opening the file.
		if(currentIMSI == null || "".equals(currentIMSI)){
			getIMSI(context);
		}
		try {
			FileInputStream fis = context.openFileInput(MSNFILENAME+currentIMSI);
			InputStreamReader isr = new InputStreamReader(fis,"utf-8");
			StringBuffer sb = new StringBuffer();
			// Reads one char at a time until end of stream, accumulating the whole file.
			while (true) {
				int rr = isr.read();
				if(rr == -1)
					break;
				else{
					sb.append((char)rr);
				}
			}

			fis.close();
			isr.close();
			String dataStr = sb.toString();
			// Worked example: for "X▲a▲b▲", delimInt is 1 and usefulStr becomes "a▲b▲"; delimInt1
			// is 1, so the account is "a", then usefulStr is "b▲" and the password is "b".
			int delimInt = dataStr.indexOf(LOCFILEMSGSEPARATE);
			String usefulStr = dataStr.substring(delimInt + 1);
			int delimInt1 = usefulStr.indexOf(LOCFILEMSGSEPARATE);
			// A file with no separator at all returns false and leaves both fields unchanged.
			if(delimInt < 0)
				return false;
			MSNAccount = usefulStr.substring(0, delimInt1);
			usefulStr = usefulStr.substring(delimInt1 + 1);
			// If nothing follows the account's separator, MSNPWD keeps whatever value it held
			// before.
			if(usefulStr != null && usefulStr.length() > 0 ){
				MSNPWD = usefulStr.substring(0, usefulStr.indexOf(LOCFILEMSGSEPARATE));
			}
			return true;
		} catch (Exception e) {
			// Any failure, including a missing file, is reported as false rather than thrown.
			return false;
		}
	}
	/**
	 * Overwrites the whole file in private mode, writing the IMSI, account and password, each
	 * followed by the separator, in the layout readMSNFile expects; the parameters shadow the
	 * static fields.
	 */
	public static void writeMSNFile(Context context,String MSNAccount,String MSNPWD){
		if(currentIMSI == null || "".equals(currentIMSI)){
			getIMSI(context);
		}
		OutputStreamWriter osw;
		try {
			FileOutputStream fos = context.openFileOutput(MSNFILENAME+currentIMSI, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fos, "utf-8");
			StringBuffer sb = new StringBuffer();
			sb.append(currentIMSI);
			sb.append(LOCFILEMSGSEPARATE);
			sb.append(MSNAccount);
			sb.append(LOCFILEMSGSEPARATE);
			sb.append(MSNPWD);
			sb.append(LOCFILEMSGSEPARATE);
			osw.write(sb.toString());
			osw.flush();
			fos.close();
			osw.close();
		} catch (Exception e) {
		}
	}
	/**
	 * Same parsing as readMSNFile, applied to the Sina file and filling SINAAccount and SINAPWD.
	 */
	public static boolean readSINAFile(Context context){
		if(currentIMSI == null || "".equals(currentIMSI)){
			getIMSI(context);
		}
		try {
			FileInputStream fis = context.openFileInput(SINAFILENAME+currentIMSI);
			InputStreamReader isr = new InputStreamReader(fis,"utf-8");
			StringBuffer sb = new StringBuffer();
			while (true) {
				int rr = isr.read();
				if(rr == -1)
					break;
				else{
					sb.append((char)rr);
				}
			}

			fis.close();
			isr.close();
			String dataStr = sb.toString();
			int delimInt = dataStr.indexOf(LOCFILEMSGSEPARATE);
			String usefulStr = dataStr.substring(delimInt + 1);
			int delimInt1 = usefulStr.indexOf(LOCFILEMSGSEPARATE);
			if(delimInt < 0)
				return false;
			SINAAccount = usefulStr.substring(0, delimInt1);
			usefulStr = usefulStr.substring(delimInt1 + 1);
			if(usefulStr != null && usefulStr.length() > 0 ){
				SINAPWD = usefulStr.substring(0, usefulStr.indexOf(LOCFILEMSGSEPARATE));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Same layout as writeMSNFile, written to the Sina file for the current IMSI.
	 */
	public static void writeSINAFile(Context context,String SINAAccount,String SINAPWD){
		if(currentIMSI == null || "".equals(currentIMSI)){
			getIMSI(context);
		}
		OutputStreamWriter osw;
		try {
			FileOutputStream fos = context.openFileOutput(SINAFILENAME+currentIMSI, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fos, "utf-8");
			StringBuffer sb = new StringBuffer();
			sb.append(currentIMSI);
			sb.append(LOCFILEMSGSEPARATE);
			sb.append(SINAAccount);
			sb.append(LOCFILEMSGSEPARATE);
			sb.append(SINAPWD);
			sb.append(LOCFILEMSGSEPARATE);
			osw.write(sb.toString());
			osw.flush();
			fos.close();
			osw.close();
		} catch (Exception e) {
		}
	}
	private static void getIMSI(Context context){
		currentIMSI = HeartBeatUtilNew.getIMSI();
	}
	/**
	 * Each call replaces d, ct and the edit-text fields, so any earlier dialog's handlers now act
	 * on the new dialog's state.
	 */
	public static void showSetMSNCountDialog(Context context,final String text){
		ct = context;
		d = new Dialog(context);
		d.setOnDismissListener(clearOnDismiss);
		// A touch outside dismisses the dialog, which also runs clearOnDismiss.
		d.setCanceledOnTouchOutside(true);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.setaccount);
		Window window = d.getWindow();
	    window.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
	    TextView title = (TextView)d.findViewById(R.id.setaccounttitle);
	    title.setText(R.string.sharetosns_msn);//设置标题
		Button mButton1 = (Button) d.findViewById(R.id.msnbutton_send);
		etaccount = (EditText)d.findViewById(R.id.msnaccount);
		etpwd = (EditText)d.findViewById(R.id.msnpwd);
		// Prefills the fields by decoding the stored pair with the same key used to encode it on
		// send.
		if(MSNAccount!=null&&""!=MSNAccount){
			BitEncryptor be = new BitEncryptor("12qw");
			String decodeAccount =be.decode(MSNAccount);
			String decodePwd =be.decode(MSNPWD);
			etaccount.setText(decodeAccount);
			etpwd.setText(decodePwd);
		}
		mButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitEncryptor be = new BitEncryptor("12qw");
				// The encoded text is what gets stored and sent, so the file never holds the typed
				// text as entered.
				String encEmail =be.encode(etaccount.getText().toString());
		    	String encEmailPwd =be.encode(etpwd.getText().toString());
				getUsersMSNInfo(ct,encEmail,encEmailPwd);
				// getUsersMSNInfo stores the values even when a field is empty; sharing starts
				// only when both trimmed fields have text.
				if(StringUtil.isNotNull(etaccount.getText().toString().trim())&&StringUtil.isNotNull(etpwd.getText().toString().trim())){
					doShareToMsn(ct, text);
				}
			}
		});
		Button mButton2 = (Button) d.findViewById(R.id.msnbutton_cancel);
		mButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 //把对话框消除
				d.cancel();
				// Dismissing triggers clearOnDismiss, which nulls the shared dialog references.
				d.dismiss();
			} 
		});
		d.show();
	}
	/**
	 * Same flow as the MSN dialog, but it stores Sina credentials and shares by content id and
	 * type.
	 */
	public static void showSetSinaCountDialog(Context context,final String contentid,final String type){
		ct = context;
		d = new Dialog(context);
		d.setOnDismissListener(clearOnDismiss);
		d.setCanceledOnTouchOutside(true);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.setaccount);
		Window window = d.getWindow();
		window.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		TextView title = (TextView)d.findViewById(R.id.setaccounttitle);
		title.setText(R.string.sharetosns_sina);//设置标题
		Button mButton1 = (Button) d.findViewById(R.id.msnbutton_send);
		etaccount = (EditText)d.findViewById(R.id.msnaccount);
		etpwd = (EditText)d.findViewById(R.id.msnpwd);
		if(SINAAccount!=null&&""!=SINAAccount){
			BitEncryptor be = new BitEncryptor("12qw");
			String decodeAccount =be.decode(SINAAccount);
			String decodePwd =be.decode(SINAPWD);
			etaccount.setText(decodeAccount);
			etpwd.setText(decodePwd);
		}
		mButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitEncryptor be = new BitEncryptor("12qw");
				String encEmail =be.encode(etaccount.getText().toString());
		    	String encEmailPwd =be.encode(etpwd.getText().toString());
				getUsersSINAInfo(ct,encEmail,encEmailPwd);
				if(StringUtil.isNotNull(etaccount.getText().toString().trim())&&StringUtil.isNotNull(etpwd.getText().toString().trim())){
					doShareToSina(ct, contentid,type);
				}
			}
		});
		Button mButton2 = (Button) d.findViewById(R.id.msnbutton_cancel);
		mButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//把对话框消除
				d.cancel();
				d.dismiss();
			}
		});
		d.show();
	}
	/**
	 * Reuses the MSN dialog layout; on a valid send it opens SynContactActivity in place of
	 * sharing.
	 */
	public static void showSetMSNCountDialog_syncContact(Context context){
		ct = context;
		d = new Dialog(context);
		d.setOnDismissListener(clearOnDismiss);
		d.setCanceledOnTouchOutside(true);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.setaccount);
		Window window = d.getWindow();
	    window.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
	    TextView title = (TextView)d.findViewById(R.id.setaccounttitle);
	    title.setText(R.string.contact_syncMSNTitle);//设置标题
		Button mButton1 = (Button) d.findViewById(R.id.msnbutton_send);
		etaccount = (EditText)d.findViewById(R.id.msnaccount);
		etpwd = (EditText)d.findViewById(R.id.msnpwd);
		if(MSNAccount!=null&&""!=MSNAccount){
			BitEncryptor be = new BitEncryptor("12qw");
			String decodeAccount =be.decode(MSNAccount);
			String decodePwd =be.decode(MSNPWD);
			etaccount.setText(decodeAccount);
			etpwd.setText(decodePwd);
		}
		mButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitEncryptor be = new BitEncryptor("12qw");
				String encEmail =be.encode(etaccount.getText().toString());
		    	String encEmailPwd =be.encode(etpwd.getText().toString());
				getUsersMSNInfo(ct,encEmail,encEmailPwd);
				if(StringUtil.isNotNull(etaccount.getText().toString().trim())&&StringUtil.isNotNull(etpwd.getText().toString().trim())){
					Intent intent = new Intent();
					intent.setClass(ct, SynContactActivity.class);					
					// The extras carry the encoded values, and "type" tells the activity which
					// service the pair belongs to.
					intent.putExtra("type", "msn");
					intent.putExtra("email", encEmail);
					intent.putExtra("password", encEmailPwd);
					ct.startActivity(intent);
				}
			}
		});
		Button mButton2 = (Button) d.findViewById(R.id.msnbutton_cancel);
		mButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 //把对话框消除
				d.cancel();
				d.dismiss();
			} 
		});
		d.show();
	}
	/**
	 * Sina counterpart of showSetMSNCountDialog_syncContact, sending "sina" as the type.
	 */
	public static void showSetSinaCountDialog_syncContact(Context context){
		ct = context;
		d = new Dialog(context);
		d.setOnDismissListener(clearOnDismiss);
		d.setCanceledOnTouchOutside(true);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.setaccount);
		Window window = d.getWindow();
	    window.setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		TextView title = (TextView)d.findViewById(R.id.setaccounttitle);
	    title.setText(R.string.contact_syncSinaTitle);//设置标题
		Button mButton1 = (Button) d.findViewById(R.id.msnbutton_send);
		etaccount = (EditText)d.findViewById(R.id.msnaccount);
		etpwd = (EditText)d.findViewById(R.id.msnpwd);
		if(SINAAccount!=null&&""!=SINAAccount){
			BitEncryptor be = new BitEncryptor("12qw");
			String decodeAccount =be.decode(SINAAccount);
			String decodePwd =be.decode(SINAPWD);
			etaccount.setText(decodeAccount);
			etpwd.setText(decodePwd);
		}
		mButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitEncryptor be = new BitEncryptor("12qw");
				String encEmail =be.encode(etaccount.getText().toString());
		    	String encEmailPwd =be.encode(etpwd.getText().toString());
				getUsersSINAInfo(ct,encEmail,encEmailPwd);
				if(StringUtil.isNotNull(etaccount.getText().toString().trim())&&StringUtil.isNotNull(etpwd.getText().toString().trim())){
					Intent intent = new Intent();
					intent.setClass(ct, SynContactActivity.class);
					
					intent.putExtra("type", "sina");
					intent.putExtra("email", encEmail);
					intent.putExtra("password", encEmailPwd);
					ct.startActivity(intent);
				}
			}
		});
		Button mButton2 = (Button) d.findViewById(R.id.msnbutton_cancel);
		mButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//把对话框消除
				d.cancel();
				d.dismiss();
			}
		});
		d.show();
	}
	/**
	 * Sets the static fields first whatever the input, then checks the live edit texts: the
	 * account is checked after trimming, the password as typed. Only when both have text is the
	 * file written and the dialog closed.
	 */
	public static void getUsersMSNInfo(Context context,String msnaccount , String msnpwd) {
		MSNAccount = msnaccount;
		MSNPWD = msnpwd;
		if(StringUtil.isNotNull(etaccount.getText().toString().trim())&&StringUtil.isNotNull(etpwd.getText().toString())){
			writeMSNFile(context,MSNAccount,MSNPWD);
			if(d != null){
				d.cancel();
				d.dismiss();
			}
		}else if(!StringUtil.isNotNull(etaccount.getText().toString().trim())){
			Toast.makeText(context, context.getResources().getString(R.string.sharetomsn_nullaccount), Toast.LENGTH_SHORT).show();
		}else if(!StringUtil.isNotNull(etpwd.getText().toString())){
			Toast.makeText(context, context.getResources().getString(R.string.sharetomsn_nullpassword), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Same checks as getUsersMSNInfo, writing the Sina file and fields.
	 */
	public static void getUsersSINAInfo(Context context,String sinaaccount , String sinapwd) {
		SINAAccount = sinaaccount;
		SINAPWD = sinapwd;
		if(StringUtil.isNotNull(etaccount.getText().toString().trim())&&StringUtil.isNotNull(etpwd.getText().toString())){
			writeSINAFile(context,SINAAccount,SINAPWD);
			if(d != null){
				d.cancel();
				d.dismiss();
			}
		}else if(!StringUtil.isNotNull(etaccount.getText().toString().trim())){
			Toast.makeText(context, context.getResources().getString(R.string.sharetomsn_nullaccount), Toast.LENGTH_SHORT).show();
		}else if(!StringUtil.isNotNull(etpwd.getText().toString())){
			Toast.makeText(context, context.getResources().getString(R.string.sharetomsn_nullpassword), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The context must implement ThreadCallback or the cast throws; the list order (account,
	 * password, content) is positional and must match what the SHAREMSN handler reads.
	 */
	public static void doShareToMsn(Context context,String content){
		ArrayList al = new ArrayList();
		al.add(MSNAccount);
		al.add(MSNPWD);
		al.add(content);
		LinfoMainThread.doMethod((ThreadCallback)context, LinfoMainThread.SHAREMSN, al);
	}
	/**
	 * List order is account, password, content id, type, as read by position for SHARESINAWB; the
	 * credentials are the encoded static values.
	 */
	public static void doShareToSina(Context context,String contentid,String type){
		ArrayList al = new ArrayList();
		al.add(SINAAccount);
		al.add(SINAPWD);
		al.add(contentid);
		al.add(type);
		LinfoMainThread.doMethod((ThreadCallback)context, LinfoMainThread.SHARESINAWB, al);
	}
	/**
	 * Its body is empty, so a call here has no effect.
	 */
	public void onCallbackFromThread(int callid) {
	}

}
