package com.orange.linfo.core;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.orange.linfo.DialogActivity;
import com.orange.linfo.DownloadWelcomePicService;
import com.orange.linfo.LinfoSettings;
import com.orange.linfo.R;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetLocData;
import com.orange.linfo.bean.LatestMsgData;
import com.orange.linfo.bean.LinfoSettingsData;
import com.orange.linfo.bean.MsgData;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.http.ApplicationAPI;
import com.orange.linfo.http.PositionInfo;
import com.orange.linfo.util.MessageDBAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Incremental message sync. It sends the last known message time and ids, stores only unseen
 * messages in MessageDBAdapter, persists sync state per IMSI, and shows a per-category summary
 * dialog.
 */
public class HeartBeatUtilNew {
    public static final int REMIND = 1;
    /**
     * Both prefixes get the IMSI appended, so each SIM keeps its own sync-state file and
     * unread-count file.
     */
    public static final String MSGSYNCLOCALDATA = "Linfo_SyncData_";
    public static final String MSGUNREADCOUNT = "Linfo_MsgData_";

    /**
     * 延时，120秒
     */
    private static final long delay = 1000 * 60 * 2;
    private static boolean isScheduled = false;
    private static String gl_title = null;
    private static String gl_message = null;
    private static Timer timer = new Timer();
    private static ApplicationAPI sapi = new ApplicationAPI();
    private static Context mContext;

    private static MessageDBAdapter msgDB = null;
    public static LatestMsgData latestMsgData = new LatestMsgData();
    public static HashMap<String, String> latestGroupMsg = new HashMap<String, String>();
    private static String imsi = "0";//这样处理，是为了防止，当imsi 取不到时，可以存取数据。

    private static String intent_msg_type = null;

    private static int length_file;
    private static HttpURLConnection connection_download;
    private static File file;
    private static Thread thread;

    /**
     * Registers the telephony and location managers with PositionInfo only once, then refreshes
     * and reads the IMSI.
     */
    private static void setIMSI() {
        if (mContext != null) {
            PositionInfo posiInfo = PositionInfo.getInstance();
            if (!posiInfo.isTmRegistered())
                posiInfo.registerTelManger((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE), (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE));
            posiInfo.refreshPoistionInfo();
            imsi = posiInfo.getImsi();
        }
    }

    public static synchronized String getIMSI() {
        return imsi;
    }

