/*
 * Shows the user's message conversations as a list in which tapping a row marks or unmarks it for
 * deletion, then deletes the marked conversations after a confirmation. doGetList asks
 * LinfoMainThread for up to 50 conversations, and drawOneListItem paints each row. onListItemClick
 * keeps two maps keyed by row position: isClicked holds each row's marked state, and delbookmark
 * holds the friend id of each marked row. Confirming the delete sends those ids as a
 * DELMSGLISTBYGROUP request, and onCallbackFromThread handles the answer, reopening
 * MsgListNewActivityNew on success. onResume reloads the list from the HeartBeatUtilNew message
 * database when returning from a selected item.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.HeartBeatUtilNew;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class MsgListNewDelete extends LinfoScrollListActivity implements ThreadCallback{

    /**
     * Longest preview shown before truncation; for example, a 40-character message becomes its
     * first 27 characters followed by six dots.
     */
    private static final int msglistcontextsize=28;
    private Button del_button;
    private Button cancel_button;
    /**
     * Maps a marked row's position to that conversation's getFromfrdid value; the map's values are
     * exactly what delMsgList sends for deletion.
     */
    private HashMap<Integer,String> delbookmark=new HashMap<Integer,String>();
    /**
     * Row position to marked state, read by drawOneListItem so reused row views show the right
     * delete icon; unmarked rows are stored as false rather than removed.
     */
    private HashMap<Integer,Boolean> isClicked=new HashMap<Integer,Boolean>();
    
    @Override
    public void onCallbackFromThread(int callid) {
        super.onCallbackFromThread(callid);
        ArrayList result = ResultData.getResult(callid);
        if (callid == LinfoMainThread.DELMSGLISTBYGROUP){
            // Success means the result list's first element is Boolean true; an empty result is
            // treated as a failure and only shows a toast.
            if(!result.isEmpty() && (Boolean) result.get(0)){
                Intent intent = new Intent();
                intent.setClass(MsgListNewDelete.this, MsgListNewActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Finishes the existing message list screen, if one is registered, so that only
                // the newly started list, which no longer holds the deleted conversations,
                // remains.
                if(LinfoApplication.app_msglist != null){
                    LinfoApplication.app_msglist.finish();
                }
                startActivity(intent);
                finish();
            }else{
                Toast.makeText(MsgListNewDelete.this,R.string.delete_fail,Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void setUI() {
        // The base list UI is built only when there is data; an empty or null list just shows a
        // toast.
        if(list != null && list.size() != 0){
            super.setUI();
        }else{
            Toast.makeText(this,R.string.currentlistisempty,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setTitle() {
        setTitle(getResources().getString(R.string.msglsttitle));
    }

    @Override
    protected void doGetList(int source) {
        PassParamter passParamter = new PassParamter();
        // The page size is set on the shared pageInfo before it is wrapped in the request
        // parameter.
        pageInfo.setPageRecordCount(50);
        passParamter.setPageInfo(pageInfo);
        ArrayList<PassParamter> al = new ArrayList<PassParamter>();
        al.add(passParamter);
        // Request id GETMSGLISTNEW loads the first page of up to 50 conversations.
        LinfoMainThread.doMethod(this, LinfoMainThread.GETMSGLISTNEW, al);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        MsgData msglist = (MsgData) list.get(position);
        if(list != null && list.size() !=0){
            // toggle the item's mark for deletion
            if(isClicked != null && isClicked.get(position) != null && isClicked.get(position)){
                // Unmarking: restores the normal icon, drops the friend id from delbookmark and
                // records false for this position.
                ImageView image_del=(ImageView)v.findViewById(R.id.Message_delete_icon);
                Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),R.drawable.btn_delete_normal);
                image_del.setImageBitmap(mIcon_del);
                if(delbookmark.get(position)!=null)
                delbookmark.remove(position);
                isClicked.remove(position);
                isClicked.put(position,false);
            }else {
                // Marking: shows the pressed icon and stores this row's friend id under its
                // position, replacing any earlier entry.
                ImageView image_del=(ImageView)v.findViewById(R.id.Message_delete_icon);
                Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_pressed);
                image_del.setImageBitmap(mIcon_del);
                delbookmark.put(position, msglist.getFromfrdid());
                isClicked.remove(position);
                isClicked.put(position, true);
            }
        }
    }

    @Override
    protected void drawOneListItem(View convertView, int position) {
        if(list != null && list.size() != 0){
            MsgData msglist = (MsgData) list.get(position);
            Button image= (Button) convertView.findViewById(R.id.Messageicon);
            TextView titleText = (TextView) convertView.findViewById(R.id.MessageTitle);
            TextView timeText = (TextView) convertView.findViewById(R.id.MessageTime);
            TextView contentText = (TextView) convertView.findViewById(R.id.MessageContent);
            ImageView attachment=(ImageView)convertView.findViewById(R.id.Message_attachment_icon);
            // The attachment icon is always hidden on this screen.
            attachment.setVisibility(ImageView.GONE);
            ImageView image_del=(ImageView)convertView.findViewById(R.id.Message_delete_icon);
            int mIcon;
            // Icon state comes from isClicked because row views are reused; a row seen for the
            // first time gets false recorded.
            if(isClicked != null && isClicked.get(position) != null && isClicked.get(position)){
                Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(),R.drawable.btn_delete_pressed);
                image_del.setImageBitmap(mIcon_del);
            }else {
                Bitmap mIcon_del = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete_normal);
                image_del.setImageBitmap(mIcon_del);
                isClicked.put(position,false);
            }
            // A positive unread count from the message database selects the unread background and
            // shows the count as the icon text; a zero count or no database selects the read
            // background.
            if(HeartBeatUtilNew.getMsgDB()!=null){
            long msgcount=HeartBeatUtilNew.getMsgDB().getGroupUnreadCount(msglist.getFromfrdid());
                if(msgcount>0){
                    mIcon = R.drawable.message_unread;
                    image.setText(String.valueOf(msgcount));
                }else
                {
                    mIcon = R.drawable.message_read;
                }
            }
            else {
                mIcon = R.drawable.message_read;
            }
            image.setBackgroundResource(mIcon);

            titleText.setText(msglist.getFromfrdname());

            // The stored time is epoch milliseconds as a string, turned into relative text by
            // getTimeInterval.
            String time = msglist.getTimeLong();
            try {
                timeText.setText(getTimeInterval(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Null, empty or literal "null" content shows the picture-only placeholder instead of
            // text.
            if(msglist.getMsgcontent() == null || "".equals(msglist.getMsgcontent()) || "null".equals(msglist.getMsgcontent())){
                contentText.setText(R.string.message_onlyapic);
            }else{
                String str = msglist.getMsgcontent();
                if(str.length() > msglistcontextsize){
                    str = str.substring(0, msglistcontextsize-1)+"......";
                }
                contentText.setText(str);
            }
        }
    }

    /**
     * Returns the elapsed time in the largest whole unit that fits, using 30-day months and
     * 365-day years. For example, 45 days gives 45/30 = 1 month, and 7500 seconds on the same day
     * gives 7500/3600 = 2 hours. The result is null when detailTime is null or the gap is under
     * one second.
     */
    private  String getTimeInterval(String detailTime) throws ParseException {
        String returnString = null;

        if (detailTime != null) {
            Calendar calendar = Calendar.getInstance();
            long curMS = calendar.getTimeInMillis();
            long msgMS = Long.parseLong(detailTime);
            // The absolute value makes a timestamp in the future read the same as one in the past.
            long intervalMS = Math.abs(curMS - msgMS);
            long intervalDay = millisecondsToDays(intervalMS);
            long intervalSeconds = millisecondsToSeconds(intervalMS);
            if (intervalDay > 364){
                returnString = String.valueOf(intervalDay/365) + getResources().getString(R.string.message_yearago);
            }else if (intervalDay > 29) {
                returnString = String.valueOf(intervalDay/30) + getResources().getString(R.string.message_monthago);
            }else if (intervalDay > 0) {
                returnString = String.valueOf(intervalDay) + getResources().getString(R.string.message_dayago);
            }else if (intervalSeconds > 3599){
                returnString = String.valueOf(intervalSeconds/3600) + getResources().getString(R.string.message_hourago);
            }else if (intervalSeconds > 59 ){
                returnString = String.valueOf(intervalSeconds/60) + getResources().getString(R.string.message_minuteago);
            }else if (intervalSeconds >0){
                returnString = String.valueOf(intervalSeconds) + getResources().getString(R.string.message_secondago);
            }
        }
        return returnString;
    }

    private long millisecondsToDays(long intervalMs) {
        // 1000 * 86400 = 86,400,000 fits in an int, and the division truncates, so 23 hours 59
        // minutes counts as 0 days.
        return intervalMs / (1000 * 86400);
    }
    private long millisecondsToSeconds(long intervalMs){
        return intervalMs / 1000;
    }

    @Override
    protected void doInit() {
        del_button=(Button) findViewById(R.id.MsgList_delete_button);
        cancel_button=(Button) findViewById(R.id.MsgList_cancel_button);
        // Delete opens the confirmation dialog only if at least one row is marked; otherwise the
        // tap does nothing.
        del_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!delbookmark.isEmpty()){
                showDeleDialog();
                }
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves without deleting anything.
                finish();
            }
        });
    }

    @Override
    protected int getListContentViewID() {
        return R.layout.message_listmode;
    }

    @Override
    protected int getListViewID() {
        return R.layout.messagelist_withouttab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A position other than -1 means the user is returning from an item, so the list is
        // reloaded from the database before the adapter is refreshed.
        if(selectedItemPosition != -1){ // refresh data on list
            refreshListView();
            doListResume();
        }

    }
    private void refreshListView(){
        if(HeartBeatUtilNew.getMsgDB()!=null){
        // Replaces the whole list with the database's grouped view; without a database the old
        // list stays.
        ApplicationData msgdata = HeartBeatUtilNew.getMsgDB().getGroupViewMsgListFromDB();
        list = msgdata.getList();
        }
    }

    @Override
    protected void doListResume() {
        if(selectedItemPosition != -1){
            Log.v("LinfoListActivity", "onResume from " + selectedItemPosition);
            // Flag 1 means one item went away, so the count drops by one and the flag is reset.
            if(DataUtil.getListRefreshFlag() == 1){
                itemCount--;
                DataUtil.setListRefreshFlag(0);
            }
            selectedItemPosition = -1;

            adapter.notifyDataSetChanged();
        }
        // Flag 2 discards the list and zeroes the count, then resets the flag; both branches end
        // with the adapter being notified.
        if(DataUtil.getListRefreshFlag() == 2){
            if(list != null){
                list = null;
                itemCount = 0;
            }
            DataUtil.setListRefreshFlag(0);
        }
        selectedItemPosition = -1;
        adapter.notifyDataSetChanged();

    }

    private void showDeleDialog(){
        // Only the confirm button triggers deletion; the cancel button just closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.lfm_attention).setMessage(
                        R.string.menu_delete_yesorno).setPositiveButton(R.string.menu_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               delMsgList();
                            }
                        }).setNegativeButton(R.string.menu_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    private void delMsgList(){
        // Collects every marked friend id, in the map's iteration order, as the request payload.
        ArrayList<String> delmsg = new ArrayList<String>();
        Iterator<HashMap.Entry<Integer, String>> iter = delbookmark.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry<Integer, String> entry = iter.next();
            String v = entry.getValue();
        delmsg.add(v);
        }
        // Request id DELMSGLISTBYGROUP is matched in onCallbackFromThread to handle the delete
        // result.
        LinfoMainThread.doMethod(this, LinfoMainThread.DELMSGLISTBYGROUP, delmsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key event is still passed on to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
