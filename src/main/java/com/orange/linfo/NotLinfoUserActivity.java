/*
 * Shows a checkable list of contacts who are not Linfo users and sends invitations to the rows the
 * user checks. The intent extra "type" picks the source. For "contact", phone numbers from the
 * device are sent to the server. For "msn" or "sina", friends are fetched with the email and
 * password extras. Replies come back through onCallbackFromThread, keyed by call id; they fill the
 * inherited list and redraw it, and MSN friends are regrouped under group-name header strings. Row
 * taps update isClicked and the flag count, and the invite button joins the checked rows and then
 * either fetches a download URL for an SMS invite or posts an SNS invitation.
 */
package com.orange.linfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.ContactBean;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetLinfoDownloadUrl;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.GetContactUtil;
import com.orange.linfo.util.ParseContactUtil;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友加入Linfo
 *
 */
public class NotLinfoUserActivity extends LinfoScrollListActivity {
	
	
	/**
	 * Invite button, shown only while flag is above zero, that is, while at least one row is
	 * checked.
	 */
	private Button contact_add_fri;
	/**
	 * Hint label shown in place of the invite button when no row is checked.
	 */
	private TextView contact_chose;
	/**
	 * Check state by list position. drawOneListItem stores false for each unchecked row it draws,
	 * and the invite handler uses only the true entries.
	 */
	private HashMap<Integer,Boolean> isClicked = new HashMap<Integer,Boolean>();
	/**
	 * Maps each checked position to that contact's SNS name; it is kept in step with isClicked on
	 * every tap.
	 */
	private HashMap<Integer,String> recommendcontact = new HashMap<Integer,String>();
	/**
	 * Count of checked rows, raised by one on each check and lowered by one on each uncheck.
	 * onResume and doListResume reset it to 0.
	 */
	private int flag = 0;
	/**
	 * Invite targets built from the checked rows: phone numbers joined with ';' for contacts, SNS
	 * ids or emails joined with ',' for Sina and MSN, with the last separator removed.
	 */
	private StringBuffer sbName = null;
	/**
	 * Source of the list, taken from the launching intent: "contact", "msn" or "sina".
	 */
	private String type = null;
	/**
	 * Account credentials from the intent, sent with both the SNS friend-list request and the SNS
	 * invite request.
	 */
	private String email = null;
	private String password = null;
	