    /**
     * what codes: 0 shows the summary dialog, 1 starts DownloadWelcomePicService, and 2 shows a
     * download toast.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mContext != null) {
                        if (gl_title != null && gl_message != "") {
                            Intent intent = new Intent();
                            if (intent_msg_type != null)
                                intent.putExtra("intent_msg_type", intent_msg_type);
                            intent.setClass(mContext, DialogActivity.class);
                            intent.putExtra("title", gl_title);
                            intent.putExtra("message", gl_message);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
                case 1:
                    Intent intent = new Intent(mContext, DownloadWelcomePicService.class);
                    mContext.startService(intent);
                    break;
                case 2:
                    Toast.makeText(mContext, "图片已经下载", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    // 首次同步时启动欢迎图片下载服务
    public static boolean flag = false;
    private static boolean flag1 = false;

    /**
     * Runs on the Timer thread. UI work is handed to the handler by message code.
     */
    private static TimerTask task = new TimerTask() {

        public void run() {
            PassParamter paramter = new PassParamter();
            ApplicationData ad = new ApplicationData();
            if (latestMsgData != null) {
                String latestTime = latestMsgData.getLatestMsgtime();
                Log.v("HeartBeatUtilNew:latestTime", "" + latestTime);
                // WriteFile stores a null field as the text "null", so that text is read back and
                // treated as "no time".
                if ("null".equals(latestTime)) {
                    latestTime = "";
                }
                paramter.setTime(latestTime);

                String latestMsgid = latestMsgData.getLatestMsgId();
                // The comma-joined latest group message ids take priority. The single stored id is
                // used only when the list is empty, and "" or "null" is sent as null.
                String getLatestMsgidList = getLatestMsgidList();
                if (getLatestMsgidList == null || "".equals(getLatestMsgidList)) {
                    getLatestMsgidList = latestMsgid;
                }
                if ("".equals(getLatestMsgidList) || "null".equals(getLatestMsgidList)) {
                    getLatestMsgidList = null;
                }
                paramter.setMsgid(getLatestMsgidList);
            }

            ad = sapi.syncMsgNew(paramter);

            // Only on the first tick after the process starts, the welcome-picture download
            // service is started through handler code 1.
            if (!flag) {
                Log.i("test", "date : " + new Date());
                handler.sendEmptyMessage(1);
                flag = true;
            }
            // Location is copied only when it is non-empty and not "null". gld_hb is created if it
            // is absent.
            if (ad != null && ad.getLng() != null && !"".equals(ad.getLng()) && !"null".equals(ad.getLng())) {
                if (DataUtil.gld_hb != null) {
                    DataUtil.gld_hb.setLng(ad.getLng());
                    DataUtil.gld_hb.setLat(ad.getLat());
                } else {
                    DataUtil.gld_hb = new GetLocData();
                    DataUtil.gld_hb.setLng(ad.getLng());
                    DataUtil.gld_hb.setLat(ad.getLat());
                }
            }
            if (ad != null && ad.getCity() != null && !"".equals(ad.getCity()) && !"null".equals(ad.getCity())) {
                // The state file is rewritten only when the city changes, not on every tick.
                if (!ad.getCity().equals(latestMsgData.getLatestCity())) {
                    latestMsgData.setLatestCity(ad.getCity());
                    HeartBeatUtilNew.WriteFile(mContext, MSGSYNCLOCALDATA + imsi, latestMsgData.getLatestMsgId(),
                            latestMsgData.getLatestMsgtime(), latestMsgData.getLatestCity());
                }
            }
            if (ad != null && ad.getApplicationdata() != null && ad.getApplicationdata().size() > 0) {
                int total = 0;
                int linfofri = 0;
                int system = 0;
                int mymsg = 0;
                int grpMsgNum = 0;

                String title = null;
                String message = "";
                ArrayList msgList = ad.getApplicationdata();
                if (msgList != null) {
                    HashMap<String, Integer> msgcount = new HashMap<String, Integer>();

                    for (int i = 0; i < msgList.size(); i++) {
                        MsgData msgdata = (MsgData) msgList.get(i);
                        // Messages already in the database are skipped, so a re-sent message is
                        // neither stored nor counted twice. total counts only new ones.
                        if (!msgDB.isMsgExistInDBByMsgId(msgdata.getMsgid())) {
                            total++;
                            msgDB.insertMsgData(msgdata);
                            String type = msgdata.getMsgtype();
                            String subType = msgdata.getMsgsubtype();
                            String friId = msgdata.getFromfrdid();
                            // Messages from these two sender ids always go to the system count.
                            // All others are bucketed by type/subtype.
                            if (!("2593444".equals(friId) || "17976021".equals(friId))) {
                                // msgcount keys match the getMessageType codes: "0" for friend,
                                // "1" for system, "2" for related to me, and "5" for group.
                                if ("2".equals(type) || ("0".equals(type) && "1".equals(subType))
                                        || ("6".equals(type) && "0".equals(subType))
                                        || ("0".equals(type) && "6".equals(subType))
                                        || ("6".equals(type) && "1".equals(subType))) {
                                    linfofri++;
                                    msgcount.put("0", linfofri);
                                } else if (("0".equals(type) && "0".equals(subType)) || ("0".equals(type) && "2".equals(subType)) || ("0".equals(type) && "3".equals(subType))
                                        || ("0".equals(type) && "4".equals(subType)) || ("0".equals(type) && "5".equals(subType)) || ("0".equals(type) && "7".equals(subType))
                                        || ("0".equals(type) && "8".equals(subType)) || ("3".equals(type) && "0".equals(subType)) || ("4".equals(type) && "0".equals(subType))
                                        || ("5".equals(type) && "0".equals(subType)) || ("7".equals(type) && "0".equals(subType))) {
                                    mymsg++;
                                    msgcount.put("2", mymsg);
                                } else if ("5".equals(type)) {
                                    grpMsgNum++;
                                    msgcount.put("5", grpMsgNum);
                                    // Keeps one entry per group sender holding its newest message
                                    // id. When it changes, the joined id list becomes the stored
                                    // latest id and is persisted.
                                    if (latestGroupMsg != null) {
                                        if (latestGroupMsg.get(msgdata.getFromfrdid()) == null) {
                                            latestGroupMsg.put(msgdata.getFromfrdid(), msgdata.getMsgid());
                                            latestMsgData.setLatestMsgId(getLatestMsgidList());
                                            WriteFile(mContext, MSGSYNCLOCALDATA + imsi, latestMsgData.getLatestMsgId(),
                                                    latestMsgData.getLatestMsgtime(), latestMsgData.getLatestCity());
                                        } else if (!latestGroupMsg.get(msgdata.getFromfrdid()).equals(msgdata.getMsgid())) {
                                            latestGroupMsg.remove(msgdata.getFromfrdid());
                                            latestGroupMsg.put(msgdata.getFromfrdid(), msgdata.getMsgid());
                                            latestMsgData.setLatestMsgId(getLatestMsgidList());
                                            WriteFile(mContext, MSGSYNCLOCALDATA + imsi, latestMsgData.getLatestMsgId(),
                                                    latestMsgData.getLatestMsgtime(), latestMsgData.getLatestCity());
                                        }
                                    }
                                }
                            } else {
                                system++;
                                msgcount.put("1", system);
                            }
                        }
                    }
                    // The unread count file is written only when new messages arrived. A count of
                    // -1 is not written.
                    if (total != 0) {
                        title = mContext.getResources().getString(R.string.message_pop) + " " + String.valueOf(total) + " "
                                + mContext.getResources().getString(R.string.message_popnumber);
                        if (msgDB != null) {
                            long unreadCount = msgDB.getUnreadCount();
                            if (-1 != unreadCount) {
                                HeartBeatUtilNew.WriteMsgFile(mContext, MSGUNREADCOUNT + imsi, String.valueOf(msgDB.getUnreadCount()));
                            }
                        }
                    }
                    // Each later non-zero category overwrites intent_msg_type, so mymsg wins over
                    // system, and system wins over linfofri.
                    if (linfofri != 0) {
                        intent_msg_type = "linfofri";
                        // For example, two friend messages add getMessageType("0") + "2 " +
                        // message_popitem + "\n".
                        message += getMessageType("0") + msgcount.get("0").toString() + " "
                                + mContext.getResources().getString(R.string.message_popitem) + "\n";
                    }
                    if (system != 0) {
                        intent_msg_type = "system";
                        message += getMessageType("1") + msgcount.get("1").toString() + " "
                                + mContext.getResources().getString(R.string.message_popitem) + "\n";
                    }
                    if (mymsg != 0) {
                        intent_msg_type = "mymsg";
                        message += getMessageType("2") + msgcount.get("2").toString() + " "
                                + mContext.getResources().getString(R.string.message_popitem) + "\n";
                    }
                    if (grpMsgNum != 0) {
                        LinfoSettingsData settings = LinfoSettings.readSettingsFile(mContext);
                        if (settings != null) {
                            if (LinfoSettings.OPENSETTING.equals(settings.getGroupalert())) {
                                message += getMessageType("5") + msgcount.get("5").toString() + " "
                                        + mContext.getResources().getString(R.string.message_popitem) + "\n";
                            }
                        }
                    }
                    // Stores the database's latest time so the next request carries it in setTime.
                    if (latestMsgData != null && msgDB != null) {
                        if (msgDB.getLatestTime() != null) {
                            if (!msgDB.getLatestTime().equals(latestMsgData.getLatestMsgtime())) {
                                latestMsgData.setLatestMsgtime(msgDB.getLatestTime());
                                WriteFile(mContext, MSGSYNCLOCALDATA + imsi, latestMsgData.getLatestMsgId(),
                                        latestMsgData.getLatestMsgtime(), latestMsgData.getLatestCity());
                            }
                        } // if ends
                    } // if ends
                }
                // If every message was already known, title stays null and the handler shows no
                // dialog.
                gl_title = title;
                gl_message = message;
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * get Message remind char string
     */
    private static String getMessageType(String msgType) {
        if ("0".equals(msgType))
            return mContext.getResources().getString(R.string.message_unreadfriendmsg);
        else if ("1".equals(msgType))// 系统消息
            return mContext.getResources().getString(R.string.message_unreadsystemmsg);
        else if ("2".equals(msgType)) // 与我相关
            return mContext.getResources().getString(R.string.message_unreadaroundmsg);
        else
            return mContext.getResources().getString(R.string.message_friendmsg);
    }

    /**
     * 设置定时器
     */
    public static void startHeartBeat(Context context) {
        if (context != null) {
            mContext = context;
            setIMSI();
            msgDB = new MessageDBAdapter(context);
            if (msgDB != null) {
                msgDB.open();
                if (latestMsgData != null) {
                    // ReadFile fills the existing latestMsgData in place and returns it. If the
                    // file is missing, the previous values remain.
                    latestMsgData = HeartBeatUtilNew.ReadFile(mContext, MSGSYNCLOCALDATA + imsi);
                }
                // When the table holds more than 9999 messages, deleteTopMsgList(2500) runs on
                // each start.
                if (msgDB.getTotalCount() > 9999l) {
                    msgDB.deleteTopMsgList(2500);
                }
            }
        }
        // Timer.schedule rejects a task that is already scheduled, so later calls only refresh the
        // context, IMSI and database.
        if (!isScheduled) {
            mContext = context;
            timer.schedule(task, 0, delay);
            isScheduled = true;
        }
    }

    public static synchronized MessageDBAdapter getMsgDB() {
        return msgDB;
    }

    /**
     * Joins the values with commas; for example, values "11" and "12" give "11,12". HashMap order
     * is unspecified. An empty map gives "".
     */
    public static synchronized String getLatestMsgidList() {
        String latestMsgidList = "";
        Iterator iter = latestGroupMsg.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String v = (String) entry.getValue();
            latestMsgidList += v + ",";
        }
        if (!"".equals(latestMsgidList)) {
            latestMsgidList = latestMsgidList.substring(0, latestMsgidList.lastIndexOf(","));
        }
        return latestMsgidList;
    }

    /**
     * The format is msgid@time@city, and a null field is written as "null". Write errors are
     * silently dropped.
     */
    public static synchronized void WriteFile(Context context, String file, String msgid, String time, String city) {
        try {
            FileOutputStream stream = context.openFileOutput(file, Context.MODE_PRIVATE);
            OutputStreamWriter outStream = new OutputStreamWriter(stream, "utf-8");
            StringBuffer sb = new StringBuffer();
            sb.append(msgid);
            sb.append("@");
            sb.append(time);
            sb.append("@");
            sb.append(city);
            outStream.write(sb.toString());
            outStream.flush();
            stream.close();
            outStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Splits at the first '@' and the next one; for example, "12@t@c" gives msgid "12", time "t"
     * and city "c". With no '@', all three fields become null.
     */
    public static synchronized LatestMsgData ReadFile(Context context, String file) {
        try {
            FileInputStream stream = context.openFileInput(file);
            InputStreamReader isr = new InputStreamReader(stream, "utf-8"); // 中文
            StringBuffer sb = new StringBuffer();
            while (true) {
                int c = isr.read();
                if (c == -1)
                    break;
                sb.append((char) c);
            }
            stream.close();
            isr.close();
            String data = sb.toString();
            // 取出上次同步时间字符串
            int position = data.indexOf("@");
            String msgid = null;
            String time = null;
            String city = null;
            if (position != -1) {
                msgid = data.substring(0, position);
                String t1 = data.substring(position + 1);
                if (t1 != null && t1.length() > 0) {
                    // With no second '@', substring(0, -1) throws and the catch leaves
                    // latestMsgData unchanged.
                    time = t1.substring(0, t1.indexOf("@"));
                } else {
                    time = "";
                }
                city = t1.substring(t1.indexOf("@") + 1);
            }
            if (latestMsgData != null) {
                latestMsgData.setLatestMsgId(msgid);
                latestMsgData.setLatestMsgtime(time);
                latestMsgData.setLatestCity(city);
            }

        } catch (Exception e) {
        }
        return latestMsgData;
    }

    /**
     * A null, empty or "null" count is written as "0".
     */
    public static synchronized void WriteMsgFile(Context context, String file, String unreadmsgcount) {
        try {
            FileOutputStream stream = context.openFileOutput(file, Context.MODE_PRIVATE);
            OutputStreamWriter outStream = new OutputStreamWriter(stream, "utf-8");
            StringBuffer sb = new StringBuffer();
            if (unreadmsgcount == null || "".equals(unreadmsgcount) || "null".equals(unreadmsgcount)) {
                sb.append("0");
            } else {
                sb.append(unreadmsgcount);
            }
            outStream.write(sb.toString());
            outStream.flush();
            stream.close();
            outStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "0" when the file is missing, unreadable, empty or holds "null".
     */
    public static synchronized String ReadMsgFile(Context context, String file) {
        String data = "0";
        try {
            FileInputStream stream = context.openFileInput(file);
            InputStreamReader isr = new InputStreamReader(stream, "utf-8"); // 中文
            StringBuffer sb = new StringBuffer();
            while (true) {
                int c = isr.read();
                if (c == -1)
                    break;
                sb.append((char) c);
            }
            stream.close();
            isr.close();
            data = sb.toString();
            if (data == null || "".equals(data) || "null".equals(data)) {
                data = "0";
            }

        } catch (Exception e) {
        }
        return data;
    }
}
