/*
 * Polls the server in the background for pending messages and pops up a dialog that summarizes
 * them. startHeartBeat stores a context and schedules the timer task once. The task calls syncMsg,
 * copies any returned coordinates into DataUtil.gld_hb, and builds a title and one line per
 * message group. It stores these in static fields and signals the handler, which reads those
 * fields and starts DialogActivity.
 */
package com.orange.linfo.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.orange.linfo.DialogActivity;
import com.orange.linfo.R;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.SyncMsgData;
import com.orange.linfo.http.ApplicationAPI;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatUtil {
    public static final int REMIND = 1;

    /**
     * 延时，120秒
     */
    private static final long delay = 1000 * 60 * 2;
    private static boolean isScheduled = false;
    /**
     * Written by the timer task and read by the handler. The empty message carries no data, so the
     * dialog shows whatever these fields hold when the message is handled.
     */
    private static String gl_title = null;
    private static String gl_message = null;
    private static Timer timer = new Timer();
    private static ApplicationAPI sapi = new ApplicationAPI();
    private static Context mContext;

    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mContext != null) {
                if (gl_title != null && gl_message != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DialogActivity.class);
                    intent.putExtra("title", gl_title);
                    intent.putExtra("message", gl_message);
                    // This flag is needed to start an activity from a context that is not an
                    // Activity, such as an application or service context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }
    };

    private static TimerTask task = new TimerTask() {
        public void run() {
            // Runs on the timer's background thread, so the network call does not block the caller
            // of startHeartBeat.
            ApplicationData ad = sapi.syncMsg();
            // Coordinates are copied only when a longitude is present; the latitude is taken as
            // returned.
            if (ad != null && ad.getLng() != null) {
                DataUtil.gld_hb.setLng(ad.getLng());
                DataUtil.gld_hb.setLat(ad.getLat());
            }
            // A dialog is raised only when at least one message group comes back; otherwise the
            // previous title and message are left unchanged.
            if (ad != null && ad.getApplicationdata() != null && ad.getApplicationdata().size() > 0) {
                String total = ad.getTotal();
                String title = mContext.getResources().getString(R.string.message_pop) + " " + total + " " + mContext.getResources().getString(R.string.message_popnumber);
                String message = "";
                List msgList = ad.getApplicationdata();

                // Each group adds one line made of its label, its count and a suffix. For example,
                // type "1" with totle "3" yields the unread-system label, then "3 ", then the item
                // suffix and a newline.
                for (int i = 0; i < msgList.size(); i++) {
                    SyncMsgData syncMsgdata = (SyncMsgData) msgList.get(i);
                    String msgType = getMessageType(syncMsgdata.getType());
                    message += msgType + syncMsgdata.getTotle() + " "
                            + mContext.getResources().getString(R.string.message_popitem) + "\n";
                }
                gl_title = title;
                gl_message = message;
                Log.v("gotMsg", title + message);
                // Hands off to the handler so the activity is started from the handler's thread
                // rather than the timer thread.
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * get Message remind char string
     */
    private static String getMessageType(String msgType) {
        // Codes 0 to 4 and 99 select specific labels; any other value, including null, falls
        // through to the generic friend-message label.
        if ("0".equals(msgType)) return mContext.getResources().getString(R.string.message_unreadfriendmsg);
        else if ("1".equals(msgType)) return mContext.getResources().getString(R.string.message_unreadsystemmsg);
        else if ("2".equals(msgType)) return mContext.getResources().getString(R.string.message_unreadaroundmsg);
        else if ("3".equals(msgType)) return mContext.getResources().getString(R.string.message_unreadfrdcomment);
        else if ("4".equals(msgType)) return mContext.getResources().getString(R.string.message_unreadfrdgift);
        else if ("99".equals(msgType)) return mContext.getResources().getString(R.string.message_unreadpassfriend);
        else return mContext.getResources().getString(R.string.message_friendmsg);
    }

    /**
     * 设置定时器
     */
    public static void startHeartBeat(Context context) {
        if (context != null) {
            mContext = context;
        }
        // A TimerTask can be scheduled only once, so this guard keeps repeat calls from scheduling
        // it again, which would throw IllegalStateException.
        if (!isScheduled) {
            mContext = context;
            // The first run starts at once (zero delay), then repeats every delay milliseconds.
            timer.schedule(task, 0, delay);
            isScheduled = true;
        }
    }
}