	@Override
	public void onCallbackFromThread(int callid) {
		super.onCallbackFromThread(callid);
		// A timed-out request ends here with a toast, so no case below runs for it.
		boolean isTimeout = ResultData.isNetworkTimeout(callid);
		if (isTimeout)// 请求超时
		{
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
			return;
		}
		
		// The result list is stored per call id, and each case below reads element 0 of it.
		ArrayList result = ResultData.getResult(callid);
		switch (callid) {
		case LinfoMainThread.GETCONTACTLIST:
			if (result != null && !result.isEmpty()) {
				
				// 获取解析过后的全部数据
				ApplicationData list_data = (ApplicationData) result.get(0);
				if (list_data != null) {
					// Any status other than "2000" or "2001" counts as failure: the screen closes
					// and a sync-failure toast is shown.
					if (!"2000".equals(list_data
							.getStatus())
							&& !"2001"
									.equals(list_data.getStatus())) {
						finish();
						
						Toast.makeText(this, getResources().getString(R.string.contact_addresssyncfailed), Toast.LENGTH_SHORT).show();				
					}else{
						// 返回结果
						SynContactActivity.list_returncontact= list_data.getList();
						// If the list already has rows, the local contacts are filtered against
						// the server reply with parseContactNotLinfoUser; otherwise every local
						// contact is shown.
						if(list != null && list.size()>0){
							ParseContactUtil pcu = new ParseContactUtil();
							list = pcu.parseContactNotLinfoUser(SynContactActivity.list_localcontact,SynContactActivity.list_returncontact);
						}else{
							list = SynContactActivity.list_localcontact;
						}
						// Total and current-page record count are both set to the full list size,
						// so the whole list is treated as one page.
						listdata.setTotal(String.valueOf(list.size()));
						listdata.getPageInfo().setCurPageRecordCount(list.size());
						setUI();
					}
				}				
			}
			break;
		case LinfoMainThread.GETLINFODOWNLOADURL:
			 if (result!=null && !result.isEmpty() && result.get(0) != null) {
				ApplicationData listdata = (ApplicationData)result.get(0);
				List list = listdata.getApplicationdata();
				
				// Only the first payload element is used; an empty or missing payload leaves gldu
				// null.
				GetLinfoDownloadUrl gldu = (list != null && !list.isEmpty()) ? (GetLinfoDownloadUrl)list.get(0) : null;
				String url = null;
				if(gldu != null){
					url = gldu.getResponse();
				}else{
					Toast.makeText(this, getResources().getString(R.string.getLinfodownloadUrlerror), Toast.LENGTH_SHORT).show();	
				}
				// A null, empty or literal "null" URL shows the error toast; any other URL opens
				// the SMS composer with it.
				if (url==null||"".equals(url)||"null".equals(url)) {
					Toast.makeText(this, getResources().getString(R.string.getLinfodownloadUrlerror), Toast.LENGTH_SHORT).show();	
				}else{
					recommendOptions(gldu.getResponse());
				}
			}
			break;
		case LinfoMainThread.GETSNSFRILIST:
			if (result != null && !result.isEmpty()) {
				
				// 获取解析过后的全部数据
				ApplicationData list_data = (ApplicationData) result.get(0);
				if (list_data != null && list_data.getApplicationdata() != null) {
					if (!"2000".equals(list_data
							.getStatus())
							&& !"2001"
									.equals(list_data.getStatus())) {
						// Status "1105" shows a commit-error toast and, for MSN or Sina, the
						// dialog to set that account again; any other failure shows the
						// sync-failure toast. Both paths close the screen.
						if("1105".equals(list_data.getStatus())){
							finish();
							
							Toast.makeText(this, getResources().getString(R.string.msncommiterror), Toast.LENGTH_SHORT).show();	
							if(type != null && "msn".equals(type)){
								ShareToOhterAccount.showSetMSNCountDialog_syncContact(this);
							}
							if(type != null && "sina".equals(type)){
								ShareToOhterAccount.showSetSinaCountDialog_syncContact(this);
							}
						}else{
							finish();
							
							Toast.makeText(this, getResources().getString(R.string.contact_addresssyncfailed), Toast.LENGTH_SHORT).show();
						}
					
					}else{
						//返回结果
						SynContactActivity.list_returncontact= list;
					
						ParseContactUtil pcu = new ParseContactUtil();
						// If parsing returns null, an empty-list toast is shown and the list is
						// not redrawn.
						list = pcu.parseSNSContactNoneLinfoUser(SynContactActivity.list_returncontact);
						if(list == null){
							Toast.makeText(this, R.string.poiListEmpty,
									Toast.LENGTH_SHORT).show();
							return;
						}
						
						// msn好友按分组排列
						if(type != null && "msn".equals(type)){
							list = sortSnsData(list);
						}
						
						listdata.setTotal(String.valueOf(list.size()));
						listdata.getPageInfo().setCurPageRecordCount(list.size());
						setUI();
					}
				}				
			}else{			
				// A null or empty reply closes the screen and shows the sync-failure toast.
				finish();
				
				Toast.makeText(this, getResources().getString(R.string.contact_addresssyncfailed), Toast.LENGTH_SHORT).show();				
			}
			break;
			
		case LinfoMainThread.INVITESNSCONTACTS:
			if (result != null) {
				
				// For invitations, element 0 is the status string itself, not an ApplicationData.
				String stat = (String) result.get(0);
				if("2000".equals(stat)||"2001"
						.equals(stat)){
					// On success, all check marks are cleared by swapping in a new map, and the
					// hint label is shown again.
					isClicked = null;
	
					isClicked = new HashMap<Integer,Boolean>();
					
					if (selectedItemPosition != -1) {
						this.doListResume();
					}
					contact_chose.setVisibility(View.VISIBLE);
					contact_add_fri.setVisibility(View.GONE);
					Toast.makeText(this, getResources().getString(R.string.recommend_success), Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(this, getResources().getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(this, getResources().getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
			}
			break;
			
		default:
			break;
		}

	}
	@Override
	protected void setUI() {
		// For a null or empty list the base setUI is skipped; only the item count, the title and
		// the adapter are set.
		if(list != null && list.size() >0){
			super.setUI();
		}else{
			itemCount = listdata.getPageInfo().getCurPageRecordCount();

			// 设置title
			setTitle();

			this.setListAdapter(adapter);			
		}
	}
	
	

	@Override
	protected void doInit() {
		// The intent extras are read first because doGetList and the click handler both branch on
		// type and use the credentials.
		type = this.getIntent().getStringExtra("type");
		email = this.getIntent().getStringExtra("email");
		password = this.getIntent().getStringExtra("password");
		if(type != null && "contact".equals(type)){
			GetContactUtil gcu =  new GetContactUtil(this);
			// The device address book is loaded into the shared static list, which doGetList later
			// joins into the request.
			SynContactActivity.list_localcontact = gcu.GetContactByOs();
		}
		findViewById(R.id.sync_contact).setVisibility(View.VISIBLE);
		contact_chose = (TextView)findViewById(R.id.contact_chose);
		contact_chose.setVisibility(View.VISIBLE);
		contact_chose.setText(getResources().getString(R.string.contact_recommend));
		contact_add_fri = (Button)findViewById(R.id.contact_add_fri);
		contact_add_fri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sbName = new StringBuffer();
				// The button does nothing when no row has a check entry.
				if(!isClicked.isEmpty()){
					Iterator iter = isClicked.entrySet().iterator();
					while (iter.hasNext()) {

					   	Map.Entry entry = (Map.Entry) iter.next();
					   	// Keys are list positions, so each one maps back to list.get(key). Targets
					   	// are appended in the map's iteration order.
					   	int key = (Integer) entry.getKey();
					   	boolean val = (Boolean) entry.getValue();
					   	if(val){
							if(type != null && "contact".equals(type)){
								sbName.append(((ContactBean) list.get(key)).getPhoneNumber()+";");	
								continue;
							}
							if("sina".equals(type)){
								sbName.append(((ContactBean) list.get(key)).getSnsnId()+",");	
								continue;
							}
							if("msn".equals(type)){
								sbName.append(((ContactBean) list.get(key)).getEmail()+",");	
								continue;
							}
							
						}
					}	
					if(sbName.length()>0){
						// Drops the trailing separator, e.g. "111;444;" becomes "111;444".
						sbName.deleteCharAt(sbName.length()-1);
					}
					// Phone contacts are invited by SMS, so the download URL is fetched first and
					// the composer opens in its callback. MSN and Sina go straight to the invite
					// request.
					if(type != null && "contact".equals(type)){
						doGetLinfoDownloadUrl();
					}
					if(type != null && "msn".equals(type)){
						doSendMessagetoSNS("msn");
					}
					if(type != null && "sina".equals(type)){
						doSendMessagetoSNS("sina");
					}
				}					
				
			}
		});
	}

	@Override
	protected void doGetList(int source) {
		if (type != null) {
			if ("contact".equals(type)) {
				// 取得通讯录
				ArrayList params = new ArrayList();

				// Joins every local number with commas into one request parameter; e.g. numbers
				// 111 and 222 give "111,222".
				StringBuffer sbRequestNumber = new StringBuffer();
				for (int i = 0; i < SynContactActivity.list_localcontact
						.size(); i++) {
					sbRequestNumber
							.append(SynContactActivity.list_localcontact.get(i)
									.getPhoneNumber() + ",");
				}
				if (sbRequestNumber != null && sbRequestNumber.length() > 0) {
					sbRequestNumber.deleteCharAt(sbRequestNumber.length() - 1);
				}

				params.add(sbRequestNumber.toString());
				// The reply is handled in the GETCONTACTLIST case of onCallbackFromThread.
				LinfoMainThread.doMethod(this, LinfoMainThread.GETCONTACTLIST,
						params);
			} else {

				if ("msn".equals(type)) {
					// 取得MSN联系人
					ArrayList params = new ArrayList();

					// "0" is the same MSN code that doSendMessagetoSNS sends. The result comes
					// back as callid GETSNSFRILIST.
					params.add("0");
					// Email and password follow the network code, in this order.
					params.add(email);
					params.add(password);
					LinfoMainThread.doMethod(this,
							LinfoMainThread.GETSNSFRILIST, params);

				} else {	

					// 取得新浪联系人
					if ("sina".equals(type)) {
						ArrayList params = new ArrayList();

						// "2" is the same Sina code that doSendMessagetoSNS sends. The result
						// comes back as callid GETSNSFRILIST.
						params.add("2");
						params.add(email);
						params.add(password);
						LinfoMainThread.doMethod(this,
								LinfoMainThread.GETSNSFRILIST, params);
					}
				}
			}
		}
		
	}
	private void doGetLinfoDownloadUrl() {
		
		ArrayList<String> params = new ArrayList<String>();
		// The download-url request takes one empty parameter. Its reply is handled as callid
		// GETLINFODOWNLOADURL.
		params.add("");
		

		LinfoMainThread.doMethod(this, LinfoMainThread.GETLINFODOWNLOADURL, params);

	}
	//邀请SNS好友
	private void doSendMessagetoSNS(String type) {
		
		
		// Parameters are sent as network code, email, password, the joined targets when there are
		// any, then a trailing empty string. A type other than msn or sina adds no network code.
		ArrayList<String> params = new ArrayList<String>();
		
		if("msn".equals(type)){
			params.add("0");
		}else{
			if("sina".equals(type)){
				params.add("2");
			}
		}
		params.add(email);
		params.add(password);
		if(sbName != null&&sbName.length()>0){
			params.add(sbName.toString());
		}
		params.add("");
		LinfoMainThread.doMethod(this, LinfoMainThread.INVITESNSCONTACTS, params);

	}
	
	/**
	 * 推荐选项
	 *
	 */
	private void recommendOptions(String url){
		String userNickName = DataUtil.getUserName();
		// A missing nickname becomes a single space in front of the share text.
		if(userNickName == null || "".equals(userNickName)){
			userNickName = " ";
		}
		String shareMessage = getResources().getString(R.string.ShareMessage);
		Intent intent = new Intent(Intent.ACTION_VIEW);			
		// The SMS body is nickname, then the share text, then the URL. The "address" extra carries
		// the ';'-joined phone numbers.
		intent.putExtra("sms_body", userNickName+shareMessage + url);
		if(sbName != null&&sbName.length()>0){
			intent.putExtra("address", sbName.toString());
		}
		// This MIME type makes the ACTION_VIEW intent open the SMS composer.
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Group header rows, which are Strings, and empty lists ignore taps.
		if(list==null||list.size()==0||list.get(position) instanceof String){
			return;
		}
		ContactBean contactBean = (ContactBean)list.get(position);
		
		// Toggles the tapped row: the icon is set directly on that row's view, and both maps and
		// the flag count are updated.
		if(isClicked != null && isClicked.get(position) != null && isClicked.get(position)){
			
			ImageView cantact_check_button = (ImageView)v.findViewById(R.id.cantact_check_button);
			Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),R.drawable.checkor_normal);
			cantact_check_button.setImageBitmap(mIcon_del);
			if(recommendcontact.get(position)!=null){
				recommendcontact.remove(position);
			}
			isClicked.remove(position);
			isClicked.put(position, false);
			flag --;
		}else{
			ImageView cantact_check_button = (ImageView)v.findViewById(R.id.cantact_check_button);
			Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),R.drawable.checkor_press);
			cantact_check_button.setImageBitmap(mIcon_del);
			recommendcontact.put(position,contactBean.getSnsnName());
			isClicked.remove(position);
			isClicked.put(position, true);
			flag ++;
		}
		
		// The check count decides which control is shown: the hint label at zero, otherwise the
		// invite button.
		if(flag == 0){
			contact_chose.setVisibility(View.VISIBLE);
			contact_add_fri.setVisibility(View.GONE);
		}else{

			contact_chose.setVisibility(View.GONE);
			contact_add_fri.setVisibility(View.VISIBLE);
		}
		
	}


	@Override
	protected void drawOneListItem(View convertView, int position) {
		
		if(list == null || list.size() ==0 ){
			return;
		}
		TextView titleText = (TextView) convertView
		.findViewById(R.id.linfo_contact_name);
		
		ImageView cantact_check_button = (ImageView)convertView.findViewById(R.id.cantact_check_button);
		
		
		// 名称
		if(list.get(position) instanceof String){
			convertView.setBackgroundResource(R.drawable.msn_listitem);
			titleText.setText((String)list.get(position));
			titleText.setTextColor(getResources().getColor(R.color.black));
			cantact_check_button.setVisibility(View.GONE);
		}else{
			cantact_check_button.setVisibility(View.VISIBLE);
			ContactBean contactBean = (ContactBean)list.get(position);	
			// Names longer than 25 by getWordCount are cut to 25 with bSubstring and get "..."
			// added; if cutting throws, the full name is shown.
			if (StringUtil
					.getWordCount(contactBean.getName()) > 25) {
				try {
					titleText.setText(StringUtil
							.bSubstring(contactBean.getName(),
									25)
							+ "...");
				} catch (Exception e) {
					titleText.setText(contactBean.getName());
				}
			} else {
				titleText.setText(contactBean.getName());
			}
		}
		
		
		// Rows are recycled, so the icon is always set from isClicked. Each unchecked row also
		// gets an explicit false entry.
		if(isClicked != null && isClicked.get(position) != null && isClicked.get(position)){
			
			Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),R.drawable.checkor_press);
			cantact_check_button.setImageBitmap(mIcon_del);
		}else{
			Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),R.drawable.checkor_normal);
			cantact_check_button.setImageBitmap(mIcon_del);
			isClicked.put(position, false);
		}
			
		
	}


	@Override
	public void onResume() {
		super.onResume();

		// Returning to the screen clears all checks and the count, then shows the hint label
		// instead of the button.
		flag = 0;
		isClicked = null;

		isClicked = new HashMap<Integer,Boolean>();
		if (selectedItemPosition != -1) {
			this.doListResume();
		}
		contact_chose.setVisibility(View.VISIBLE);
		contact_add_fri.setVisibility(View.GONE);
	}
	@Override
	protected void doListResume() {
		flag = 0;
		if (selectedItemPosition != -1) {
			// Refresh flag 1 removes one item from the count, and flag 2 clears the whole list.
			// Each flag is reset to 0 after it is used.
			if (DataUtil.getListRefreshFlag() == 1) {

				itemCount--;
				DataUtil.setListRefreshFlag(0);
			}

			selectedItemPosition = -1;
			adapter.notifyDataSetChanged();
		}

		if (DataUtil.getListRefreshFlag() == 2) {
			// 全部删除刷新list
			if (list != null) {
				list = null;
				itemCount = 0;
			}
			DataUtil.setListRefreshFlag(0);
		}

		selectedItemPosition = -1;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getListContentViewID() {
		// Layout for one contact row.
		return R.layout.linfocontactfri;
	}

	@Override
	protected int getListViewID() {
		// Layout for the whole list screen.
		return R.layout.privilegelist_withouttab1;
	}
	@SuppressWarnings("unchecked")
	private ArrayList sortSnsData(ArrayList arrayList){
		List<ContactBean> data = arrayList;

		ArrayList<Object> result = new ArrayList<Object>(); 
		 
        // 存放组名和显示名
        Map<String, String> groupMap = new HashMap<String, String>();
        
        for (int i = 0; i < data.size(); i++) {  
            
        	// Each member needs a non-null group name, because equals is called on it. The literal
        	// "null" group is shown with the no-group label.
        	if(data.get(i).getGroupName().equals("null")){
        		groupMap.put(data.get(i).getGroupName(),getResources().getString(R.string.contact_MSN_non_group)); 
        	}else{
        		groupMap.put(data.get(i).getGroupName(),data.get(i).getGroupName());
        	}
        	
        }  
 
        // 循环该树的分组结构   
        for (Iterator<Map.Entry<String, String>> itGroup = groupMap.entrySet().iterator(); itGroup.hasNext();) {  
            Map.Entry<String, String> entry = itGroup.next();  
            
            // 添加组名
            String group = groupMap.get(entry.getKey());  
            // The header uses the display name, but members are matched by the raw group key.
            result.add(group); 
            
            for (int i = 0; i < data.size(); i++) {  
                if(entry.getKey().equals(data.get(i).getGroupName())){
                	result.add(data.get(i));
                }
            }
        }
		return result;
	}
	
}
