/*
 * Lets the user send a coupon to a phone number, either typed or picked from the device contacts.
 * onCreate fills two parallel lists, display names and numbers, from the contacts provider and
 * puts a placeholder entry first. It binds the names to a spinner, and choosing a contact copies
 * that contact's number into the edit field. The button checks the number with isPhoneNumberValid
 * and StringUtil.isChineseMobileNumber, then hands the coupon id and the number to LinfoMainThread
 * as SENDCOUPON. The outcome arrives in onCallbackFromThread.
 */
package com.orange.linfo;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts.People;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetPrivilegeActivity extends LinfoActivity implements
		ThreadCallback {

	private TextView couponname;
	private TextView coupontitle;
	private EditText editText;
	private Button getPrivilegeButton;
	private Spinner mySpinner;
	private String userPhoneNumber;
	/**
	 * Projection for the contacts query; the loop below reads both columns back by name.
	 */
	String[] columns = new String[] { People.NAME, People.NUMBER };
	private ArrayAdapter<String> adapter;
	/**
	 * names and phoneNos are parallel: the same index holds one contact's label and number, and
	 * index 0 is the placeholder added after the loop.
	 */
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> phoneNos = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getprivilege);
		couponname = (TextView) findViewById(R.id.couponname);
		coupontitle = (TextView) findViewById(R.id.coupontitle);
		editText = (EditText) findViewById(R.id.edit);
		getPrivilegeButton = (Button) findViewById(R.id.getprivilege);
		mySpinner = (Spinner) findViewById(R.id.getcontacts);
		
		// couponid is final because the button listener captures it; it is sent as the first
		// element of the SENDCOUPON argument list.
		final String couponid=getIntent().getStringExtra("couponid");
		String couponnamevalue=getIntent().getStringExtra("couponname");
		String coupontitlevalue=getIntent().getStringExtra("coupontitle");
		couponname.setText(couponnamevalue);
		coupontitle.setText(coupontitlevalue);
		Uri mContacts = People.CONTENT_URI;
		Cursor cur = managedQuery(mContacts, columns, null, null, null);

		if (cur.moveToFirst()) {
			// k walks every cursor row while i counts only accepted rows, so a null number or one
			// failing isPhoneNumberValid is skipped without leaving a gap.
			for (int i = 0, k = 0; k < cur.getCount(); k++) {
				String name = cur.getString(cur
						.getColumnIndexOrThrow(People.NAME));
				String phoneNo = cur.getString(cur
						.getColumnIndexOrThrow(People.NUMBER));
				if (phoneNo != null) {
					if (isPhoneNumberValid(phoneNo)) {
						names.add(i, name);
						// Hyphens are stripped before storing, so a contact saved as 138-1234-5678
						// is kept as 13812345678, which still matches the first pattern of
						// isPhoneNumberValid.
						phoneNos.add(i, phoneNo.replaceAll("-", ""));
						i++;
					}
				}
				cur.moveToNext();
			}
		}
		// Inserting at 0 in both lists together shifts every contact up by one and keeps the two
		// lists aligned for the spinner.
		names.add(0, getResources().getString(R.string.coupon_localadderssbook));
		phoneNos.add(0, "");
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapter);

		mySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the placeholder, so choosing it leaves whatever is already
						// in the edit field untouched.
						if (parent.getSelectedItemPosition() == 0)
							;
						else {
							String phonenumber = phoneNos.get(parent
									.getSelectedItemPosition());
							editText.setText(phonenumber);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						editText.setText("");
					}

				});
		getPrivilegeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userPhoneNumber=editText.getText().toString();
				// The number must pass both the local pattern check and
				// StringUtil.isChineseMobileNumber before any request is made.
				if (null!=userPhoneNumber && isPhoneNumberValid(userPhoneNumber)&&StringUtil.isChineseMobileNumber(userPhoneNumber)) {
					// Argument order matters to SENDCOUPON: coupon id first, then the phone
					// number.
					ArrayList<String> al = new ArrayList<String>();
					al.add(couponid);
					al.add(userPhoneNumber);
					LinfoMainThread.doMethod(GetPrivilegeActivity.this, LinfoMainThread.SENDCOUPON, al);
				} else {
					// Blank or whitespace-only input gets the empty-number message; any other
					// input that failed the checks gets the format error.
					if("".equals(userPhoneNumber.trim())) {
						Toast.makeText(GetPrivilegeActivity.this,
								getText(R.string.isemptynumber), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(GetPrivilegeActivity.this,
								getText(R.string.phoneNumberError), Toast.LENGTH_SHORT)
								.show();
					}
					
				}
			}
		});
	}

	@Override
	public void onCallbackFromThread(int callid) {
		// 判断获取数据是否超时
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The first result element is compared as text: "true" means the message went out, and
			// any other value shows the limit-reached message. An empty result shows nothing.
			ArrayList result = ResultData.getResult(callid);
			if (!result.isEmpty()) {
				String isSend= (String) result.get(0).toString();
				if("true".equals(isSend)){
					Toast.makeText(this, getText(R.string.messagesended), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getText(R.string.beyondgetlimt), Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	
	/**
	 * Accepts three 11-digit layouts, 3-3-5, 3-4-4 and 1-3-3-4. Each allows parentheses round the
	 * first group and one dash or space between groups. For example "(138) 1234-5678" matches the
	 * second layout and "1 234 567 8901" the third. Other separators, or any other digit count,
	 * return false.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber)
	{
		 boolean isValid = false;

		    String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		    String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		    String expression3 = "^\\(?(\\d{1})\\)?[- ]?(\\d{3})[- ]?(\\d{3})[- ]?(\\d{4})$";
		    CharSequence inputStr = phoneNumber;
		    Pattern pattern = Pattern.compile(expression);
		    Pattern pattern2 = Pattern.compile(expression2);
		    Pattern pattern3 = Pattern.compile(expression3);
		    Matcher matcher = pattern.matcher(inputStr);
		    Matcher matcher2 = pattern2.matcher(inputStr);
		    Matcher matcher3 = pattern3.matcher(inputStr);
		    if(matcher.matches()||matcher2.matches()||matcher3.matches())
		    {
		        isValid = true;
		    }
		    return isValid;
	}

}
